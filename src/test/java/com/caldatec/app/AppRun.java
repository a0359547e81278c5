package com.caldatec.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.cache.CacheRepository;

import com.caldatec.app.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Test support for the app as it runs: the main looper is run while background work (the app's
 * executors, workers, the stand-in server) goes on, until what a test waits for is there.
 */
public final class AppRun {

    private AppRun() {
    }

    /**
     * WorkManager as the app starts it (MyApplication's configuration: workers on their own
     * threads), new for this test's application and with its work list in memory.
     */
    public static void startWork(Application app) {
        Configuration config = ((Configuration.Provider) app).getWorkManagerConfiguration();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    /** Runs the main looper until value gives a non-null, non-false answer; fails after timeoutSeconds. */
    public static <T> T waitFor(String what, long timeoutSeconds, Supplier<T> value) {
        long giveUp = System.nanoTime() + TimeUnit.SECONDS.toNanos(timeoutSeconds);
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            if (System.nanoTime() > giveUp) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, so background work started now can come back. */
    public static void settle(long millis) {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(millis);
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts a screen shows (visible text views under root), in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collectTexts(root, out);
        return out;
    }

    private static void collectTexts(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Runs a database read off the main thread (Room refuses it there) and gives its answer. */
    public static <T> T onDisk(Callable<T> read) throws Exception {
        ExecutorService disk = Executors.newSingleThreadExecutor();
        try {
            Future<T> answer = disk.submit(read);
            return waitFor("a database read", 30, () -> answer.isDone() ? Boolean.TRUE : null) != null ? answer.get() : null;
        } finally {
            disk.shutdown();
        }
    }

    /** The database singletons outlive a test's application: let the next test open its own. */
    public static void forgetDatabase() {
        AppDatabase db = AppDatabase.instance;
        if (db != null) {
            try {
                db.close();
            } catch (RuntimeException ignored) {
            }
        }
        AppDatabase.instance = null;
        CacheRepository.INSTANCE = null;
    }
}
