/*
 * Robolectric tests that hand push payloads to PushDelivery.receive and check the app's response.
 * A launch URL naming a module post yields a notification built from the fetched post; another
 * link yields one that opens StartActivity; a payload without a link starts a feed sync and shows
 * nothing; and notifications switched off in settings suppress the post notification. setUp takes
 * the base address from StandIn.start, starts the app's work through AppRun.startWork, and waits
 * until the module settings are stored. Each test then polls with AppRun.waitFor because workers
 * and receivers finish later, and tearDown calls AppRun.forgetDatabase.
 */
package com.caldatec.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.caldatec.app.AppRun;
import com.caldatec.app.MyApplication;
import com.caldatec.app.StartActivity;
import com.caldatec.app.receiver.ActionReceiver;
import com.caldatec.app.ui.activities.modules.PostDetailExoActivity;
import com.onesignal.PushDelivery;

import app.base.common.util.NotificationHelper;
import app.cache.CacheRepository;
import app.util.AppPreferences;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.StandIn;

/**
 * A push that names a module post: the service extension hands it to NotificationWorker, which
 * reads the post and posts its notification; the notification's call to action opens the post's
 * link and takes the notification away.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceivedTest {

    private Application app;
    private String base;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        base = StandIn.start();
        app = RuntimeEnvironment.getApplication();
        AppRun.startWork(app);
        // The shadow records every notification the app posts, so the tests can count, read and
        // watch the cancelling of notifications.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The module addresses are stored when the app first opens its database.
        AppRun.waitFor("the module settings", 30, () -> !AppPreferences.getWpVideoApiBaseUrl(app).isEmpty());
    }

    @After
    public void tearDown() {
        AppRun.forgetDatabase();
    }

    /**
     * Builds the payload fields that receive reads: notificationId, title, body and launchURL;
     * single tests add actionButtons.
     */
    private static JSONObject push(String id, String launchUrl) throws Exception {
        return new JSONObject().put("notificationId", id).put("title", "New video")
                .put("body", "Watch it now").put("launchURL", launchUrl);
    }

    @Test
    public void aModulePostPushIsShownAndItsCallToActionOpensThePost() throws Exception {
        // The post's slug ends in 101, and the tap later carries post_id "101", the number taken
        // from the end of the slug.
        String post = base + "wp/video/hollow-market-101/";
        // The extension completes without a notification of OneSignal's own.
        assertNull(PushDelivery.receive(app, push("n-101", post)));

        // Polls until exactly one notification is posted and returns it; returning null means keep
        // waiting.
        Notification shown = AppRun.waitFor("the post's notification", 30,
                () -> notifications.size() == 1 ? notifications.getAllNotifications().get(0) : null);
        // The title comes from the fetched post, "Hollow Market", not from the push's "New video",
        // which a plain link push shows instead.
        assertEquals("Hollow Market", shown.extras.getString(Notification.EXTRA_TITLE));
        // The text is the video's description, as text.
        assertEquals("The crew follows a single day from dawn to night.",
                String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // Stored for the post screen's related posts: the module the post came from.
        assertEquals(base + "wp/video/", AppPreferences.getModuleApiBaseUrl(app));

        // A tap opens the post's screen.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PostDetailExoActivity.class.getName(), tap.getComponent().getClassName());
        Bundle postBundle = tap.getBundleExtra("i_bundle");
        // The post id travels inside the i_bundle extra, not as a top-level extra.
        assertEquals("101", postBundle.getString("post_id"));

        // The call to action opens the link and cancels the notification.
        assertEquals(1, shown.actions.length);
        // Sending fires the action's PendingIntent; the receiver works later, so the started
        // activity is polled for rather than read at once.
        shown.actions[0].actionIntent.send();
        Intent opened = AppRun.waitFor("the opened link", 10, () -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(post, opened.getDataString());
        // No notification remains, so handling the action also cancelled it.
        assertEquals(0, notifications.size());
    }

    @Test
    public void aLinkPushWithACallToActionIsShownWithIt() throws Exception {
        // This launch URL does not lie under the base module address, so it is not treated as a
        // module post, and the push's own title and body are shown.
        assertNull(PushDelivery.receive(app, push("n-2", "https://shop.example.org/sale")
                .put("actionButtons", new JSONArray().put(new JSONObject().put("id", "Shop now")))));

        Notification shown = AppRun.waitFor("the push's notification", 30,
                () -> notifications.size() == 1 ? notifications.getAllNotifications().get(0) : null);
        assertEquals("New video", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Watch it now", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The button's label is the id given in the actionButtons entry.
        assertEquals("Shop now", String.valueOf(shown.actions[0].title));
        // A tap starts the app, which opens the link.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), tap.getComponent().getClassName());
        // The link reaches StartActivity unchanged in the launchURL extra; opening it is left to
        // that screen.
        assertEquals("https://shop.example.org/sale", tap.getStringExtra("launchURL"));

        shown.actions[0].actionIntent.send();
        Intent opened = AppRun.waitFor("the opened link", 10, () -> shadowOf(app).getNextStartedActivity());
        assertEquals("https://shop.example.org/sale", opened.getDataString());
        assertEquals(0, notifications.size());
    }

    @Test
    public void aPushWithTheAppsOwnLinkAndACallToActionIsShownWithIt() throws Exception {
        // A post shared as the app's own link, scheme_my_app before the web URL.
        String link = "caldatec://" + base + "wp/video/hollow-market-101/";
        assertNull(PushDelivery.receive(app, push("n-6", link)
                .put("actionButtons", new JSONArray().put(new JSONObject().put("id", "Watch now")))));

        Notification shown = AppRun.waitFor("the push's notification", 30,
                () -> notifications.size() == 1 ? notifications.getAllNotifications().get(0) : null);
        assertEquals("New video", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Watch now", String.valueOf(shown.actions[0].title));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), tap.getComponent().getClassName());
        // The prefixed link is passed on whole rather than resolved to the module post, and the
        // title stays the push's own.
        assertEquals(link, tap.getStringExtra("launchURL"));
    }

    @Test
    public void aPushWithoutALinkSyncsTheFeeds() throws Exception {
        CacheRepository repository = ((MyApplication) app).getRepository();
        // The cache starts with no entries, so any entry that appears later comes from the sync
        // this push starts.
        assertTrue(AppRun.onDisk(repository::getAllPageIds).isEmpty());
        // The payload has a title but no launchURL and no body.
        assertNull(PushDelivery.receive(app, new JSONObject().put("notificationId", "n-3").put("title", "News")));
        AppRun.waitFor("the feeds' entries", 30, () -> {
            try {
                return !AppRun.onDisk(repository::getAllPageIds).isEmpty();
            } catch (Exception e) {
                // The lambda cannot throw onDisk's checked exceptions, so they are rethrown as an
                // AssertionError, which fails the test.
                throw new AssertionError(e);
            }
        });
        // The sync stores entries but posts no notification.
        assertEquals(0, notifications.size());
    }

    @Test
    public void noPostNotificationWhileNotificationsAreOff() throws Exception {
        // Settings: notifications off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("app_notifications", false).commit();
        PushDelivery.receive(app, push("n-4", base + "wp/video/hollow-market-101/"));
        // Waits until the work tagged with NotificationWorker's class name has reached a finished
        // state, so the zero count below is checked after the worker ran, not before it started;
        // only the first WorkInfo is looked at.
        AppRun.waitFor("the notification worker", 30, () -> {
            try {
                List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(NotificationWorker.class.getName()).get();
                return !work.isEmpty() && work.get(0).getState().isFinished();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(0, notifications.size());
    }

    @Test
    public void anotherBroadcastCancelsNothing() throws Exception {
        PushDelivery.receive(app, push("n-5", base + "wp/video/hollow-market-101/"));
        AppRun.waitFor("the post's notification", 30, () -> notifications.size() == 1);
        // The extras match notification n-5 (the id from NotificationHelper.idOf and the tag), so
        // only the different action separates this broadcast from the call to action.
        Intent other = new Intent(app, ActionReceiver.class).setAction("com.x_myapp_x.app.service.OTHER")
                .putExtra("launchURL", "https://example.org/").putExtra("notificationId", NotificationHelper.idOf("n-5"))
                .putExtra("notificationTag", "n-5");
        app.sendBroadcast(other);
        // Gives the receiver time to act; the checks that follow show that it neither cancelled
        // the notification nor started an activity.
        AppRun.settle(200);
        assertEquals(1, notifications.size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
