package app.ui.modules.video.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.TestWork;
import com.caldatec.app.db.AppDatabase;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.google.android.material.tabs.TabLayout;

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

import androidx.test.platform.app.InstrumentationRegistry;

import app.cache.CacheRepository;
import org.robolectric.RuntimeEnvironment;
import standin.StandIn;

/**
 * Test support for the video module's screens: the app on the stand-in server with WorkManager
 * running each worker at once, and waits for what the app does on its own threads.
 */
final class VideoScreens {

    private static final ExecutorService DB = Executors.newSingleThreadExecutor();

    private VideoScreens() {
    }

    /** The app as it starts, once the database holds the shipped video modules. */
    static MyApplication start() throws Exception {
        // An earlier test class may have left the factory with its application.
        dropViewModelFactory();
        StandIn.start();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // A database an earlier test left open lives in that test's folder: closed, so this
        // application opens (and seeds) its own.
        AppDatabase left = AppDatabase.instance;
        if (left != null && !app.getDatabasePath("my_app_x.db").getPath()
                .equals(onDb(() -> left.getOpenHelper().getReadableDatabase().getPath()))) {
            closeDatabase();
        }
        TestWork.init(app, Executors.newSingleThreadExecutor());
        // A phone is in touch mode: focus stays where the user leaves it.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        waitFor(() -> !onDb(() -> app.getRepository().getItemsByName("sub_module_video")).isEmpty());
        return app;
    }

    /**
     * Lets the started work finish and closes the database, so the next test's application opens
     * its own; drops the view-model factory lifecycle keeps for the whole process (it would build
     * the next test's view models with this test's application).
     */
    static void stop() throws Exception {
        // Work still running would open the database again once it is closed.
        WorkQuery unfinished = WorkQuery.Builder
                .fromStates(Arrays.asList(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED))
                .build();
        WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> onDb(() -> workManager.getWorkInfos(unfinished).get()).isEmpty());
        closeDatabase();
        dropViewModelFactory();
    }

    private static void closeDatabase() throws Exception {
        AppDatabase db = AppDatabase.instance;
        if (db != null) DB.submit(db::close).get(30, TimeUnit.SECONDS);
        AppDatabase.instance = null;
        CacheRepository.INSTANCE = null;
    }

    private static void dropViewModelFactory() throws Exception {
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    /** Room refuses the main thread. */
    static <T> T onDb(Callable<T> job) {
        try {
            return DB.submit(job).get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, its clock going on with the wall clock's, until the condition holds
     * (the app works on its own threads too).
     */
    static void waitFor(BooleanSupplier condition) {
        long giveUp = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > giveUp) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until every work under the tag has finished. */
    static void awaitWork(String tag) {
        WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> {
            try {
                for (WorkInfo info : workManager.getWorkInfosByTag(tag).get()) {
                    if (!info.getState().isFinished()) return false;
                }
                return true;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The titles a list shows, laid out top to bottom. */
    static List<String> titles(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.postTitle);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** The resumed fragment of a class among a manager's fragments, or null. */
    static <F extends Fragment> F resumed(FragmentManager manager, Class<F> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.isResumed()) return type.cast(f);
        }
        return null;
    }

    /** The video module from the drawer, then its Series tab (tabs: Movies, Channel, Series). */
    static VideoTabsFragment.VideoPostsFragment openSeries(MyMainActivity main) {
        main.selectDrawerItem(R.id.nav_video);
        waitFor(() -> resumed(main.getSupportFragmentManager(), VideoTabsFragment.class) != null);
        VideoTabsFragment tabs = resumed(main.getSupportFragmentManager(), VideoTabsFragment.class);
        waitFor(() -> tabs.tabLayout.getTabCount() == 3);
        TabLayout.Tab series = tabs.tabLayout.getTabAt(2);
        assertEquals("Series", String.valueOf(series.getText()));
        series.select();
        waitFor(() -> seriesPage(tabs) != null);
        return seriesPage(tabs);
    }

    private static VideoTabsFragment.VideoPostsFragment seriesPage(VideoTabsFragment tabs) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof VideoTabsFragment.VideoPostsFragment && f.isResumed()
                    && "3".equals(f.requireArguments().getString("cat_id"))) {
                return (VideoTabsFragment.VideoPostsFragment) f;
            }
        }
        return null;
    }
}
