package com.caldatec.app;

import android.content.Context;
import android.util.Log;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.concurrent.Executor;

/**
 * Test support: WorkManager that runs each enqueued worker at once on the calling thread (what
 * work-testing's WorkManagerTestInitHelper does; work-testing 2.7.x is not served). Call it before
 * the code under test reaches WorkManager.getInstance.
 */
public final class TestWork {

    private TestWork() {
    }

    public static void init(Context context) {
        Configuration config = new Configuration.Builder()
                .setMinimumLoggingLevel(Log.DEBUG)
                // Robolectric leaves the application info's process name empty, so WorkManager would
                // take this process for a secondary one and never start the work.
                .setDefaultProcessName(context.getPackageName())
                .setExecutor(new SynchronousExecutor())
                .setTaskExecutor(new SynchronousExecutor())
                .build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context.getApplicationContext(), config, new InstantTaskExecutor(), true));
    }

    /** Runs WorkManager's internal tasks at once on the calling thread. */
    static final class InstantTaskExecutor implements TaskExecutor {
        private final Executor direct = new SynchronousExecutor();
        private final SerialExecutor background = new SerialExecutor(direct);

        @Override public void postToMainThread(Runnable runnable) { runnable.run(); }
        @Override public Executor getMainThreadExecutor() { return direct; }
        @Override public void executeOnBackgroundThread(Runnable runnable) { background.execute(runnable); }
        @Override public SerialExecutor getBackgroundExecutor() { return background; }
    }

    /**
     * As init, but each worker's doWork runs on one background thread: for work the app enqueues
     * from the main thread (a screen's view model), whose worker queries Room, which refuses the
     * main thread. The test waits for the outcome.
     */
    public static void initWithWorkerThread(Context context) {
        Configuration config = new Configuration.Builder()
                .setMinimumLoggingLevel(Log.DEBUG)
                // Robolectric leaves the application info's process name empty, so WorkManager would
                // take this process for a secondary one and never start the work.
                .setDefaultProcessName(context.getPackageName())
                .setExecutor(java.util.concurrent.Executors.newSingleThreadExecutor())
                .setTaskExecutor(new SynchronousExecutor())
                .build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context.getApplicationContext(), config, new InstantTaskExecutor(), true));
    }
}
