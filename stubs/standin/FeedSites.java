/*
 * Serves RSS and Atom feeds and article pages from JSON files read once, when the object is built,
 * so an edit to data/feeds shows only in a new instance, where a live site would show it at once.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import standin.StandInServer.Request;
import standin.StandInServer.Response;
import standin.WordPressAndBlogger.Post;
import standin.WordPressAndBlogger.Site;

/**
 * The news sites the RSS module reads: /rss/{name}.xml is the RSS 2.0 or Atom feed of
 * data/feeds/{name}.json (newest first; "s" or "q" keeps the items with every word of the query)
 * and /articles/{name}/{slug}.html the article page FeedSyncWorker may scrape, its text inside
 * article .entry-content next to parts a remove query drops (.share-buttons, .related). The blogs
 * also have their Atom feed, /feeds/{bloggerId}/posts/default, the address their post pages name.
 */
class FeedSites {

    static final class Item {
        String slug;
        String title;
        String date;
        String author;
        String summary;
        String content;
        String image;
    }

    static final class Feed {
        String title;
        String description;
        String format;
        List<Item> items = new ArrayList<>();
    }

    private final Map<String, Feed> feeds = new LinkedHashMap<>();
    private final WordPressAndBlogger posts;

    FeedSites(File dir, WordPressAndBlogger posts) throws IOException {
        this.posts = posts;
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            feeds.put(f.getName().replace(".json", ""), StandInServer.GSON.fromJson(StandInServer.readJson(f), Feed.class));
        }
    }

    Response handle(Request r) {
        String query = r.param("s") != null ? r.param("s") : r.param("q");
        if (r.path.startsWith("/rss/") && r.path.endsWith(".xml")) {
            String name = r.path.substring("/rss/".length(), r.path.length() - ".xml".length());
            Feed feed = feeds.get(name);
            if (feed == null) return Response.notFound();
            List<Item> items = new ArrayList<>();
            for (Item i : feed.items) {
                if (query == null || matches(i.title + " " + i.summary + " " + i.content, query)) items.add(i);
            }
            items.sort(Comparator.comparing((Item i) -> i.date).reversed());
            String link = r.base + "articles/" + name + "/";
            return "atom".equals(feed.format)
                    ? Response.text(200, "application/atom+xml; charset=UTF-8", atom(r.base, feed.title, link, r.base + r.path.substring(1), name, items))
                    : Response.text(200, "application/rss+xml; charset=UTF-8", rss(r.base, feed, link, name, items));
        }
        if (r.path.startsWith("/articles/")) {
            String[] parts = r.path.substring("/articles/".length()).split("/");
            Feed feed = parts.length == 2 ? feeds.get(parts[0]) : null;
            if (feed == null) return Response.notFound();
            for (Item i : feed.items) {
                if ((i.slug + ".html").equals(parts[1])) return Response.text(200, "text/html; charset=UTF-8", article(r.base, feed, i));
            }
            return Response.notFound();
        }
        // /feeds/{bloggerId}/posts/default
        String[] parts = r.path.substring("/feeds/".length()).split("/");
        // Every matching post goes into one feed with no paging, unlike Blogger's own feed, which
        // splits its entries by max-results and start-index.
        Site site = parts.length == 3 && parts[1].equals("posts") && parts[2].equals("default") ? posts.siteByBloggerId(parts[0]) : null;
        if (site == null) return Response.notFound();
        List<Item> items = new ArrayList<>();
        for (Post p : site.posts) {
            if (query != null && !matches(p.title + " " + p.text, query)) continue;
            Item i = new Item();
            i.slug = site.bloggerUrl(r.base, p);
            i.title = p.title;
            i.date = p.date + "Z";
            i.author = p.author;
            i.content = WordPressAndBlogger.content(r.base, p);
            items.add(i);
        }
        items.sort(Comparator.comparing((Item i) -> i.date).reversed());
        return Response.text(200, "application/atom+xml; charset=UTF-8",
                atom(r.base, site.title, r.base + "blogs/" + site.name + "/", r.base + r.path.substring(1), null, items));
    }

    private static String itemLink(String base, String feedName, Item i) {
        return feedName == null ? i.slug : base + "articles/" + feedName + "/" + i.slug + ".html";
    }

    private static String rss(String base, Feed feed, String link, String name, List<Item> items) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n<channel>\n")
                .append("<title>").append(esc(feed.title)).append("</title>\n<link>").append(esc(link)).append("</link>\n")
                .append("<description>").append(esc(feed.description)).append("</description>\n");
        for (Item i : items) {
            String url = itemLink(base, name, i);
            x.append("<item>\n<title>").append(esc(i.title)).append("</title>\n<link>").append(esc(url)).append("</link>\n")
                    .append("<guid isPermaLink=\"true\">").append(esc(url)).append("</guid>\n")
                    .append("<dc:creator>").append(esc(i.author)).append("</dc:creator>\n")
                    .append("<pubDate>").append(rfc822(i.date)).append("</pubDate>\n")
                    .append("<description>").append(esc(i.summary)).append("</description>\n")
                    .append("<content:encoded><![CDATA[").append(body(base, i)).append("]]></content:encoded>\n</item>\n");
        }
        return x.append("</channel>\n</rss>\n").toString();
    }

    private static String atom(String base, String title, String link, String self, String name, List<Item> items) {
        // When no item is left, updated gets a fixed time rather than the latest change to the
        // feed, which Atom asks that element to give.
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<feed xmlns=\"http://www.w3.org/2005/Atom\">\n<title>").append(esc(title)).append("</title>\n")
                .append("<id>").append(esc(self)).append("</id>\n")
                .append("<link rel=\"alternate\" type=\"text/html\" href=\"").append(esc(link)).append("\"/>\n")
                .append("<link rel=\"self\" href=\"").append(esc(self)).append("\"/>\n")
                .append("<updated>").append(items.isEmpty() ? "2024-01-01T00:00:00Z" : items.get(0).date).append("</updated>\n");
        for (Item i : items) {
            String url = itemLink(base, name, i);
            x.append("<entry>\n<id>").append(esc(url)).append("</id>\n<title>").append(esc(i.title)).append("</title>\n")
                    .append("<link rel=\"alternate\" type=\"text/html\" href=\"").append(esc(url)).append("\"/>\n")
                    .append("<author><name>").append(esc(i.author)).append("</name></author>\n")
                    .append("<published>").append(i.date).append("</published>\n<updated>").append(i.date).append("</updated>\n");
            if (i.summary != null) x.append("<summary>").append(esc(i.summary)).append("</summary>\n");
            x.append("<content type=\"html\">").append(esc(body(base, i))).append("</content>\n</entry>\n");
        }
        return x.append("</feed>\n").toString();
    }

    private static String body(String base, Item i) {
        String html = i.content == null ? "" : i.content.replace("{base}", base);
        return i.image == null ? html : "<p><img src=\"" + base + i.image + "\" alt=\"\"></p>\n" + html;
    }

    private static String article(String base, Feed feed, Item i) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(i.title) + " - " + esc(feed.title) + "</title>\n"
                + (i.image != null ? "<meta property=\"og:image\" content=\"" + base + i.image + "\">\n" : "")
                + "</head>\n<body>\n<nav class=\"menu\"><a href=\"" + base + "\">" + esc(feed.title) + "</a></nav>\n"
                + "<article>\n<h1 class=\"entry-title\">" + esc(i.title) + "</h1>\n<div class=\"entry-content\">\n"
                + body(base, i) + "\n<div class=\"share-buttons\">Share this article</div>\n</div>\n"
                + "<aside class=\"related\">More from " + esc(feed.title) + "</aside>\n</article>\n"
                + "<footer>" + esc(feed.title) + "</footer>\n</body></html>\n";
    }

    private static boolean matches(String text, String query) {
        String haystack = text.replaceAll("<[^>]*>", " ").toLowerCase(Locale.ROOT);
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!haystack.contains(word)) return false;
        }
        return true;
    }

    /**
     * "2024-05-01T08:00:00Z" as RSS writes dates: "Wed, 01 May 2024 08:00:00 +0000".
     */
    private static String rfc822(String isoDate) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            in.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = in.parse(isoDate);
            SimpleDateFormat out = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
            out.setTimeZone(TimeZone.getTimeZone("UTC"));
            return out.format(d);
        } catch (Exception e) {
            return isoDate;
        }
    }

    private static String esc(String s) {
        return WordPressAndBlogger.escape(s);
    }
}
