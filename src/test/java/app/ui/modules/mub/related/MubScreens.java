package app.ui.modules.mub.related;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import com.caldatec.app.MyApplication;
import com.caldatec.app.TestWork;
import com.caldatec.app.db.AppDatabase;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.cache.CacheRepository;
import app.net.api.BloggerClient;
import standin.StandIn;
import wordpress.site.WordPressSiteClient;

/**
 * Test support for the mub screens: the stand-in server, the app's database seeded afresh for each
 * test (and the other singletons the app reaches statically made anew), WorkManager running
 * workers on its own threads (as on a device: the mub workers write the database, which Room
 * refuses on the main thread), and waiting for what the screens show.
 */
public final class MubScreens {

    private static ExecutorService disk;

    private MubScreens() {
    }

    /**
     * @return the application, once its database holds the seeded mub categories.
     */
    public static MyApplication start() throws Exception {
        StandIn.start();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        disk = Executors.newSingleThreadExecutor();
        // An earlier test's database (the app reaches it through static fields) gives way to this
        // test's; the one this app may have opened already is kept, or it would be seeded twice.
        AppDatabase db = AppDatabase.instance;
        if (db != null && !onDisk(() -> db.getOpenHelper().getWritableDatabase().getPath())
                .equals(app.getDatabasePath("my_app_x.db").getPath())) {
            AppDatabase.instance = null;
        }
        if (CacheRepository.INSTANCE != null && CacheRepository.INSTANCE.database != AppDatabase.instance) {
            CacheRepository.INSTANCE = null;
        }
        WordPressSiteClient.resetService();
        BloggerClient.retrofit = null;
        // The view models' factory keeps the first application it was given.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        TestWork.init(app, Executors.newSingleThreadExecutor());
        // A phone is in touch mode: a view that gives up focus hands it to no other.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        waitFor("the seeded mub categories", () -> !onDisk(() -> app.getRepository().getAllLinks()).isEmpty());
        return app;
    }

    public static void finish() {
        // What the screens still had running settles here, not in the next test's app.
        WorkQuery running = WorkQuery.Builder.fromStates(Arrays.asList(
                WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED)).build();
        int[] quiet = {0};
        waitFor("the work to settle", () -> {
            try {
                boolean none = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                        .getWorkInfos(running).get().isEmpty();
                quiet[0] = none ? quiet[0] + 1 : 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return quiet[0] >= 10;
        });
        // Left open: a query of this test may still hold it.
        AppDatabase.instance = null;
        CacheRepository.INSTANCE = null;
        disk.shutdownNow();
    }

    /**
     * Room refuses queries on the main thread.
     */
    public static <T> T onDisk(Callable<T> job) {
        try {
            return disk.submit(job).get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the main thread run (posted results, frames) until the condition holds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long giveUp = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > giveUp) fail("gave up waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The texts of the given view in every row of the list, in list order, as a user scrolling
     * through it sees them: the list is laid out tall enough to hold every row.
     */
    public static List<String> allTexts(RecyclerView list, int textId) {
        int width = list.getWidth() > 0 ? list.getWidth() : 480;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, 100_000);
        TreeMap<Integer, String> byPosition = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(textId);
            if (text != null) byPosition.put(list.getChildAdapterPosition(row), text.getText().toString());
        }
        return new ArrayList<>(byPosition.values());
    }

    /**
     * The first descendant view of the given class.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
