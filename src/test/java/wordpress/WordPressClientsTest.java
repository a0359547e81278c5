/*
 * Calls the WordPress Retrofit clients directly, without any screen, against the three WordPress
 * sites of the local server under wp/video/, wp/mub/ and wp/muv/. setUp writes each base URL to
 * preferences and only then resets every client, so the clients used afterwards are made from
 * these URLs. The tests check category paging and where it ends, search within a site, fetching
 * several posts by id, and fetching a single post or getting a 404.
 */
package wordpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.caldatec.app.api.wordpress.model.Post;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.net.api.posts.WordPressFeedClient;
import app.util.AppPreferences;
import retrofit2.Response;
import standin.StandIn;
import wordpress.site.WordPressSiteClient;
import wordpress.tag.WordPressTagClient;

/**
 * The four WordPress clients, each on the base URL its preference holds, as the module seeding
 * and the deep-link and notification code store them: the stand-in's video, mub and muv sites.
 */
@RunWith(RobolectricTestRunner.class)
public class WordPressClientsTest {

    private Context context;
    /**
     * Root URL of the local server, ending in "/", used to build the expected post links.
     */
    private String base;

    @Before
    public void setUp() {
        // The server starts once per run; later calls return the same URL.
        base = StandIn.start();
        context = RuntimeEnvironment.getApplication();
        AppPreferences.setWpVideoApiBaseUrl(context, base + "wp/video/");
        AppPreferences.setWpMubApiBaseUrl(context, base + "wp/mub/");
        AppPreferences.setWpMuvApiBaseUrl(context, base + "wp/muv/");
        // The module base points at the video site, like the video setting above.
        AppPreferences.setModuleApiBaseUrl(context, base + "wp/video/");
        // The resets come after the preference writes, so no client made by an earlier test with
        // other URLs is reused.
        WordPressFeedClient.resetService();
        WordPressSiteClient.resetService();
        WordPressTagClient.resetService();
        WordPressClient.resetInstance();
    }

    /**
     * Keeps the order in which titles arrive, so comparing the printed list checks the order as
     * well.
     */
    private static List<String> titles(List<Post> posts) {
        List<String> titles = new ArrayList<>();
        for (Post p : posts) titles.add(p.title.rendered);
        return titles;
    }

    @Test
    public void categoryPageThenNextPageByNumber() throws IOException {
        // Category 2 sorted by date, four per page: its six posts fill page 1 and leave two for
        // page 2.
        List<Post> first = WordPressFeedClient.getService(context)
                .listPostsInCategories("2", null, "date", 1, 4).execute().body();
        assertEquals("[Northern Lantern, Late Orchard, Open Garden, Lost River]", titles(first).toString());
        // Links are absolute and use the same base URL the test wrote to preferences.
        assertEquals(base + "wp/video/northern-lantern-116/", first.get(0).link);

        // Fetched through getFeedService, page 2 continues the list that page 1 began.
        List<Post> second = WordPressFeedClient.getFeedService(context)
                .listPostsInCategories("2", null, "date", 2, 4).execute().body();
        assertEquals("[Paper Chorus, Hollow Market]", titles(second).toString());

        // Past the last page WordPress answers 400, which the workers take as the end.
        assertEquals(400, WordPressFeedClient.getService(context)
                .listPostsInCategories("2", null, "date", 3, 4).execute().code());
    }

    @Test
    public void searchOnTheSiteOfItsModule() throws IOException {
        List<Post> found = WordPressSiteClient.getSiteService(context)
                .searchPosts("audience", "date", null, 1, 10).execute().body();
        // Every hit holds the word in its body, not only in its title.
        for (Post p : found) assertTrue(p.content.rendered.contains("audience"));
        assertEquals("[Salt Garden, Lost Road, Paper Harbour, Golden Lights]", titles(found).toString());
    }

    @Test
    public void savedPostsRefreshByTheirIds() throws IOException {
        // Three ids are requested, but 399 has no post, so two come back, 303 before 301.
        List<Post> saved = WordPressTagClient.getService(context).getPostsByTags("301,303,399", 15).execute().body();
        assertEquals(2, saved.size());
        assertEquals(Integer.valueOf(303), saved.get(0).id);
        assertEquals(Integer.valueOf(301), saved.get(1).id);
    }

    @Test
    public void postByIdOrNotFound() throws IOException {
        Post post = WordPressClient.getService(context).getPost("105").execute().body();
        assertEquals("Quiet Road", post.title.rendered);
        // Category and tag ids arrive as lists, compared here through their printed form.
        assertEquals("[3]", post.categories.toString());
        assertEquals("[21, 22]", post.tags.toString());

        // Retrofit's execute returns a Response on an HTTP error instead of throwing, so the 404
        // is read from its code.
        Response<Post> missing = WordPressClient.getWordPressService(context).getPost("999").execute();
        assertEquals(404, missing.code());
    }
}
