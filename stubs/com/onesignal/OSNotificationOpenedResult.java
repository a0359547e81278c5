// Stand-in for the OneSignal 4 SDK (com.onesignal.OSNotificationOpenedResult).
package com.onesignal;

/**
 * What the opened handler is told when the user opens a notification.
 */
public class OSNotificationOpenedResult {

    private final OSNotification notification;

    OSNotificationOpenedResult(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }
}
