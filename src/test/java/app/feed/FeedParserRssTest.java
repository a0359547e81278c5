/*
 * Fetches one post from the StandIn server in two API shapes: a WordPress REST posts response with
 * embedded data, and a Blogger bypath response. Each is parsed into PagePosition entries under the
 * same fixed feed. The shared assertWinterOrchard helper pins every mapped field, so any parser
 * change to title, id, link, flags, text, image or date has to hold in both paths.
 */
package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.cache.model.category.Feed;
import app.cache.model.category.PagePosition;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/**
 * A shared post link (DeepLinkActivity) is read as an entry of the placeholder feed: a post of the
 * WordPress REST API and one of the Blogger API (the stand-in's mub site, post 201).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedParserRssTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a fresh feed with id 1, and the parsed entries are expected to carry that
     * id as feedId.
     */
    private static Feed deepLinkFeed() {
        Feed feed = new Feed();
        feed.id = 1;
        feed.title = "DeepLink";
        return feed;
    }

    /**
     * The link differs per source, so it is passed in; every other field must come out the same
     * from both parsers. content, snippet and date double as assertion messages, so a failure
     * prints the whole value.
     */
    private static void assertWinterOrchard(PagePosition entry, String url) {
        assertEquals("Winter Orchard", entry.title);
        assertEquals("201", entry.postId);
        assertEquals(url, entry.link);
        assertEquals(1, entry.feedId);
        assertEquals(0, entry.isShowInHome);
        assertEquals(1, entry.isUnread);
        assertTrue(entry.content, entry.content.contains("A short piece filmed over one weekend."));
        assertTrue(entry.snippet, entry.snippet.startsWith("A short piece filmed over one weekend."));
        assertEquals("http://127.0.0.1:8089/img/blue.png", entry.imageUrl);
        // Only the prefix is compared, so any zone or fraction suffix the parser appends is left
        // free.
        assertTrue(entry.date, entry.date.startsWith("2024-03-01T08:00:00"));
    }

    @Test
    public void aWordPressAndABloggerPostBecomeEntries() throws Exception {
        // The returned base URL is the prefix for both request paths and for the expected links.
        String base = StandIn.start();
        List<PagePosition> wordPress;
        // try-with-resources closes the HTTP stream even when parsing throws.
        try (InputStream in = new URL(base + "wp/mub/wp-json/wp/v2/posts?_embed&include=201").openStream()) {
            wordPress = new FeedParserRss().parseWordPressEntries(context, deepLinkFeed(), in);
        }
        assertEquals(1, wordPress.size());
        assertWinterOrchard(wordPress.get(0), base + "wp/mub/winter-orchard-201/");

        List<PagePosition> blogger;
        try (InputStream in = new URL(base + "blogger/v3/blogs/1002/posts/bypath?path=/2024/03/winter-orchard-201.html").openStream()) {
            blogger = new FeedParserRss().parseBloggerEntries(context, deepLinkFeed(), in);
        }
        assertEquals(1, blogger.size());
        assertWinterOrchard(blogger.get(0), base + "blogs/mub/2024/03/winter-orchard-201.html");
    }
}
