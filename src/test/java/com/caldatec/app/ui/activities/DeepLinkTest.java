/*
 * Hands DeepLinkActivity view intents under Robolectric and inspects the next activity it starts.
 * Some tests also check that intent's extras, the screen built from it, or the rows the link
 * stored. setUp starts the test site and AppRun's work before any link opens. open puts the app's
 * scheme in front of a full web address and polls until the link activity has started another one.
 * BloggerMuvModule, used by one test, is a Robolectric shadow over AppUtils.getAppConfigLite that
 * parses the JSON held in its static config.
 */
package com.caldatec.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.caldatec.app.AppRun;
import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.StartActivity;
import com.caldatec.app.ui.activities.youtube.YoutubeFullscreenActivity;
import com.caldatec.app.ui.activities.feed.EntryDetailActivity;
import com.caldatec.app.ui.activities.modules.PostDetailExoActivity;

import android.content.Context;

import com.google.gson.Gson;

import app.cache.CacheRepository;
import app.cache.ContentListParser;
import app.model.config.lite.AppConfigLite;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.cache.model.category.PagePosition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.StandIn;

/**
 * A shared link (the app's scheme in front of a web address) opens the post's detail screen: a
 * post of a WordPress module, of a Blogger module, and of another site.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private Application app;
    /**
     * Address prefix of the test site. Linked pages are built on it, and the localhost tests reuse
     * its port.
     */
    private String base;

    @Before
    public void setUp() {
        base = StandIn.start();
        app = RuntimeEnvironment.getApplication();
        AppRun.startWork(app);
    }

    @After
    public void tearDown() {
        // Runs after each test so the next one starts without this test's database.
        AppRun.forgetDatabase();
    }

    /** Opens the link as the system hands it over and returns the screen it leads to. */
    private Intent open(String webAddress) {
        // The web address keeps its own scheme, so the URI carries two schemes in a row.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("caldatec://" + webAddress));
        DeepLinkActivity link = Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();
        // getNextStartedActivity returns null until the link activity starts something, and
        // waitFor keeps polling until it does.
        return AppRun.waitFor("the linked screen", 30, () -> shadowOf(link).getNextStartedActivity());
    }

    @Test
    public void aWordPressModulePostOpensItsPostScreen() {
        Intent next = open(base + "wp/video/hollow-market-101/");
        assertEquals(PostDetailExoActivity.class.getName(), next.getComponent().getClassName());
        // The post's id, title and address travel in the i_bundle extra.
        Bundle post = next.getBundleExtra("i_bundle");
        assertEquals("101", post.getString("post_id"));
        assertEquals("Hollow Market", post.getString("title"));
        assertEquals(base + "wp/video/hollow-market-101/", post.getString("b_url"));
        // is_go_home is set on the intent, as it is on the start-screen intents the last two tests
        // check.
        assertTrue(next.getBooleanExtra("is_go_home", false));

        PostDetailExoActivity screen = Robolectric.buildActivity(PostDetailExoActivity.class, next).setup().get();
        // Building the post screen from the same intent proves the bundle is enough to load and
        // show the post's title.
        AppRun.waitFor("the post on its screen", 20, () ->
                AppRun.texts(screen.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("Hollow Market")));
    }

    /**
     * The muv module set up as a Blogger blog (blog 1003 of the stand-in, at localhost): the
     * shipped settings make every module a WordPress site.
     */
    @Implements(AppUtils.class)
    public static class BloggerMuvModule {
        /**
         * Static because the shadow method is static. Each test sets it before anything reads the
         * settings.
         */
        static String config;

        @Implementation
        public static AppConfigLite getAppConfigLite(Context context) {
            // Every AppUtils.getAppConfigLite call made while the shadow is active returns this
            // parsed config.
            return new Gson().fromJson(config, AppConfigLite.class);
        }
    }

    @Test
    @Config(instrumentedPackages = "app.util", shadows = BloggerMuvModule.class)
    public void aBloggerModulePostOpensItsPostScreen() {
        // The same server and port, reached as localhost.
        String blog = "http://localhost:" + Uri.parse(base).getPort() + "/blogs/muv/";
        BloggerMuvModule.config = "{\"url\": \"" + blog + "\", \"googleBlogId\": \"1003\", \"postPerPage\": 10,"
                + " \"categories\": [{\"catId\": \"Shorts\", \"title\": \"Shorts\", \"orderBy\": \"date\", \"order\": 1, \"isEnabled\": true}]}";
        // What the app stores when it reads such a module's settings.
        ContentListParser.parseFeeds(app, BloggerMuvModule.config);

        Intent next = open(blog + "2024/03/crimson-river-301.html");
        assertEquals(PostDetailExoActivity.class.getName(), next.getComponent().getClassName());
        Bundle post = next.getBundleExtra("i_bundle");
        assertEquals("301", post.getString("post_id"));
        assertEquals("Crimson River", post.getString("title"));
        // The bundle is flagged is_muv, and the module API base is set to the blog address.
        assertTrue(post.getBoolean("is_muv"));
        assertEquals(blog, AppPreferences.getModuleApiBaseUrl(app));
    }

    @Test
    public void anotherSitesPostOpensAsAnEntry() throws Exception {
        // A Blogger blog at an address no module names: read through the Blogger API and kept as
        // an entry of the deep-link feed.
        String page = "http://localhost:" + Uri.parse(base).getPort() + "/blogs/video/2024/03/hollow-market-101.html";
        Intent next = open(page);
        assertEquals(EntryDetailActivity.class.getName(), next.getComponent().getClassName());
        // The entry screen is asked for its single layout.
        assertTrue(next.getBooleanExtra("is_single_layout", false));
        Bundle entry = next.getBundleExtra("i_bundle");
        assertEquals("Hollow Market", entry.getString("title"));

        CacheRepository repository = ((MyApplication) app).getRepository();
        // entry_id in the bundle is the id of the page row the link stored.
        PagePosition stored = AppRun.onDisk(() -> repository.getPageById(entry.getInt("entry_id")));
        assertEquals("Hollow Market", stored.title);
        // The stored entry belongs to the feed found under the deep-link title.
        assertEquals(AppRun.onDisk(() -> repository.getCategoryByTitle("https://deeplink.co2.fake")).id, stored.feedId);
    }

    @Test
    public void anotherWordPressSitesPostOpensItsDetailScreen() throws Exception {
        // A WordPress site at an address no module names: the post id scraped from its page, the
        // post read from the site's own REST API.
        String page = "http://localhost:" + Uri.parse(base).getPort() + "/quiet-road-105/";
        Intent next = open(page);
        assertEquals(EntryDetailActivity.class.getName(), next.getComponent().getClassName());
        Bundle entry = next.getBundleExtra("i_bundle");
        assertEquals("Quiet Road", entry.getString("title"));
        // b_url carries the page address exactly as linked.
        assertEquals(page, entry.getString("b_url"));

        EntryDetailActivity screen = Robolectric.buildActivity(EntryDetailActivity.class, next).setup().get();
        WebView detail = screen.findViewById(R.id.detailWebView);
        String html = AppRun.waitFor("the post on its screen", 20, () ->
                shadowOf(detail).getLastLoadDataWithBaseURL() == null ? null : shadowOf(detail).getLastLoadDataWithBaseURL().data);
        assertTrue(html, html.contains("Quiet Road"));
    }

    @Test
    public void aYouTubeLinkOpensThePlayer() {
        // YouTube links come under their own scheme. The player receives the id from the watch
        // address's v parameter.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("caldatecyt://https://www.youtube.com/watch?v=stdVid00003"));
        DeepLinkActivity link = Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();
        Intent next = AppRun.waitFor("the player", 30, () -> shadowOf(link).getNextStartedActivity());
        assertEquals(YoutubeFullscreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("stdVid00003", next.getStringExtra("video_id"));
    }

    @Test
    public void aPageThatNamesNoPostOpensInTheAppsWebView() {
        String page = "http://localhost:" + Uri.parse(base).getPort() + "/no-such-page/";
        Intent next = open(page);
        assertEquals(MyWebViewActivity.class.getName(), next.getComponent().getClassName());

        MyWebViewActivity web = Robolectric.buildActivity(MyWebViewActivity.class, next).setup().get();
        // A page naming no post opens in the app's web view, which loads the address unchanged.
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.myWebView)).getLastLoadedUrl());
    }

    @Test
    public void aLinkWithoutAWebAddressGoesToTheStartScreen() {
        // The address has no scheme of its own, so the link goes to the start screen instead.
        Intent next = open("127.0.0.1/wp/video/hollow-market-101/");
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_go_home", false));
    }

    @Test
    public void noLinkGoesToTheStartScreen() {
        // A view intent with no data at all.
        DeepLinkActivity link = Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get();
        Intent next = AppRun.waitFor("the start screen", 10, () -> shadowOf(link).getNextStartedActivity());
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_go_home", false));
    }
}
