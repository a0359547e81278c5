package com.caldatec.app.service.feed;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

/**
 * Syncs every feed in the background. Without a category or feed id, FeedSyncWorker's doWork
 * fetches all feeds.
 */
public class FeedPeriodicSyncWorker extends FeedSyncWorker {

    public FeedPeriodicSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Enqueues the periodic sync, once an hour while a network is connected. StartActivity calls
     * this on every launch: an already enqueued sync is kept, so its period is not restarted.
     *
     * @param context The context used to reach the work manager.
     */
    public static void schedule(Context context) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        PeriodicWorkRequest request = new PeriodicWorkRequest
                .Builder(FeedPeriodicSyncWorker.class, 1, TimeUnit.HOURS)
                .setConstraints(constraints)
                .addTag("tag_feeds_periodic_sync_work")
                .build();

        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "feeds_periodic_sync_work_name",
                ExistingPeriodicWorkPolicy.KEEP, request);
    }

    /**
     * Enqueues one sync now (a push without its own action asks for it). A sync already waiting or
     * running is kept.
     *
     * @param context The context used to reach the work manager.
     */
    public static void runSync(Context context) {
        OneTimeWorkRequest request = new OneTimeWorkRequest
                .Builder(FeedPeriodicSyncWorker.class)
                .addTag("tag_feeds_sync_work")
                .build();

        WorkManager.getInstance(context).enqueueUniqueWork(
                "feeds_sync_work_name",
                ExistingWorkPolicy.KEEP, request);
    }
}
