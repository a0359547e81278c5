package com.caldatec.app.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;

import com.caldatec.app.StartActivity;
import com.caldatec.app.service.feed.FeedPeriodicSyncWorker;

import app.base.common.util.NotificationHelper;

/**
 * What a push that names no module post comes to (NotificationWorker's input: notificationId,
 * title, content, bigPicture, largeIcon, launchURL and the first action button's id as CTA). A push
 * with a call to action and a link is shown with that button, which opens the link; any other push
 * falls back to syncing the feeds, which tells of their new entries.
 */
public class FallbackSync {

    public final Context context;

    public FallbackSync(Context context) {
        this.context = context;
    }

    public void run(Data inputData) {
        final String cta = inputData.getString("CTA");
        final String launchUrl = inputData.getString("launchURL");
        if (TextUtils.isEmpty(cta) || TextUtils.isEmpty(launchUrl)) {
            FeedPeriodicSyncWorker.runSync(context);
            return;
        }

        final String tag = inputData.getString("notificationId");
        final int id = NotificationHelper.idOf(tag);
        final String text = inputData.getString("content");

        // A tap starts the app, whose start screen then opens the link.
        Intent startIntent = new Intent(context, StartActivity.class);
        startIntent.putExtra("launchURL", launchUrl);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, startIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationHelper helper = new NotificationHelper(context);
        NotificationCompat.Builder builder = helper.newBuilder()
                .setContentTitle(inputData.getString("title"))
                .setContentText(text)
                .setContentIntent(contentIntent)
                .addAction(0, cta, helper.ctaIntent(launchUrl, tag, id));

        Bitmap largeIcon = BundleNotifier.loadPicture(inputData.getString("largeIcon"));
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        Bitmap picture = BundleNotifier.loadPicture(inputData.getString("bigPicture"));
        if (picture != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(text));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        }

        helper.notify(tag, id, builder.build());
    }
}
