package youtube;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import app.cache.CacheRepository;
import app.cache.feed.FeedItemLink;

import com.caldatec.app.MyApplication;
import com.caldatec.app.TestWork;
import com.caldatec.app.db.AppDatabase;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/**
 * The app as the YouTube tests run it: MyApplication with the stand-in server, WorkManager, and
 * its database, made and seeded from the shipped assets for each test.
 */
public final class YoutubeTestApp {

    /** The stand-in channel of 24 videos: more than one page of 20. */
    public static final String LONG_CHANNEL = "UCstandinchannel0000003";

    private static final ExecutorService DISK = Executors.newSingleThreadExecutor();

    private YoutubeTestApp() {
    }

    /**
     * Screens enqueue their work from the main thread, so their workers run on a background
     * thread; a test that enqueues from its own background thread may have them run at once.
     */
    public static MyApplication start(boolean workersAtOnce) {
        StandIn.start();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        if (workersAtOnce) {
            TestWork.init(app);
        } else {
            TestWork.init(app, Executors.newSingleThreadExecutor());
        }
        forgetEarlierApplication();
        // The seeding runs on the app's disk executor once the database is made.
        waitUntil(() -> !onDisk(() -> app.getRepository().getItemsByName("sub_module_youtube")).isEmpty());
        return app;
    }

    /**
     * AndroidViewModelFactory keeps the first Application it is given for the process, so the
     * view models of a later test would get an earlier test's application (and its preferences).
     */
    private static void forgetEarlierApplication() {
        try {
            Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next test makes its own database in its own files. */
    public static void stop() {
        AppDatabase db = AppDatabase.instance;
        if (db != null) {
            onDisk(() -> {
                db.close();
                return null;
            });
        }
        AppDatabase.instance = null;
        CacheRepository.INSTANCE = null;
    }

    /** A YouTube kind as the module settings would give it; its row id. */
    public static int addKind(MyApplication app, String kindId, String title, int order) {
        FeedItemLink kind = new FeedItemLink();
        kind.uniqueId = kindId;
        kind.title = title;
        kind.orderNum = order;
        kind.subModuleId = "sub_module_youtube";
        kind.isChannel = kindId.startsWith("UC") ? 1 : 0;
        onDisk(() -> {
            app.getRepository().updateItems(Collections.singletonList(kind));
            return null;
        });
        return onDisk(() -> app.getRepository().getSnapshotByName(kindId)).id;
    }

    /** Room refuses the main thread, which runs the test. */
    public static <T> T onDisk(Callable<T> job) {
        try {
            return DISK.submit(job).get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, its clock going on (posted frames, delays), until the condition holds;
     * background work posts to it.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long giveUp = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > giveUp) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static List<FeedItemLink> kinds(MyApplication app) {
        return onDisk(() -> app.getRepository().getItemsByName("sub_module_youtube"));
    }
}
