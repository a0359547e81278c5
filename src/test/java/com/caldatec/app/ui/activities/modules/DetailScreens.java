package com.caldatec.app.ui.activities.modules;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.paging.DataSource;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.caldatec.app.MyApplication;
import com.caldatec.app.TestWork;
import com.caldatec.app.db.AppDatabase;
import com.caldatec.app.service.modules.PostRelatedWorker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import app.cache.CacheRepository;
import app.cache.feed.FeedItemDetail;
import app.ui.entry.detail2.RelatedPostsYoutubeFragment;
import app.util.AppPreferences;
import standin.StandIn;
import wordpress.WordPressClient;

/**
 * Test support for the detail screens: the stand-in video site as the post module (the module
 * address a deep link or a push stores), its posts as the related list hands them to a detail
 * screen (cached by PostRelatedWorker, turned into the screen's bundle by postToBundle), waiting
 * on the screens' background work, and a fresh database for each test.
 */
final class DetailScreens {

    static String base;

    private DetailScreens() {
    }

    static Context setUp() {
        base = StandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        TestWork.init(context, Executors.newSingleThreadExecutor());
        AppPreferences.setModuleApiBaseUrl(context, base + "wp/video/");
        WordPressClient.resetService();
        return context;
    }

    /** Closes the app's database, so the next test opens its own. */
    static void tearDown() throws Exception {
        if (AppDatabase.instance != null) {
            AppDatabase db = AppDatabase.instance;
            onDisk(() -> {
                db.close();
                return null;
            });
        }
        AppDatabase.instance = null;
        CacheRepository.INSTANCE = null;
    }

    static CacheRepository repository() {
        return ((MyApplication) RuntimeEnvironment.getApplication()).getRepository();
    }

    /** Every post of the site by id, each as the bundle a tap in the related list hands on. */
    static Map<String, Bundle> sitePosts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bundle none = new Bundle();
        none.putString("post_id", "0");
        PostRelatedWorker.enqueueRefresh(context, none);
        awaitWork("related_post_refresh_work");
        for (int page = 0; page < 3; page++) {
            PostRelatedWorker.enqueueLoadMore(context, none);
            awaitWork("related_post_load_more_work");
        }
        List<FeedItemDetail> rows = onDisk(() -> {
            DataSource<Integer, FeedItemDetail> source =
                    repository().getDatabase().getMuvModuleDao().getPagingBySubModuleId("0").create();
            return ((LimitOffsetDataSource<FeedItemDetail>) source).loadRange(0, 100);
        });
        Map<String, Bundle> posts = new HashMap<>();
        RelatedPostsYoutubeFragment list = new RelatedPostsYoutubeFragment();
        for (FeedItemDetail row : rows) {
            posts.put(row.detail, list.postToBundle(row));
        }
        // The list and its cursors start empty, as a closing detail screen leaves them.
        onDisk(() -> {
            repository().clearMediaRefs();
            return null;
        });
        AppPreferences.setWordpressPageNumberRelated(context, 1);
        return posts;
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
                throw new AssertionError(e);
            }
        });
    }

    static Intent open(Class<?> screen, Bundle post) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("i_bundle", post);
        return intent;
    }

    static <T> T onDisk(Callable<T> job) throws Exception {
        ExecutorService disk = Executors.newSingleThreadExecutor();
        try {
            return disk.submit(job).get(30, TimeUnit.SECONDS);
        } finally {
            disk.shutdown();
        }
    }

    /** Runs the main looper until the condition holds (the screens work on their own threads). */
    static void waitFor(BooleanSupplier condition) {
        long giveUp = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > giveUp) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F fragment(FragmentActivity activity, String tag) {
        return (F) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
