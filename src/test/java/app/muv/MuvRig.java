package app.muv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.impl.WorkManagerImpl;

import com.caldatec.app.MyApplication;
import com.caldatec.app.TestWork;
import com.caldatec.app.db.AppDatabase;

import app.cache.CacheRepository;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/**
 * Test support for the muv screens: the stand-in server, WorkManager running each worker at once
 * on a thread of its own (TestWork; the workers write through Room, which refuses the main
 * thread), the seeded database, and waiting while the main looper runs.
 */
public final class MuvRig {

    private static final ExecutorService disk = Executors.newSingleThreadExecutor();
    private static ExecutorService workers;

    private MuvRig() {
    }

    /** The stand-in server, WorkManager, and the muv modules seeded from the shipped asset. */
    public static MyApplication start(Context context) throws Exception {
        StandIn.start();
        // The view models' factory keeps the application it was first made with (a static in
        // lifecycle 2.3), so view models of a later test would get an earlier test's application.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        workers = Executors.newSingleThreadExecutor();
        TestWork.init(context, workers);
        MyApplication app = (MyApplication) context.getApplicationContext();
        waitUntil(() -> !onDisk(() -> app.getRepository().getAllSnapshots()).isEmpty());
        return app;
    }

    /**
     * Lets the work the screens started finish (a worker resets its module's loading flag at its
     * end), then closes the database for the next test.
     */
    public static void stop() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WorkQuery unfinished = WorkQuery.Builder
                .fromStates(Arrays.asList(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED))
                .build();
        waitUntil(() -> {
            try {
                return WorkManager.getInstance(context).getWorkInfos(unfinished).get().isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        workers.shutdown();
        workers.awaitTermination(30, TimeUnit.SECONDS);
        WorkManagerImpl.getInstance(context).getWorkDatabase().close();
        AppDatabase db = AppDatabase.instance;
        if (db != null) disk.submit(db::close).get(30, TimeUnit.SECONDS);
        AppDatabase.instance = null;
        CacheRepository.INSTANCE = null;
    }

    /** Room refuses queries on the main thread. */
    public static <T> T onDisk(Callable<T> job) {
        try {
            return disk.submit(job).get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long giveUp = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > giveUp) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** True once work under the tag ran and every such work has finished. */
    public static boolean finished(Context context, String tag) {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosByTag(tag).get();
            if (infos.isEmpty()) return false;
            for (WorkInfo info : infos) if (!info.getState().isFinished()) return false;
            return true;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The views of the given id shown under the root, in layout order. */
    public static List<View> shown(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), id, found);
        }
    }
}
