// Stand-in for the OneSignal 4 SDK (com.onesignal.OSNotificationReceivedEvent).
package com.onesignal;

/**
 * A push handed to the app's service extension. The extension completes it with the notification
 * to show, or with null to show none.
 */
public class OSNotificationReceivedEvent {

    private final OSNotification notification;
    private boolean completed;
    private OSNotification notificationToShow;

    OSNotificationReceivedEvent(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    /** Only the first call counts. */
    public synchronized void complete(OSNotification notificationToShow) {
        if (completed) {
            return;
        }
        completed = true;
        this.notificationToShow = notificationToShow;
    }

    synchronized boolean isCompleted() {
        return completed;
    }

    synchronized OSNotification getNotificationToShow() {
        return notificationToShow;
    }
}
