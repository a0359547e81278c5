package app.base.common.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.caldatec.app.R;
import com.caldatec.app.receiver.ActionReceiver;

/**
 * Posts and cancels the notifications of pushed posts. Each is posted under a tag (the push's
 * notification id) and an int id, on one channel; its call-to-action button is a broadcast that
 * ActionReceiver answers by opening the link and cancelling the notification.
 */
public class NotificationHelper {

    public static final String CHANNEL_ID = "new_posts";
    public static final String ACTION_CTA = "com.x_myapp_x.app.service.CTA";

    public final Context context;
    public final NotificationManagerCompat notificationManager;

    public NotificationHelper(Context context) {
        this.context = context.getApplicationContext();
        this.notificationManager = NotificationManagerCompat.from(this.context);
    }

    /**
     * The int id a notification is posted under: the hash of its tag, or 0 without one.
     */
    public static int idOf(String tag) {
        return tag == null ? 0 : tag.hashCode();
    }

    /**
     * A builder on the posts channel (created on first use), closed when tapped.
     */
    public NotificationCompat.Builder newBuilder() {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.start_notification_channel), NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(channel);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.start_ic_notification)
                .setAutoCancel(true);
    }

    /**
     * The broadcast of the call-to-action button: ActionReceiver opens launchUrl and cancels the
     * notification posted under tag and id.
     */
    public PendingIntent ctaIntent(String launchUrl, String tag, int id) {
        Intent intent = new Intent(context, ActionReceiver.class);
        intent.setAction(ACTION_CTA);
        intent.putExtra("launchURL", launchUrl);
        intent.putExtra("notificationId", id);
        intent.putExtra("notificationTag", tag);
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void notify(String tag, int id, Notification notification) {
        notificationManager.notify(tag, id, notification);
    }

    public void cancel(int id) {
        notificationManager.cancel(id);
    }

    public void cancel(String tag, int id) {
        notificationManager.cancel(tag, id);
    }
}
