package app.feed;

import android.content.Context;
import android.text.TextUtils;

import com.caldatec.app.api.wordpress.model.Post;
import com.google.gson.Gson;

import app.cache.model.category.Feed;
import app.cache.model.category.PageItem;
import app.cache.model.category.PagePosition;
import app.cache.model.category.PageTimestamp;
import app.net.model.BloggerPost;
import app.util.AppUtils;
import app.util.DateUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

/**
 * Reads a feed's items as FeedParser does (parseStream and parseDocument give the entries), and
 * also as search results for entry_search, and single posts from the WordPress REST API or the
 * Blogger API as entries.
 */
public class FeedParserRss extends FeedParser {

    /**
     * The feed's own search results, e.g. "feed.xml?s=word": the same items as parseStream, as
     * search rows.
     */
    public List<PageTimestamp> parseSearchStream(Context appCxt, Feed feed, InputStream inputStream) throws IOException {
        return toSearchItems(parseStream(appCxt, feed, inputStream));
    }

    public List<PageTimestamp> parseSearchDocument(Context appCxt, Feed feed, Document feedDocument) {
        return toSearchItems(parseDocument(appCxt, feed, feedDocument));
    }

    /**
     * Results of a feed with a Blogger blog id. Blogger answers a search as a feed too, so they are
     * read the same way.
     */
    public List<PageTimestamp> parseQueryStream(Context appCxt, Feed feed, InputStream inputStream) throws IOException {
        return parseSearchStream(appCxt, feed, inputStream);
    }

    public List<PageTimestamp> parseQueryDocument(Context appCxt, Feed feed, Document feedDocument) {
        return parseSearchDocument(appCxt, feed, feedDocument);
    }

    /**
     * One post of the Blogger API (posts/bypath or posts/{id}) as an entry of the given feed.
     */
    public List<PagePosition> parseBloggerEntries(Context appCxt, Feed feed, InputStream inputStream) throws IOException {
        List<PagePosition> entries = new ArrayList<>();
        BloggerPost post = new Gson().fromJson(AppUtils.readStream(inputStream), BloggerPost.class);
        if (post != null) {
            String imageUrl = "";
            // images: [{"url": "..."}]
            if (post.images != null && !post.images.isEmpty() && post.images.get(0) instanceof Map) {
                Object url = ((Map<?, ?>) post.images.get(0)).get("url");
                imageUrl = url == null ? "" : url.toString();
            }
            entries.add(toEntry(feed, post.id, post.title, post.author == null ? "" : post.author.displayName,
                    post.date, post.url, post.content, imageUrl));
        }
        return entries;
    }

    /**
     * The posts of a WordPress REST answer (wp/v2/posts, a JSON array) as entries of the given
     * feed.
     */
    public List<PagePosition> parseWordPressEntries(Context appCxt, Feed feed, InputStream inputStream) throws IOException {
        List<PagePosition> entries = new ArrayList<>();
        Post[] posts = new Gson().fromJson(AppUtils.readStream(inputStream), Post[].class);
        if (posts != null) {
            for (Post post : posts) {
                entries.add(toEntry(feed, String.valueOf(post.id),
                        post.title == null ? "" : post.title.rendered, "",
                        post.date, post.link,
                        post.content == null ? "" : post.content.rendered,
                        post.featuredMediaUrl));
            }
        }
        return entries;
    }

    /**
     * An entry as parseStream builds one: title as text, content cleaned, an image from the content
     * when the post names none, the date in millis (now when it can't be read), unread.
     */
    private PagePosition toEntry(Feed feed, String postId, String title, String author,
                                 String date, String link, String html, String imageUrl) {
        Element content = HtmlUtils.cleanContent(org.jsoup.Jsoup.parse(html == null ? "" : html, "", Parser.htmlParser()).body());
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = HtmlUtils.findImageUrl(content.select("img"), link);
        }
        long millis = TextUtils.isEmpty(date) ? 0 : DateUtils2.parseDate(date, false);
        PagePosition entry = new PagePosition();
        entry.feedId = feed.id;
        entry.feedTitle = feed.title;
        entry.isShowInHome = feed.isShowInHome;
        entry.isVisitWebsite = feed.isVisitWebsite;
        entry.postId = postId;
        entry.title = org.jsoup.Jsoup.parse(title == null ? "" : title).text();
        entry.author = author;
        entry.date = date;
        entry.dateMillis = millis == 0 ? DateUtils2.now() : millis;
        entry.url = link;
        entry.thumbUrl = imageUrl;
        entry.content = content.html();
        entry.excerpt = toSnippet(entry.content);
        entry.isUnread = 1;
        entry.fromColumns();
        return entry;
    }

    /**
     * Parsed entries as entry_search rows, stamped with the time they were read.
     */
    private List<PageTimestamp> toSearchItems(List<PagePosition> entries) {
        List<PageTimestamp> items = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (PagePosition entry : entries) {
            entry.toColumns();
            PageTimestamp item = new PageTimestamp();
            copyColumns(entry, item);
            item.timeStamp = now;
            item.fromColumns();
            items.add(item);
        }
        return items;
    }

    private static void copyColumns(PageItem from, PageItem to) {
        to.feedId = from.feedId;
        to.postId = from.postId;
        to.title = from.title;
        to.author = from.author;
        to.date = from.date;
        to.dateMillis = from.dateMillis;
        to.url = from.url;
        to.thumbUrl = from.thumbUrl;
        to.content = from.content;
        to.excerpt = from.excerpt;
        to.isUnread = from.isUnread;
        to.isBookmarked = from.isBookmarked;
        to.feedTitle = from.feedTitle;
        to.isShowInHome = from.isShowInHome;
        to.isVisitWebsite = from.isVisitWebsite;
    }
}
