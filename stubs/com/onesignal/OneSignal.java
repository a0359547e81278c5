// Stand-in for the OneSignal 4 SDK (com.onesignal.OneSignal): no push service here. Pushes come in
// through PushDelivery, which makes the calls the SDK would make.
package com.onesignal;

import android.content.Context;

/**
 * The SDK entry. It keeps the app id and the handler the app gives it; {@link PushDelivery} hands
 * pushes to the app's service extension and opened notifications to that handler.
 */
public class OneSignal {

    private static String appId;
    private static OSNotificationOpenedHandler notificationOpenedHandler;
    private static boolean unsubscribeWhenNotificationsAreDisabled;

    /** Starts the SDK. There is no push service to register this device with. */
    public static void initWithContext(Context context) {
    }

    public static void setAppId(String newAppId) {
        appId = newAppId;
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        notificationOpenedHandler = handler;
    }

    /** With true, the device stops taking pushes while the user has notifications turned off. */
    public static void unsubscribeWhenNotificationsAreDisabled(boolean set) {
        unsubscribeWhenNotificationsAreDisabled = set;
    }

    static boolean isUnsubscribeWhenNotificationsAreDisabled() {
        return unsubscribeWhenNotificationsAreDisabled;
    }

    static OSNotificationOpenedHandler getNotificationOpenedHandler() {
        return notificationOpenedHandler;
    }

    /** Told when the user opens a notification. */
    public interface OSNotificationOpenedHandler {

        void notificationOpened(OSNotificationOpenedResult result);
    }

    /**
     * The app's service extension, named in its manifest under the meta-data key
     * "com.onesignal.NotificationServiceExtension": it sees each push before it is shown.
     */
    public interface OSRemoteNotificationReceivedHandler {

        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent event);
    }
}
