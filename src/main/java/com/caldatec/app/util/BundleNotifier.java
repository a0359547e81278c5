package com.caldatec.app.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.PostDetailActivity;
import com.caldatec.app.ui.activities.modules.PostDetailExoActivity;
import com.caldatec.app.ui.activities.modules.PostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.PostDetailYoutubeActivity;

import app.base.common.util.NotificationHelper;
import app.util.AppUtils;
import app.util.NetworkUtils;

import org.jsoup.Jsoup;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Shows a pushed module post (the bundle NotificationWorker builds: title, content, thumb, b_url,
 * format, videoUrl, is_web, is_iframe and the push's notificationId) as a notification. A tap opens
 * the post's detail screen with the bundle; the call-to-action button opens the post's link.
 */
public class BundleNotifier {

    public final Context context;

    public BundleNotifier(Context context) {
        this.context = context;
    }

    /**
     * The detail screen of a module post, chosen as a deep link to it chooses: a video post plays
     * in the YouTube, web or stream player, any other post opens as an article. Back from it goes
     * to the start screen.
     */
    public static Intent detailIntent(Context context, Bundle bundle) {
        Class<?> activityClass;
        if (bundle.getString("format", "").equalsIgnoreCase("video")) {
            if (bundle.getBoolean("is_web", false) || bundle.getBoolean("is_iframe", false)) {
                if (AppUtils.isYoutubeUrl(bundle.getString("videoUrl", ""))) {
                    activityClass = PostDetailYoutubeActivity.class;
                } else {
                    activityClass = PostDetailWebActivity.class;
                }
            } else {
                activityClass = PostDetailExoActivity.class;
            }
        } else {
            activityClass = PostDetailActivity.class;
        }
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("i_bundle", bundle);
        intent.putExtra("is_go_home", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Posts the notification under the push's notification id. The thumbnail, when it loads, is
     * shown as the large icon and the expanded picture; otherwise the expanded view shows the text.
     */
    public void show(Bundle bundle) {
        final String tag = bundle.getString("notificationId");
        final int id = NotificationHelper.idOf(tag);
        final String title = bundle.getString("title", "");
        final String text = Jsoup.parse(bundle.getString("content", "")).text();

        NotificationHelper helper = new NotificationHelper(context);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, detailIntent(context, bundle),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = helper.newBuilder()
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent);

        String link = bundle.getString("b_url", "");
        if (!TextUtils.isEmpty(link)) {
            builder.addAction(0, context.getString(R.string.browse_open_in_browser), helper.ctaIntent(link, tag, id));
        }

        Bitmap picture = loadPicture(bundle.getString("thumb", ""));
        if (picture != null) {
            builder.setLargeIcon(picture);
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(text));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        }

        helper.notify(tag, id, builder.build());
    }

    /**
     * The picture at url, or null when there is none or it can't be fetched or decoded.
     */
    public static Bitmap loadPicture(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Request request = new Request.Builder().url(url).build();
            try (Response response = NetworkUtils.createClient(true, 10L, 10L).newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    return null;
                }
                return BitmapFactory.decodeStream(body.byteStream());
            }
        } catch (Exception e) {
            return null;
        }
    }
}
