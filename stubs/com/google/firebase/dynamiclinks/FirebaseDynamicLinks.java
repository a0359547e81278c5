// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks.FirebaseDynamicLinks).
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Reads the deep link out of a dynamic link that opened the app, and builds new dynamic links.
 */
public class FirebaseDynamicLinks {

    private static FirebaseDynamicLinks instance;

    private FirebaseDynamicLinks() {
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    /**
     * A dynamic link is a web URL whose "link" query parameter holds the deep link. The task
     * succeeds with that deep link, or with empty data when the intent holds no dynamic link.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        Uri deepLink = null;
        if (data != null && data.isHierarchical()
                && ("https".equals(data.getScheme()) || "http".equals(data.getScheme()))) {
            String link = data.getQueryParameter("link");
            if (link != null && !link.isEmpty()) {
                deepLink = Uri.parse(link);
            }
        }
        return Tasks.forResult(new PendingDynamicLinkData(deepLink));
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
