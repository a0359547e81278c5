package app.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The default constructor uses a single disk thread, so disk tasks run in submission order. The
 * network pool of three runs up to three tasks at once, with no order. Each no-arg instance starts
 * its own threads, which end after a minute without work.
 */
public class TaskExecutors {

    public final Executor diskExecutor;
    public final Executor networkExecutor;
    public final Executor mainThreadExecutor;

    public TaskExecutors(Executor diskExecutor, Executor networkExecutor, Executor mainThreadExecutor) {
        this.diskExecutor = diskExecutor;
        this.networkExecutor = networkExecutor;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    public Executor getDiskExecutor() {
        return diskExecutor;
    }

    public Executor getNetworkExecutor() {
        return networkExecutor;
    }

    /**
     * The disk executor under the names some callers use for background database work.
     */
    public Executor diskIO() {
        return getDiskExecutor();
    }

    public Executor background() {
        return getDiskExecutor();
    }

    public TaskExecutors() {
        this(idlePool(1), idlePool(3), new MainThreadExecutor());
    }

    /**
     * A pool of the given number of threads that takes tasks in submission order; its threads end
     * after a minute without work and start again with the next task.
     */
    public static Executor idlePool(int threads) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 1, TimeUnit.MINUTES,
                new LinkedBlockingQueue<>());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    public static class MainThreadExecutor implements Executor {
        public final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            // Always queued on the main looper, even from the main thread, so the command never
            // runs inline.
            mainHandler.post(command);
        }
    }


}
