/*
 * Tests the app's launch path under Robolectric. Each test starts the StandIn server and
 * WorkManager for the test application and ends by dropping the database singletons. start()
 * follows StartActivity to the main activity. The helpers wait for home to list a title from the
 * server's news JSON and for the feed workers to go idle. One test launches twice in the same
 * application, seeding paging flags, a sort row and a saved media row in between. It then checks
 * what the second start keeps and what it resets.
 */
package com.caldatec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.Menu;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.caldatec.app.db.AppDatabase;
import com.caldatec.app.service.feed.FeedPeriodicSyncWorker;
import com.caldatec.app.service.feed.FeedSyncWorker;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.google.android.material.navigation.NavigationView;

import app.cache.CacheRepository;
import app.cache.feed.FeedItemLink;
import app.cache.feed.FeedItemStats;
import app.cache.feed.sort.SortBase;
import app.cache.feed.sort.SortByRating;
import app.util.AppPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/**
 * The program's own start: StartActivity as the launcher starts it prepares the app and opens the
 * main screen, whose drawer shows home and the enabled modules and whose home shows the entries of
 * the feeds from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() {
        // The server has to answer before StartActivity asks it for feeds.
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        AppRun.startWork(app);
    }

    @After
    public void tearDown() {
        // Clearing the singletons lets the next test's application open its own database instead
        // of this one.
        AppRun.forgetDatabase();
    }

    /** Launches the app as the launcher does and returns the main screen it opens. */
    private MyMainActivity start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, StartActivity.class);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        Intent next = AppRun.waitFor("the main screen", 30, () -> shadowOf(start).getNextStartedActivity());
        // StartActivity hands over to the main screen and finishes itself, which the next line
        // checks.
        assertEquals(MyMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        return Robolectric.buildActivity(MyMainActivity.class, next).setup().get();
    }

    /** The titles of the stand-in news site's articles (stubs/standin/data/feeds/news.json). */
    private static List<String> newsTitles() throws Exception {
        // A relative path resolves against the working directory, so the test has to run from the
        // project root.
        JsonObject news = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/standin/data/feeds/news.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        List<String> titles = new ArrayList<>();
        for (JsonElement item : news.getAsJsonArray("items")) titles.add(item.getAsJsonObject().get("title").getAsString());
        return titles;
    }

    /** What home shows once it lists entries of the news feed. */
    private static List<String> homeOnceItShowsNews(MyMainActivity main) throws Exception {
        List<String> news = newsTitles();
        return AppRun.waitFor("news entries on the home screen", 60, () -> {
            List<String> texts = AppRun.texts(main.findViewById(R.id.content_frame));
            // The whole text list is returned, not only the match, so callers can check its order
            // and other entries.
            return texts.stream().anyMatch(news::contains) ? texts : null;
        });
    }

    /** Waits until no feed sync runs or waits to run, so that every entry of the start is stored. */
    private void feedSyncsDone() throws Exception {
        AppRun.waitFor("the feed syncs", 60, () -> {
            try {
                WorkManager work = WorkManager.getInstance(app);
                // A one-time sync counts while it is enqueued, blocked or running. Periodic work
                // goes back to ENQUEUED after each run and never finishes, so for it only RUNNING
                // counts.
                boolean syncing = work.getWorkInfosByTag(FeedSyncWorker.class.getName()).get().stream()
                        .anyMatch(info -> !info.getState().isFinished());
                boolean periodic = work.getWorkInfosByTag(FeedPeriodicSyncWorker.class.getName()).get().stream()
                        .anyMatch(info -> info.getState() == WorkInfo.State.RUNNING);
                return syncing || periodic ? null : true;
            } catch (Exception e) {
                // A failed query counts as not yet done, and waitFor asks again.
                return null;
            }
        });
    }

    @Test
    public void startOpensTheMainScreenWithHomeAndTheModules() throws Exception {
        MyMainActivity main = start();
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertTrue(drawer.findItem(R.id.nav_home).isChecked());
        assertTrue(drawer.findItem(R.id.nav_bookmarks).isVisible());
        assertTrue(drawer.findItem(R.id.nav_video).isVisible());
        assertTrue(drawer.findItem(R.id.nav_mub).isVisible());
        assertTrue(drawer.findItem(R.id.nav_muv).isVisible());

        // Home: the tab of every home feed first, with the news feed's entries.
        List<String> home = homeOnceItShowsNews(main);
        // The combined tab comes first on home, ahead of each single feed's tab.
        assertEquals("All", home.get(0));
        assertTrue(home.toString(), home.contains("Daily News - "));
    }

    @Test
    public void aSecondStartKeepsModulesEntriesAndSavedPostsAndForgetsPagingAndSearches() throws Exception {
        homeOnceItShowsNews(start());
        // Syncs have to be done so the entry count read next is final and can be compared after
        // the second start.
        feedSyncsDone();
        CacheRepository repository = ((MyApplication) app).getRepository();
        // get(0) throws if no module row of this name was stored by the first start.
        FeedItemLink videoModule = AppRun.onDisk(() -> repository.getItemsByName("sub_module_video").get(0));
        FeedItemStats mubModule = AppRun.onDisk(() -> repository.getAllLinks().get(0));
        int entries = AppRun.onDisk(() -> repository.getAllPageIds().size());
        assertTrue(entries > 0);

        // What a session leaves: module lists paged on, a load in flight, a search, a saved post.
        AppPreferences.setWpVideoPageNumberAt(app, videoModule.id, 3);
        AppPreferences.setCurrentMubPageLoadingAt(app, mubModule.id, true);
        SortBase found = new SortBase();
        found.sortKey = "201";
        found.title = "Winter Orchard";
        found.format = "video";
        AppRun.onDisk(() -> repository.insertSortBases(Collections.singletonList(found)));
        SortByRating saved = new SortByRating();
        saved.postId = "202";
        saved.title = "Northern Island";
        AppRun.onDisk(() -> repository.insertMedia(saved));

        // The second start runs in the same application and repository, so only the start itself
        // can change what is stored.
        MyMainActivity again = start();
        homeOnceItShowsNews(again);
        assertEquals(entries, (int) AppRun.onDisk(() -> repository.getAllPageIds().size()));
        assertEquals(videoModule.id, (int) AppRun.onDisk(() -> repository.getItemsByName("sub_module_video").get(0).id));
        assertEquals(mubModule.id, (int) AppRun.onDisk(() -> repository.getAllLinks().get(0).id));
        assertTrue(((NavigationView) again.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_mub).isVisible());
        assertNotNull(AppRun.onDisk(() -> repository.getMediaByName("202")));

        // The module lists start again from their first page, the search is gone.
        AppRun.waitFor("the paging reset", 10, () -> AppPreferences.getWpVideoPageNumberAt(app, videoModule.id) == 1);
        assertFalse(AppPreferences.isCurrentMubPageLoadingAt(app, mubModule.id));
        // The DAO's page must come back empty, which shows this store is emptied on a new start.
        assertTrue(AppRun.onDisk(() -> AppDatabase.instance.getVideoPostSavedDao().loadPage(10)).isEmpty());
    }

    @Test
    public void aStartWithALaunchUrlOpensIt() {
        // As a tapped push with a call to action starts the app.
        Intent launch = new Intent(app, StartActivity.class).putExtra("launchURL", "https://shop.example.org/sale");
        // A launchURL extra makes StartActivity open that address with ACTION_VIEW instead of the
        // main screen, then finish.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        Intent next = AppRun.waitFor("the link", 30, () -> shadowOf(start).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://shop.example.org/sale", next.getDataString());
        assertTrue(start.isFinishing());
    }
}
