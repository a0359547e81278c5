/*
 * Handles a notification action broadcast. It checks the action, opens the launchURL extra with a
 * view intent in a new task, then cancels the notification by id and by tag with id.
 */
package com.caldatec.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.base.common.util.NotificationHelper;

public class ActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent == null || intent.getExtras() == null) {
                return;
            }
            // The constant is compared first, so a null action gives false instead of throwing.
            if (!"com.x_myapp_x.app.service.CTA".equals(intent.getAction())) {
                return;
            }
            String launchUrl = intent.getStringExtra("launchURL");
            int notificationId = intent.getIntExtra("notificationId", 0);
            String notificationTag = intent.getStringExtra("notificationTag");

            Intent actionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl));
            // NEW_TASK is needed because a receiver's context is not an Activity.
            actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app can open the URL, this throws; the catch swallows the exception and the
            // notification is not cancelled.
            context.startActivity(actionIntent);

            new NotificationHelper(context).cancel(notificationId);
            new NotificationHelper(context).cancel(notificationTag, notificationId);
        } catch (Exception e) {
        }
    }
}
