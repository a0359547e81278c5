/*
 * Receives a pushed remote notification and copies its id, title, body, images and launch URL into
 * WorkManager input data. It then decides from the launch URL's host how the notification is
 * handled. A host found in one of the stored Blogger or WordPress base URLs enqueues a one-time
 * NotificationWorker flagged as a module notification, along with which family matched. Any other
 * host enqueues the same worker unflagged when the first action button has an id, and otherwise
 * calls FeedPeriodicSyncWorker.runSync directly, as does an empty launch URL. The event is
 * completed with null afterwards, even when the handling threw.
 */
package com.caldatec.app.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.caldatec.app.service.feed.FeedPeriodicSyncWorker;

import app.util.AppPreferences;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class MyNotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent osRemoteNotificationReceivedEvent) {
        // A pageUrl that does not parse as a URL is handled as a non-module link, so the worker
        // or the sync still runs.
        try {
            // Get notification
            OSNotification notification  = osRemoteNotificationReceivedEvent.getNotification();
            String notificationId = notification.getNotificationId();
            String title = notification.getTitle();
            String message = notification.getBody();
            notification.getRawPayload();
            String posterUrl = notification.getLargeIcon();
            String thumbUrl = notification.getBigPicture();
            String pageUrl = notification.getLaunchURL();

            String strCTA = null;
            List<OSNotification.ActionButton> mItems = notification.getActionButtons();

            // These keys are the ones NotificationWorker reads back: "notificationId", "launchURL"
            // and the is_module_* flags added below. Null values are stored as they come.
            Data.Builder dataBuilder = new Data.Builder();
            dataBuilder.putString("notificationId", notificationId);
            dataBuilder.putString("title", title);
            dataBuilder.putString("content", message);
            dataBuilder.putString("bigPicture", thumbUrl);
            dataBuilder.putString("largeIcon", posterUrl);
            dataBuilder.putString("launchURL", pageUrl);
            // Only the first action button's getId() value is forwarded as "CTA". With no buttons,
            // strCTA stays null.
            if (mItems != null && mItems.size() > 0) {
                OSNotification.ActionButton mm = mItems.get(0);
                strCTA = mm.getId();
                dataBuilder.putString("CTA", strCTA);
            }

            // A null or empty launch URL skips host matching entirely and goes to the feed sync in
            // the outer else branch.
            if (!TextUtils.isEmpty(pageUrl)) {
                String hostname = null;
                try {
                    URL url = new URL(pageUrl);
                    hostname = url.getHost();
                } catch (MalformedURLException ignoredUrl) {
                    // Not a web link, so it cannot match a module host
                }

                boolean isBlogger = false;
                boolean isWordpress = false;
                if (hostname != null && (AppPreferences.getBloggerVideoApiBaseUrl(context).contains(hostname) ||
                        AppPreferences.getBloggerMubApiBaseUrl(context).contains(hostname) ||
                        AppPreferences.getBloggerMuvApiBaseUrl(context).contains(hostname))) {
                    isBlogger = true;
                }
                if (hostname != null && (AppPreferences.getWpVideoApiBaseUrl(context).contains(hostname) ||
                        AppPreferences.getWpMubApiBaseUrl(context).contains(hostname) ||
                        AppPreferences.getWpMuvApiBaseUrl(context).contains(hostname))) {
                    isWordpress = true;
                }

                if (isBlogger || isWordpress) {
                    // Module URL
                    dataBuilder.putBoolean("is_module_notification", true);
                    dataBuilder.putBoolean("is_module_blogger", isBlogger);
                    dataBuilder.putBoolean("is_module_wordpress", isWordpress);

                    // The worker runs outside this callback, and it parses launchURL again to
                    // fetch the linked post.
                    OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(NotificationWorker.class)
                            .setInputData(dataBuilder.build())
                            .build();

                    WorkManager.getInstance(context).beginWith(workRequest).enqueue();

                } else {
                    // An empty CTA (no buttons, or a blank id) syncs here. Otherwise the worker is
                    // enqueued with is_module_notification false, so its doWork hands these inputs
                    // to runFallbackSync.
                    if (TextUtils.isEmpty(strCTA)) {
                        // Fallback Sync
                        FeedPeriodicSyncWorker.runSync(context);
                    } else {
                        // Extra Action (It can go back to the Fallback Sync either)
                        dataBuilder.putBoolean("is_module_notification", false);

                        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(NotificationWorker.class)
                                .setInputData(dataBuilder.build())
                                .build();

                        WorkManager.getInstance(context).beginWith(workRequest).enqueue();
                    }
                }
            } else {
                // Fallback Sync
                FeedPeriodicSyncWorker.runSync(context);
            }

        } catch (Exception ignore) {}

        // This call sits in its own try so that it is still reached when anything above throws.
        try {
            osRemoteNotificationReceivedEvent.complete(null);
        } catch (Exception ignore) {}
    }

}
