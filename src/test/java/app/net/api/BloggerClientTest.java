/*
 * Calls the Retrofit services that BloggerClient exposes and checks label paging, word search,
 * fetching a post by path, and unsuccessful responses against the blog data served once
 * StandIn.start() has run. AppRemoteConfig.fetchRemoteConfig runs before each test so the client
 * picks up its configured base URL. Every call runs synchronously through execute().
 */
package app.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.jsoup.Jsoup;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.core.AppRemoteConfig;
import app.model.video.VideoItem;
import app.net.model.BloggerPost;
import app.net.model.BloggerPostList;
import retrofit2.Response;
import standin.StandIn;

/**
 * The Blogger client as the module workers call it, against the stand-in blog "1001" (the video
 * site: its "Movies" label holds six posts) at the base URL of the shipped remote config.
 */
@RunWith(RobolectricTestRunner.class)
public class BloggerClientTest {

    @Before
    public void setUp() {
        StandIn.start();
        AppRemoteConfig.fetchRemoteConfig(RuntimeEnvironment.getApplication());
    }

    /**
     * Collects post titles in response order; a page with null items gives an empty list instead
     * of throwing.
     */
    private static List<String> titles(BloggerPostList list) {
        List<String> titles = new ArrayList<>();
        if (list.items != null) for (BloggerPost p : list.items) titles.add(p.title);
        return titles;
    }

    @Test
    public void labelPageThenNextPageByToken() throws IOException {
        // A page size of 4 over the six Movies posts leaves two for the second page. The first
        // response therefore carries a nextPageToken, and the second carries none.
        BloggerPostList first = BloggerClient.getService()
                .getPosts("1001", "Movies", "published", 4, "").execute().body();
        assertEquals("[Northern Lantern, Late Orchard, Open Garden, Lost River]", titles(first).toString());

        BloggerPostList next = BloggerClient.getService()
                .getPostsPage("1001", "Movies", "published", first.nextPageToken, 4, "").execute().body();
        assertEquals("[Paper Chorus, Hollow Market]", titles(next).toString());
        assertNull(next.nextPageToken);
    }

    @Test
    public void searchKeepsPostsWithEveryWord() throws IOException {
        BloggerPostList found = BloggerClient.getBloggerService()
                .searchFirstPage("1001", "crew dawn", null, "published", 10, "").execute().body();
        assertEquals("[Winter Lights, Open Garden, Lost River, Hidden Harbour]", titles(found).toString());
    }

    @Test
    public void postByPathCarriesItsStreamData() throws IOException {
        BloggerPost post = BloggerClient.getService()
                .getPostByPath("1001", "/blogs/video/2024/03/hollow-market-101.html", "").execute().body();
        assertEquals("101", post.id);
        assertEquals("Hollow Market", post.title);
        assertEquals("[Movies, action, drama]", post.labels.toString());

        // The post content is HTML; the JSON for VideoItem sits as the text of a pre element with
        // class stream-data, which Jsoup selects and Gson parses.
        String json = Jsoup.parse(post.content).select("pre.stream-data").text();
        VideoItem video = new Gson().fromJson(json, VideoItem.class);
        assertEquals("Hollow Market", video.title);
        // The value StandIn.start() returns is the prefix that the expected poster URL is built
        // on.
        assertEquals(StandIn.start() + "img/blue.png", video.xData.poster);
    }

    @Test
    public void missingPostOrBlogIsNotFound() throws IOException {
        // A post id the blog lacks must give HTTP 404, while the unknown blog id only has to give
        // some unsuccessful code.
        Response<BloggerPost> post = BloggerClient.getApi().fetchBloggerPost("1001", "999", "").execute();
        assertEquals(404, post.code());
        Response<BloggerPostList> blog = BloggerClient.getService().getPosts("42", null, "published", 5, "").execute();
        assertFalse(blog.isSuccessful());
    }
}
