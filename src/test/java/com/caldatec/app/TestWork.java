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
        init(context, new SynchronousExecutor());
    }

    /**
     * As init(context), but the workers themselves run on workerExecutor: a screen that enqueues
     * work on the main thread gets its worker off it, where the database may be used (Room
     * refuses the main thread). A single-thread executor keeps the enqueue order.
     */
    public static void init(Context context, Executor workerExecutor) {
        Configuration config = new Configuration.Builder()
                .setMinimumLoggingLevel(Log.DEBUG)
                .setExecutor(workerExecutor)
                .setTaskExecutor(new SynchronousExecutor())
                // WorkManager schedules only in the default process; under Robolectric the
                // application info names no process, so name it.
                .setDefaultProcessName(context.getPackageName())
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
}
