// Stand-in for the OneSignal 4 SDK's push receipt (the part of com.onesignal that takes a push
// from the message service and opens tapped notifications). There is no push service here: a
// push comes in through receive(), a tap through open().
package com.onesignal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import org.json.JSONObject;

/**
 * Makes the calls the SDK makes. A push payload is a JSON object with the keys "notificationId",
 * "title", "body", "largeIcon", "bigPicture", "launchURL" and "actionButtons" (an array of objects
 * with an "id").
 */
public class PushDelivery {

    /** The manifest meta-data key that names the app's service extension class. */
    static final String SERVICE_EXTENSION_KEY = "com.onesignal.NotificationServiceExtension";

    /**
     * A push arrives: the app's service extension (if its manifest names one) sees it and decides
     * what to show. Returns the notification to show, or null when none is shown: the extension
     * completed with null, or the device took no pushes because notifications are turned off and
     * the app asked to be unsubscribed then. Nothing is drawn on the screen.
     */
    public static OSNotification receive(Context context, JSONObject payload) throws Exception {
        if (OneSignal.isUnsubscribeWhenNotificationsAreDisabled()
                && !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return null;
        }
        OSNotification notification = new OSNotification(payload);
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(notification);
        String extensionClass = readServiceExtensionClass(context);
        if (extensionClass == null) {
            return notification;
        }
        OneSignal.OSRemoteNotificationReceivedHandler extension = (OneSignal.OSRemoteNotificationReceivedHandler)
                Class.forName(extensionClass).getDeclaredConstructor().newInstance();
        extension.remoteNotificationReceived(context.getApplicationContext(), event);
        // An extension that never completes leaves the notification to be shown as it came.
        return event.isCompleted() ? event.getNotificationToShow() : notification;
    }

    /** The user opens the notification of a push: the opened handler the app set, if any, is told. */
    public static void open(JSONObject payload) {
        OneSignal.OSNotificationOpenedHandler handler = OneSignal.getNotificationOpenedHandler();
        if (handler != null) {
            handler.notificationOpened(new OSNotificationOpenedResult(new OSNotification(payload)));
        }
    }

    private static String readServiceExtensionClass(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        Bundle metaData = info.metaData;
        return metaData == null ? null : metaData.getString(SERVICE_EXTENSION_KEY);
    }
}
