package com.caldatec.app;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.work.Configuration;

import com.caldatec.app.db.AppDatabase;
import com.google.android.gms.ads.MobileAds;

import app.base.core.CoreInitializer;
import app.cache.CacheRepository;
import app.util.AppPreferences;
import app.util.TaskExecutors;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

public class MyApplication extends Application implements Configuration.Provider {
    public TaskExecutors executors;

    /**
     * Each call goes through AppDatabase.getInstance, so executors should be set first; before
     * onCreate it receives null.
     */
    public AppDatabase getDatabase() {
        return AppDatabase.getInstance(this, executors);
    }

    public CacheRepository getRepository() {
        return CacheRepository.getInstance(getDatabase());
    }

    public CacheRepository getCacheRepository() {
        return getRepository();
    }

    /**
     * Swallows every exception, so a failed delete leaves the cache as it was and startup
     * continues.
     */
    private void cleanDatabase() {
        try {
            AppDatabase db = getDatabase();
            db.getMainDao().clear();
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing while executors is null, i.e. before onCreate has created it.
     */
    public final void cleanDatabaseAsync() {
        if (executors != null) {
            executors.getNetworkExecutor().execute(this::cleanDatabase);
        }
    }

    /**
     * WorkManager starts on its first use with this configuration when no start-up provider has
     * started it (this app's manifest is not merged with the library's).
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Work runs in the app's own process (its package name); Robolectric names no process in
        // the application's info, where WorkManager would look for it otherwise.
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // ProcessLifecycleOwner follows the activities only once its start-up provider has run; the
        // library's manifest, which declares that provider, is not merged with this app's.
        if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState() == Lifecycle.State.INITIALIZED) {
            new ProcessLifecycleOwnerInitializer().attachInfo(this, null);
        }

        // Registered first so inForeground follows the process from its first ON_START.
        AppLifecycleObserver appLifecycleObserver = new AppLifecycleObserver();
        ProcessLifecycleOwner.get()
                .getLifecycle()
                .addObserver(appLifecycleObserver);

        //App initialization...
        executors = new TaskExecutors();
        // Queued on another thread; it may still be running when StartActivity starts reading and
        // resetting the repository.
        cleanDatabaseAsync();
        CoreInitializer.initialize(this);
        // Ads are initialized only when the stored preference allows it.
        if (AppPreferences.isInitializeAdmob(this)) {
            MobileAds.initialize(this);
        }
        OneSignal.initWithContext(this);
        OneSignal.setAppId(AppPreferences.getOnesignalAppId(this));
        OneSignal.setNotificationOpenedHandler(new NotificationOpenedHandler());
        OneSignal.unsubscribeWhenNotificationsAreDisabled(true);
    }

    /*
     * Opens the notification's launch URL, or the start screen when it has none.
     */
    public class NotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {

        /**
         * Any failure to start an activity, such as no app handling the URL, is swallowed.
         */
        @Override
        public void notificationOpened(OSNotificationOpenedResult result) {
            String launchUrl = result.getNotification().getLaunchURL(); // url
            try {
                if (!TextUtils.isEmpty(launchUrl)) {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl));
                    // Started from the application context, which requires a new task.
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(viewIntent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            } catch (Exception ignore) {

            }
        }
    }
}
