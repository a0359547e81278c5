package app.feed;

import android.content.Context;
import android.text.TextUtils;

import app.core.AppRemoteConfig;
import app.cache.model.category.Feed;
import app.cache.model.category.PagePosition;
import app.cache.feed.item.FeedItemFooter;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DateUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import k.a.i.f_2;
import k.a.i.h_2;
import k.a.i.m;
import k.a.j.g_2;

public class FeedParser {

    /**
     * Input is cut to 2048 chars before parsing. A result longer than 156 chars becomes 156 chars
     * plus "…", so 157 in all. Null or empty input, or a parse failure, gives "".
     */
    public final String toSnippet(String sntFullText) {
        String sntResult = "";
        if (!TextUtils.isEmpty(sntFullText)) {
            try {
                if (sntFullText.length() > 2048) {
                    sntFullText = sntFullText.substring(0, 2048);
                }
                h_2 hSnippetTest = k.a.c_2.e(sntFullText, "", g_2.b());
                sntResult = hSnippetTest.q1();
            } catch (Exception ignored) {
                return sntResult;
            }
            try {
                if (sntResult.length() > 156) {
                    sntResult = sntResult.substring(0, 156) + "…";
                }
            } catch (Exception ignored) {
            }
        }
        return sntResult;
    }

    public boolean isRssFeed = true;

