// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks.PendingDynamicLinkData).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * The deep link a dynamic link carried; empty (a null link) when the intent had none.
 */
public class PendingDynamicLinkData {

    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