    /**
     * Parses a raw feed stream into positions. The list comes back in reverse of feed order, and
     * each item's fields are filled with the isRssFeed value that selectItemsFromStream has just
     * set.
     */
    public List<PagePosition> parseStream(Context appCxt, Feed feed, InputStream inputStream) throws IOException {
        List<PagePosition> feedItems = new ArrayList<>();
        k.a.l.c_2 itemElements = selectItemsFromStream(inputStream);
        // Items are processed from last to first.
        for (int i = itemElements.size() - 1; i >= 0; i--) {
            h_2 itemElement = null;
            h_2 contentElement = null;
            String pageTitle = "";
            String pageAuthor = "";
            String pagePubDate = "";
            String pageImageUrl = "";
            long pageTimestamp = 0;
            String pageLink = "";
            String pageContent = "";
            try {
                itemElement = (h_2) itemElements.get(i);
                // Title ...
                pageTitle = getChildText(itemElement, "title");
                // Author ...
                pageAuthor = getAuthor(itemElement, isRssFeed);
                // PubDate ...
                pagePubDate = getPubDate(itemElement);
                // Timestamp ...
                if (!TextUtils.isEmpty(pagePubDate)) {
                    pageTimestamp = DateUtils2.parseDate(pagePubDate, false);
                }
                // A missing or unparsed date gives 0 here, so the current time is used instead.
                // Items never carry a 0 timestamp.
                if (pageTimestamp == 0) {
                    pageTimestamp = DateUtils2.now();
                }
                // Link ...
                pageLink = getLink(itemElement, isRssFeed);
                // Content ...
                String rawContent = getContent(itemElement, isRssFeed);
                contentElement = HtmlUtils.cleanContent(k.a.c_2.e(rawContent, "", g_2.b()).t1());
                pageContent = contentElement.O0();
            } catch (Exception ignored) {
                // Any failure while reading title, author, date, link or content drops this item
                // and moves on to the next one.
                continue;
            }
            try {
                // Image from the content's "img" tags ...
                pageImageUrl = HtmlUtils.findImageUrl(contentElement.k1("img"), pageLink);
            } catch (Exception ignored) {
                continue;
            }
            if (TextUtils.isEmpty(pageImageUrl)) {
                try {
                    pageImageUrl = HtmlUtils.findItemImageUrl(itemElement, pageLink);
                    if (TextUtils.isEmpty(pageImageUrl)) {
                        String elementUrl = getChildText(itemElement, "URL");
                        String extTest = elementUrl.toLowerCase(Locale.US);
                        // Uses contains rather than endsWith, so a URL with a query string, such
                        // as "pic.PNG?w=300", still matches once it is lowercased.
                        if (
                                extTest.contains(".jpg") ||
                                        extTest.contains(".jpeg") ||
                                        extTest.contains(".png") ||
                                        extTest.contains(".gif")
                        ) {
                            pageImageUrl = elementUrl;
                        }
                    }
                    // An image found outside the content is put in front of it.
                    if (!TextUtils.isEmpty(pageImageUrl)) {
                        String pageImageHtml = HtmlUtils.imageHtml(pageImageUrl);
                        pageContent = pageImageHtml + pageContent;
                    }
                } catch (Exception ignored) {
                }
            }
            try {
                // An item is kept if it has a title or content. The content may consist only of
                // the image HTML added above.
                if (
                        !TextUtils.isEmpty(pageTitle) ||
                                !TextUtils.isEmpty(pageContent)
                ) {
                    PagePosition position = new PagePosition();
                    position.feedId = feed.id;
                    position.feedBrand = feed.brand;
                    position.feedCategory = feed.category;
                    position.feedLanguage = feed.language;
                    position.title = pageTitle;
                    position.author = pageAuthor;
                    position.pubDate = pagePubDate;
                    position.timestamp = pageTimestamp;
                    position.link = pageLink;
                    position.imageUrl = pageImageUrl;
                    position.content = pageContent;
                    position.snippet = toSnippet(pageContent);
                    // Every parsed item starts as new and unread.
                    position.isNew = 1;
                    position.isRead = 0;
                    // Outside the countries that isSafeCountry accepts, an item is dropped when
                    // the combined title and content contain any word from the remote list. The
                    // content checked includes any image HTML added above.
                    if (AppPreferences.isSafeCountry(appCxt)) {
                        feedItems.add(position);
                    } else if (
                            !AppUtils.containsAnyWord(
                                    (TextUtils.isEmpty(pageTitle) ? "" : pageTitle) +
                                            (TextUtils.isEmpty(pageContent) ? "" : pageContent),
                                    AppRemoteConfig.getUnsafeWordsJson()
                            )
                    ) {
                        feedItems.add(position);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return feedItems;
    }

    /**
     * The loop body is the same as in parseStream; a change to one should be made to both so the
     * two entry points give the same items.
     */
    public List<PagePosition> parseDocument(Context appCxt, Feed feed, f_2 feedDocument) {
        List<PagePosition> feedItems = new ArrayList<>();
        k.a.l.c_2 itemElements = selectItemsFromDocument(feedDocument);
        // Items are processed from last to first.
        for (int i = itemElements.size() - 1; i >= 0; i--) {
            h_2 itemElement = null;
            h_2 contentElement = null;
            String pageTitle = "";
            String pageAuthor = "";
            String pagePubDate = "";
            String pageImageUrl = "";
            long pageTimestamp = 0;
            String pageLink = "";
            String pageContent = "";
            try {
                itemElement = (h_2) itemElements.get(i);
                // Title ...
                pageTitle = getChildText(itemElement, "title");
                // Author ...
                pageAuthor = getAuthor(itemElement, isRssFeed);
                // PubDate ...
                pagePubDate = getPubDate(itemElement);
                // Timestamp ...
                if (!TextUtils.isEmpty(pagePubDate)) {
                    pageTimestamp = DateUtils2.parseDate(pagePubDate, false);
                }
                if (pageTimestamp == 0) {
                    pageTimestamp = DateUtils2.now();
                }
                // Link ...
                pageLink = getLink(itemElement, isRssFeed);
                // Content ...
                String rawContent = getContent(itemElement, isRssFeed);
                contentElement = HtmlUtils.cleanContent(k.a.c_2.e(rawContent, "", g_2.b()).t1());
                pageContent = contentElement.O0();
            } catch (Exception ignored) {
                continue;
            }
            try {
                // Image from the content's "img" tags ...
                pageImageUrl = HtmlUtils.findImageUrl(contentElement.k1("img"), pageLink);
            } catch (Exception ignored) {
                continue;
            }
            if (TextUtils.isEmpty(pageImageUrl)) {
                try {
                    pageImageUrl = HtmlUtils.findItemImageUrl(itemElement, pageLink);
                    if (TextUtils.isEmpty(pageImageUrl)) {
                        String elementUrl = getChildText(itemElement, "URL");
                        String extTest = elementUrl.toLowerCase(Locale.US);
                        if (
                            extTest.contains(".jpg") ||
                                extTest.contains(".jpeg") ||
                                extTest.contains(".png") ||
                                extTest.contains(".gif")
                        ) {
                            pageImageUrl = elementUrl;
                        }
                    }
                    // An image found outside the content is put in front of it.
                    if (!TextUtils.isEmpty(pageImageUrl)) {
                        String pageImageHtml = HtmlUtils.imageHtml(pageImageUrl);
                        pageContent = pageImageHtml + pageContent;
                    }
                } catch (Exception ignored) {
                }
            }
            try {
                if (
                    !TextUtils.isEmpty(pageTitle) ||
                      !TextUtils.isEmpty(pageContent)
                ) {
                    PagePosition position = new PagePosition();
                    position.feedId = feed.id;
                    position.feedBrand = feed.brand;
                    position.feedCategory = feed.category;
                    position.feedLanguage = feed.language;
                    position.title = pageTitle;
                    position.author = pageAuthor;
                    position.pubDate = pagePubDate;
                    position.timestamp = pageTimestamp;
                    position.link = pageLink;
                    position.imageUrl = pageImageUrl;
                    position.content = pageContent;
                    position.snippet = toSnippet(pageContent);
                    position.isNew = 1;
                    position.isRead = 0;
                    if (AppPreferences.isSafeCountry(appCxt)) {
                        feedItems.add(position);
                    } else if (
                        !AppUtils.containsAnyWord(
                        (TextUtils.isEmpty(pageTitle) ? "" : pageTitle) +
                          (TextUtils.isEmpty(pageContent) ? "" : pageContent),
                            AppRemoteConfig.getUnsafeWordsJson()
                        )
                    ) {
                        feedItems.add(position);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return feedItems;
    }

    /**
     * Returns the first matching child's value, or "" when there is none. A null parent or any
     * failure also gives "".
     */
    public final String getChildText(h_2 parent, String childName) {
        String childText = "";
        try {
            k.a.l.c_2 children = parent.k1(childName);
            if (!children.isEmpty()) {
                for (h_2 child : children) {
                    // Only direct children of the parent count.
                    if (child != null && child.P().o1().equals(parent.o1())) {
                        childText = child.q1();
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return childText;
    }

    /**
     * Items stay in document order here, not reversed. An item is added even when no video id is
     * found. The isRssFeed flag used for getLink comes from selectItemsFromDocument.
     */
    public List<FeedItemFooter> parseVideos(int videoBrand, f_2 feedDocument) {
        List<FeedItemFooter> videoItems = new ArrayList<>();
        k.a.l.c_2 itemElements = selectItemsFromDocument(feedDocument);
        DecimalFormat dFormatViews = new DecimalFormat("#,###,###");
        for (int i = 0; i < itemElements.size(); i++) {
            try {
                h_2 itemElement = (h_2) itemElements.get(i);
                // Video id ...
                String videoId = "";
                // Id sources are tried in order: yt|videoId, then id, then the id taken from the
                // item link.
                h_2 ytVideoId = itemElement.l1("yt|videoId");
                if (ytVideoId != null) {
                    videoId = ytVideoId.q1();
                }
                if (TextUtils.isEmpty(videoId)) {
                    h_2 e_idTag = itemElement.l1("id");
                    if (e_idTag != null) {
                        String videoIdDelimiter = "yt:video:";
                        // "yt:video:abc123" becomes "abc123". An id without the prefix is used
                        // unchanged.
                        videoId = e_idTag.q1().replace(videoIdDelimiter, "");
                    }
                }
                if (TextUtils.isEmpty(videoId)) {
                    String chkVideoId = HtmlUtils.getYoutubeVideoId(getLink(itemElement, isRssFeed));
                    if (!TextUtils.isEmpty(chkVideoId)) {
                        videoId = chkVideoId;
                    }
                }
                // Title ...
                String pageTitle = getChildText(itemElement, "title");
                // Author ...
                String pageAuthor = getAuthor(itemElement, isRssFeed);
                // PubDate ...
                String pagePubDate = getPubDate(itemElement);
                // Timestamp ...
                long pageTimestamp = 0;
                if (!TextUtils.isEmpty(pagePubDate)) {
                    pageTimestamp = DateUtils2.parseDate(pagePubDate, false);
                }
                if (pageTimestamp == 0) {
                    pageTimestamp = DateUtils2.now();
                }
                // Thumbnail, views ...
                String pageImageUrl = "";
                String pageViews = "";
                m e_thumbTag = itemElement.l1("media|thumbnail");
                if (e_thumbTag != null) {
                    // noinspection ConstantConditions
                    pageImageUrl = e_thumbTag.h("url");
                }
                // A thumbnail URL is built from the video id only when the item has no media
                // thumbnail and an id was found.
                if (TextUtils.isEmpty(pageImageUrl) && !TextUtils.isEmpty(videoId)) {
                    //YouTube.
                    pageImageUrl = String.format("http://img.youtube.com/vi/%s/0.jpg", videoId);
                }
                m e_statTag = itemElement.l1("media|statistics");
                if (e_statTag != null) {
                    // noinspection ConstantConditions
                    pageViews = e_statTag.h("views");
                    // If formatting fails, the raw views value from the attribute is kept. The
                    // "#,###,###" pattern groups digits by thousands.
                    try {
                        pageViews = AppUtils.formatNumber(dFormatViews, pageViews);
                    } catch (Exception ignored) {
                    }
                }
                FeedItemFooter item = new FeedItemFooter();
                item.footerFlags = videoBrand;
                item.footerText = videoId;
                item.title = pageTitle;
                item.author = pageAuthor;
                item.pubDate = pagePubDate;
                item.timestamp = pageTimestamp;
                item.views = pageViews;
                item.imageUrl = pageImageUrl;
                videoItems.add(item);
            } catch (Exception ignored) {
            }
        }
        return videoItems;
    }

    /**
     * RSS reads dc|creator and Atom reads author/name. If either gives nothing, both fall back to
     * a plain author child.
     */
    public final String getAuthor(h_2 parent, boolean isRssFeed) {
        String author = "";
        if (isRssFeed) {
            author = getChildText(parent, "dc|creator");
        } else {
            h_2 authorElement = parent.K0("author").l();
            if (authorElement != null) {
                h_2 nameElement = authorElement.K0("name").l();
                if (nameElement != null) {
                    author = nameElement.q1();
                }
            }
        }
        if (TextUtils.isEmpty(author)) {
            author = getChildText(parent, "author");
        }
        return author;
    }

    /**
     * Sources are tried in order: fulltext, then content|encoded or content, then description or
     * summary, then the media description. The extra HTML from extraContentHtml is always
     * appended, even when every source is empty.
     */
    public final String getContent(h_2 parent, boolean isRssFeed) {
        String content = getChildText(parent, "fulltext");
        if (TextUtils.isEmpty(content)) {
            content = getChildText(parent, isRssFeed ? "content|encoded" : "content");
            if (TextUtils.isEmpty(content)) {
                content = getChildText(parent, isRssFeed ? "description" : "summary");
                if (TextUtils.isEmpty(content)) {
                    String videoId = "";
                    String videoDesc = "";
                    h_2 ytVideoId = parent.l1("yt|videoId");
                    h_2 mediaDesc = parent.l1("media|description");
                    if (ytVideoId != null && mediaDesc != null) {
                        videoId = ytVideoId.q1();
                        content = mediaDesc.q1();
                        // The embed is put in front only when the description does not already
                        // contain the video id. This avoids a second reference to the same video.
                        if (!TextUtils.isEmpty(videoId) && !content.contains(videoId)) {
                            videoDesc = HtmlUtils.embedHtml(String.format("https://www.youtube.com/embed/%s?feature=oembed", videoId));
                            content = videoDesc + " " + content;
                        }
                    }
                }
            }
        }
        return content + HtmlUtils.extraContentHtml(parent);
    }

    /**
     * Date tags are tried in a fixed order and the first non-empty one wins. When none is found
     * the result is "", which parsing then turns into the current time.
     */
    public final String getPubDate(h_2 parent) {
        String pubDate = getChildText(parent, "pubDate");
        if (TextUtils.isEmpty(pubDate)) {
            pubDate = getChildText(parent, "dc|date");
            if (TextUtils.isEmpty(pubDate)) {
                pubDate = getChildText(parent, "published");
                if (TextUtils.isEmpty(pubDate)) {
                    pubDate = getChildText(parent, "updated");
                    if (TextUtils.isEmpty(pubDate)) {
                        pubDate = getChildText(parent, "atom|updated");
                        if (TextUtils.isEmpty(pubDate)) {
                            pubDate = getChildText(parent, "atom|published");
                            if (TextUtils.isEmpty(pubDate)) {
                                pubDate = getChildText(parent, "a10|updated");
                                if (TextUtils.isEmpty(pubDate)) {
                                    pubDate = getChildText(parent, "date");
                                    if (TextUtils.isEmpty(pubDate)) {
                                        pubDate = getChildText(parent, "publishedDate");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return pubDate;
    }

    public final k.a.l.c_2 selectItemsFromStream(InputStream inputStream) throws IOException {
        k.a.l.c_2 itemsTest = null;
        // The whole stream is consumed by AppUtils.readStream before any items are selected.
        h_2 hNode = k.a.c_2.e(AppUtils.readStream(inputStream), "", g_2.k());
        itemsTest = hNode.k1("channel").s("item"); // RSS
        // Reset on every call and left false only when Atom entries are found; RDF and feed/item
        // matches count as RSS. getAuthor, getLink and getContent get this flag from their
        // callers, so items must be selected before any item is read.
        isRssFeed = true;
        if (itemsTest.isEmpty()) {
            itemsTest = hNode.k1("feed").s("entry"); // Atom
            if (itemsTest.isEmpty()) {
                itemsTest = hNode.k1("rdf|rdf").s("item"); // RDF
                if (itemsTest.isEmpty()) {
                    itemsTest = hNode.k1("feed").s("item"); // Feed[RDF]
                }
            } else {
                isRssFeed = false;
            }
        }
        return itemsTest;
    }

    public final k.a.l.c_2 selectItemsFromDocument(f_2 feedDocument) {
        k.a.l.c_2 itemsTest = null;
        itemsTest = feedDocument.k1("channel").s("item"); // RSS
        // Same rule as selectItemsFromStream: selecting items is what sets isRssFeed for the loop
        // that follows.
        isRssFeed = true;
        if (itemsTest.isEmpty()) {
            itemsTest = feedDocument.k1("feed").s("entry"); // Atom
            if (itemsTest.isEmpty()) {
                itemsTest = feedDocument.k1("rdf|rdf").s("item"); // RDF
                if (itemsTest.isEmpty()) {
                    itemsTest = feedDocument.k1("feed").s("item"); // Feed[RDF]
                }
            } else {
                isRssFeed = false;
            }
        }
        return itemsTest;
    }

    public final String getLink(h_2 parent, boolean isRssFeed) {
        String link = "";
        if (isRssFeed) {
            link = getChildText(parent, "link");
        } else {
            // Atom links are tried in order: rel=alternate, then type=text/html, then any link
            // with an href. Only the first one that passes the same parent check as getChildText
            // is used.
            k.a.l.c_2 itemLinks = parent.k1("link[rel=alternate]");
            if (itemLinks.isEmpty()) {
                itemLinks = parent.k1("link[type=text/html]");
                if (itemLinks.isEmpty()) {
                    itemLinks = parent.k1("link[href]");
                }
            }
            if (!itemLinks.isEmpty()) {
                for (h_2 itemLink : itemLinks) {
                    if (itemLink != null && itemLink.P().o1().equals(parent.o1())) {
                        link = itemLink.h("href");
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(link)) {
            link = getChildText(parent, "feedburner|origLink");
            if (TextUtils.isEmpty(link)) {
                try {
                    link = getChildText(parent, "guid");
                    if (TextUtils.isEmpty(link)) {
                        link = getChildText(parent, "id");
                    }
                    // A guid or id counts as a link only if it looks like an http or https URL. A
                    // plain identifier such as "tag-1234" fails the pattern and leaves the link
                    // empty. The feedburner link is not checked this way.
                    if (!link.matches("^http(s{0,1})://[a-zA-Z0-9_/\\-\\.]+\\.([A-Za-z/]{2,5})[a-zA-Z0-9_/\\&\\?\\=\\-\\.\\~\\%]*")) {
                        link = "";
                    }
                } catch (Exception ignored) {
                }
            }
        }
        try {
            // A link ending in .mp3 or .mp4 is replaced by the guid or id when that matches the
            // same URL pattern. Otherwise the media link is kept.
            if (
                    link.toLowerCase(Locale.US).endsWith(".mp3") ||
                            link.toLowerCase(Locale.US).endsWith(".mp4")
            ) {
                String tmpLinkTest = getChildText(parent, "guid");
                if (TextUtils.isEmpty(tmpLinkTest)) {
                    tmpLinkTest = getChildText(parent, "id");
                }
                if (
                        tmpLinkTest.matches("^http(s{0,1})://[a-zA-Z0-9_/\\-\\.]+\\.([A-Za-z/]{2,5})[a-zA-Z0-9_/\\&\\?\\=\\-\\.\\~\\%]*")
                ) {
                    // Prefer the guid/id link over a media file link ...
                    link = tmpLinkTest;
                }
            }
        } catch (Exception ignored) {
        }
        return link;
    }

}
