/*
 * Turns RSS, Atom and RDF feed XML into app entries. parseStream reads raw bytes and parseDocument
 * takes an already parsed jsoup Document; both build PagePosition records, while parseVideos
 * builds FeedItemFooter records for video feeds. Each of these first calls a selectItems method,
 * which picks the item elements and sets the shared isRssFeed field, and then reads every item
 * through the getChildText-based helpers for title, author, date, link and content. An item that
 * throws while being read is skipped rather than failing the whole feed, and outside safe
 * countries an entry whose text matches the remote word list is dropped.
 */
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

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.parser.Parser;

public class FeedParser {

    /**
     * Builds a plain-text preview from HTML. Input longer than 2048 characters is cut before
     * parsing, which bounds the parse work, and the tag-free text is then cut to 156 characters
     * plus an ellipsis. Example: 3000 characters of HTML have their first 2048 parsed; if that
     * gives 400 characters of text, the result is 156 characters plus "…", 157 in all. Null or
     * empty input, or a parse failure, gives "".
     */
    public final String toSnippet(String sntFullText) {
        String sntResult = "";
        if (!TextUtils.isEmpty(sntFullText)) {
            try {
                if (sntFullText.length() > 2048) {
                    sntFullText = sntFullText.substring(0, 2048);
                }
                Element hSnippetTest = org.jsoup.Jsoup.parse(sntFullText, "", Parser.htmlParser());
                sntResult = hSnippetTest.text();
            } catch (Exception ignored) {
                // A parse failure returns the still empty result, so the caller gets no snippet
                // instead of an exception.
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

    /**
     * Set by selectItemsFromStream and selectItemsFromDocument and read by the parse methods,
     * which pass it to getAuthor, getLink and getContent. It describes the feed whose items were
     * selected last, so those per-item reads are only right after the selection for the same feed.
     */
    public boolean isRssFeed = true;

    /**
     * Reads the whole stream through selectItemsFromStream and walks the items from last to first,
     * so the returned list is in reverse document order. Only reading the stream can throw
     * IOException; every per-item failure is caught and skips or keeps the item as described
     * below.
     */
    public List<PagePosition> parseStream(Context appCxt, Feed feed, InputStream inputStream) throws IOException {
        List<PagePosition> feedItems = new ArrayList<>();
        org.jsoup.select.Elements itemElements = selectItemsFromStream(inputStream);
        // Items are processed from last to first.
        for (int i = itemElements.size() - 1; i >= 0; i--) {
            Element itemElement = null;
            Element contentElement = null;
            String pageTitle = "";
            String pageAuthor = "";
            String pagePubDate = "";
            String pageImageUrl = "";
            long pageTimestamp = 0;
            String pageLink = "";
            String pageContent = "";
            // Any exception while reading title, author, date, link or content skips this item
            // through continue, so one malformed entry does not cost the rest of the feed.
            try {
                itemElement = (Element) itemElements.get(i);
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
                // A result of 0 from DateUtils2.parseDate is taken as unparsed, and an empty date
                // leaves 0 as well; both cases take the current time, so every entry gets a
                // nonzero timestamp.
                if (pageTimestamp == 0) {
                    pageTimestamp = DateUtils2.now();
                }
                // Link ...
                pageLink = getLink(itemElement, isRssFeed);
                // Content ...
                String rawContent = getContent(itemElement, isRssFeed);
                // The raw content is parsed as HTML, its body goes through HtmlUtils.cleanContent,
                // and the cleaned HTML becomes the stored content. The cleaned element is kept
                // because the image search below selects its img tags.
                contentElement = HtmlUtils.cleanContent(org.jsoup.Jsoup.parse(rawContent, "", Parser.htmlParser()).body());
                pageContent = contentElement.html();
            } catch (Exception ignored) {
                continue;
            }
            try {
                // Image from the content's "img" tags ...
                pageImageUrl = HtmlUtils.findImageUrl(contentElement.select("img"), pageLink);
            } catch (Exception ignored) {
                // A failure in this search drops the item, unlike the later image fallbacks, whose
                // failures are ignored.
                continue;
            }
            // Fallback order when the content has no image: HtmlUtils.findItemImageUrl on the item
            // element, then a direct URL child whose text contains .jpg, .jpeg, .png or .gif in
            // any letter case. Example: a URL child of "photo.JPG" is lowercased only for the
            // test, matches, and is used unchanged.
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
                // An item needs a title or some content to be kept; one with neither is dropped
                // without notice.
                if (
                        !TextUtils.isEmpty(pageTitle) ||
                                !TextUtils.isEmpty(pageContent)
                ) {
                    PagePosition position = new PagePosition();
                    position.feedId = feed.id;
                    position.feedBrand = feed.brand;
                    position.feedCategory = feed.category;
                    position.feedLanguage = feed.language;
                    // The feed's title and switches go with each entry: the all-items list shows
                    // entries of the feeds shown in home only.
                    position.feedTitle = feed.title;
                    position.isShowInHome = feed.isShowInHome;
                    position.isVisitWebsite = feed.isVisitWebsite;
                    position.title = pageTitle;
                    position.author = pageAuthor;
                    position.pubDate = pagePubDate;
                    // Also under the names FeedSyncWorker matches and copies.
                    position.date = pagePubDate;
                    position.timestamp = pageTimestamp;
                    position.link = pageLink;
                    position.imageUrl = pageImageUrl;
                    position.content = pageContent;
                    // The snippet is taken after any image HTML has been prepended; since
                    // toSnippet keeps only the text, an img tag adds no words to it. The
                    // description gets the same value.
                    position.snippet = toSnippet(pageContent);
                    position.description = position.snippet;
                    // Every parsed entry starts as new and unread.
                    position.isNew = 1;
                    position.isRead = 0;
                    // In a safe country every built entry is added. Otherwise the title and
                    // content HTML are joined and checked against the words from
                    // AppRemoteConfig.getUnsafeWordsJson, and the entry is added only when
                    // containsAnyWord finds none.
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
        // The list is empty when no items are recognized or when every item was skipped or
        // filtered.
        return feedItems;
    }

    /**
     * Runs the same per-item steps as parseStream on a Document parsed elsewhere, so it declares
     * no IOException. Item selection goes through selectItemsFromDocument, which also sets
     * isRssFeed before the per-item reads use it.
     */
    public List<PagePosition> parseDocument(Context appCxt, Feed feed, Document feedDocument) {
        List<PagePosition> feedItems = new ArrayList<>();
        org.jsoup.select.Elements itemElements = selectItemsFromDocument(feedDocument);
        // Items are processed from last to first.
        for (int i = itemElements.size() - 1; i >= 0; i--) {
            Element itemElement = null;
            Element contentElement = null;
            String pageTitle = "";
            String pageAuthor = "";
            String pagePubDate = "";
            String pageImageUrl = "";
            long pageTimestamp = 0;
            String pageLink = "";
            String pageContent = "";
            try {
                itemElement = (Element) itemElements.get(i);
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
                contentElement = HtmlUtils.cleanContent(org.jsoup.Jsoup.parse(rawContent, "", Parser.htmlParser()).body());
                pageContent = contentElement.html();
            } catch (Exception ignored) {
                // As in parseStream, a failure while reading the core fields skips only this item.
                continue;
            }
            try {
                // Image from the content's "img" tags ...
                pageImageUrl = HtmlUtils.findImageUrl(contentElement.select("img"), pageLink);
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
                    // The feed's title and switches go with each entry: the all-items list shows
                    // entries of the feeds shown in home only.
                    position.feedTitle = feed.title;
                    position.isShowInHome = feed.isShowInHome;
                    position.isVisitWebsite = feed.isVisitWebsite;
                    position.title = pageTitle;
                    position.author = pageAuthor;
                    position.pubDate = pagePubDate;
                    // Also under the names FeedSyncWorker matches and copies.
                    position.date = pagePubDate;
                    position.timestamp = pageTimestamp;
                    position.link = pageLink;
                    position.imageUrl = pageImageUrl;
                    position.content = pageContent;
                    position.snippet = toSnippet(pageContent);
                    position.description = position.snippet;
                    position.isNew = 1;
                    position.isRead = 0;
                    // The safe-country check runs again for each kept item, and each
                    // unsafe-country item rebuilds the joined title and content text before it is
                    // matched.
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
     * Returns the text of the first matching child of parent, or "" when nothing matches, parent
     * is null, or anything throws. Callers rely on the "" result to chain TextUtils.isEmpty
     * fallbacks, as in getPubDate.
     */
    public final String getChildText(Element parent, String childName) {
        String childText = "";
        try {
            // select searches all descendants, and a name may carry a namespace prefix in the
            // ns|tag form, as in dc|creator for a dc:creator element.
            org.jsoup.select.Elements children = parent.select(childName);
            if (!children.isEmpty()) {
                for (Element child : children) {
                    // Only direct children of the parent count.
                    if (child != null && child.parent().tagName().equals(parent.tagName())) {
                        // The first match that passes wins and later duplicates are ignored. The
                        // test compares tag names, so a deeper element whose own parent shares the
                        // item's tag name also passes.
                        childText = child.text();
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return childText;
    }

    /**
     * Walks the items in document order, unlike the PagePosition parsers, and makes one
     * FeedItemFooter per item, with videoBrand stored in footerFlags and the video id in
     * footerText. Only an exception drops an item; empty id, title or image still produce one.
     */
    public List<FeedItemFooter> parseVideos(int videoBrand, Document feedDocument) {
        List<FeedItemFooter> videoItems = new ArrayList<>();
        org.jsoup.select.Elements itemElements = selectItemsFromDocument(feedDocument);
        // The pattern groups digits in threes. The views text comes from AppUtils.formatNumber
        // with it, and the raw views attribute stays if that call throws.
        DecimalFormat dFormatViews = new DecimalFormat("#,###,###");
        for (int i = 0; i < itemElements.size(); i++) {
            try {
                Element itemElement = (Element) itemElements.get(i);
                // Video id ...
                String videoId = "";
                // Video id order: the yt:videoId element, then an id element with the yt:video:
                // prefix removed, then whatever HtmlUtils.getYoutubeVideoId takes from the item
                // link. Example: an id of "yt:video:abc" gives "abc".
                Element ytVideoId = itemElement.selectFirst("yt|videoId");
                if (ytVideoId != null) {
                    videoId = ytVideoId.text();
                }
                if (TextUtils.isEmpty(videoId)) {
                    Element e_idTag = itemElement.selectFirst("id");
                    if (e_idTag != null) {
                        String videoIdDelimiter = "yt:video:";
                        videoId = e_idTag.text().replace(videoIdDelimiter, "");
                    }
                }
                if (TextUtils.isEmpty(videoId)) {
                    // getLink reads isRssFeed as set by the selectItemsFromDocument call at the
                    // top of this method.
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
                Node e_thumbTag = itemElement.selectFirst("media|thumbnail");
                if (e_thumbTag != null) {
                    // noinspection ConstantConditions
                    pageImageUrl = e_thumbTag.attr("url");
                }
                // With no media thumbnail url but with a video id, the thumbnail is built from
                // YouTube's image host for that id; with neither, imageUrl stays empty.
                if (TextUtils.isEmpty(pageImageUrl) && !TextUtils.isEmpty(videoId)) {
                    //YouTube.
                    pageImageUrl = String.format("http://img.youtube.com/vi/%s/0.jpg", videoId);
                }
                Node e_statTag = itemElement.selectFirst("media|statistics");
                if (e_statTag != null) {
                    // noinspection ConstantConditions
                    pageViews = e_statTag.attr("views");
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
     * For RSS it reads a direct dc:creator child. For Atom it reads the name inside the first
     * author element found at any depth. Either way an empty result falls back to the text of a
     * direct author child, which for an Atom author includes the text of all its child elements.
     */
    public final String getAuthor(Element parent, boolean isRssFeed) {
        String author = "";
        if (isRssFeed) {
            author = getChildText(parent, "dc|creator");
        } else {
            Element authorElement = parent.getElementsByTag("author").first();
            if (authorElement != null) {
                Element nameElement = authorElement.getElementsByTag("name").first();
                if (nameElement != null) {
                    author = nameElement.text();
                }
            }
        }
        if (TextUtils.isEmpty(author)) {
            author = getChildText(parent, "author");
        }
        return author;
    }

    /**
     * Takes the first non-empty source in this order: fulltext, then content:encoded for RSS or
     * content for Atom, then description for RSS or summary for Atom, then a YouTube media
     * description.
     */
    public final String getContent(Element parent, boolean isRssFeed) {
        String content = getChildText(parent, "fulltext");
        if (TextUtils.isEmpty(content)) {
            content = getChildText(parent, isRssFeed ? "content|encoded" : "content");
            if (TextUtils.isEmpty(content)) {
                content = getChildText(parent, isRssFeed ? "description" : "summary");
                if (TextUtils.isEmpty(content)) {
                    String videoId = "";
                    String videoDesc = "";
                    Element ytVideoId = parent.selectFirst("yt|videoId");
                    Element mediaDesc = parent.selectFirst("media|description");
                    // This branch needs both yt:videoId and media:description. When the
                    // description does not already contain the id, an embed for the id is put
                    // before it; if either element is missing, content stays empty.
                    if (ytVideoId != null && mediaDesc != null) {
                        videoId = ytVideoId.text();
                        content = mediaDesc.text();
                        if (!TextUtils.isEmpty(videoId) && !content.contains(videoId)) {
                            videoDesc = HtmlUtils.embedHtml(String.format("https://www.youtube.com/embed/%s?feature=oembed", videoId));
                            content = videoDesc + " " + content;
                        }
                    }
                }
            }
        }
        // HtmlUtils.extraContentHtml for the item is always appended, so whatever it returns is
        // part of the result even when every source above was empty.
        return content + HtmlUtils.extraContentHtml(parent);
    }

    /**
     * Tries nine date elements in order, from pubDate through publishedDate, and returns the first
     * non-empty text as written, or "" when none has any. Parsing the text into a timestamp is
     * left to the callers.
     */
    public final String getPubDate(Element parent) {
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

    /**
     * Reads the whole stream into one string and parses it with the XML parser, then tries four
     * layouts in order: channel items (RSS), feed entries (Atom), rdf:RDF items, and feed items.
     * It returns the first non-empty set, or an empty one when all four are empty.
     */
    public final org.jsoup.select.Elements selectItemsFromStream(InputStream inputStream) throws IOException {
        org.jsoup.select.Elements itemsTest = null;
        Element hNode = org.jsoup.Jsoup.parse(AppUtils.readStream(inputStream), "", Parser.xmlParser());
        itemsTest = hNode.select("channel").select("item"); // RSS
        // The flag is reset on every call and set to false only when Atom entries are found, so
        // the RDF and feed-item layouts are read with the RSS rules.
        isRssFeed = true;
        if (itemsTest.isEmpty()) {
            itemsTest = hNode.select("feed").select("entry"); // Atom
            if (itemsTest.isEmpty()) {
                itemsTest = hNode.select("rdf|rdf").select("item"); // RDF
                if (itemsTest.isEmpty()) {
                    itemsTest = hNode.select("feed").select("item"); // Feed[RDF]
                }
            } else {
                isRssFeed = false;
            }
        }
        return itemsTest;
    }

    /**
     * Same detection and flag handling as selectItemsFromStream, on a Document parsed elsewhere;
     * parseDocument and parseVideos both depend on it running before their per-item reads.
     */
    public final org.jsoup.select.Elements selectItemsFromDocument(Document feedDocument) {
        org.jsoup.select.Elements itemsTest = null;
        itemsTest = feedDocument.select("channel").select("item"); // RSS
        isRssFeed = true;
        if (itemsTest.isEmpty()) {
            itemsTest = feedDocument.select("feed").select("entry"); // Atom
            if (itemsTest.isEmpty()) {
                itemsTest = feedDocument.select("rdf|rdf").select("item"); // RDF
                if (itemsTest.isEmpty()) {
                    itemsTest = feedDocument.select("feed").select("item"); // Feed[RDF]
                }
            } else {
                isRssFeed = false;
            }
        }
        return itemsTest;
    }

    /**
     * For RSS the link is the text of a direct link child. For Atom the URL is in the href
     * attribute: rel=alternate links come first, then type text/html, then any link with an href,
     * and within the chosen set the first one whose parent has the item's tag name is used.
     */
    public final String getLink(Element parent, boolean isRssFeed) {
        String link = "";
        if (isRssFeed) {
            link = getChildText(parent, "link");
        } else {
            org.jsoup.select.Elements itemLinks = parent.select("link[rel=alternate]");
            if (itemLinks.isEmpty()) {
                itemLinks = parent.select("link[type=text/html]");
                if (itemLinks.isEmpty()) {
                    itemLinks = parent.select("link[href]");
                }
            }
            if (!itemLinks.isEmpty()) {
                for (Element itemLink : itemLinks) {
                    if (itemLink != null && itemLink.parent().tagName().equals(parent.tagName())) {
                        link = itemLink.attr("href");
                        break;
                    }
                }
            }
        }
        // Fallbacks when no link was found: feedburner:origLink as is, then guid, then id. The
        // guid or id is kept only if it matches the http or https URL pattern, so an id such as a
        // plain number gives an empty link.
        if (TextUtils.isEmpty(link)) {
            link = getChildText(parent, "feedburner|origLink");
            if (TextUtils.isEmpty(link)) {
                try {
                    link = getChildText(parent, "guid");
                    if (TextUtils.isEmpty(link)) {
                        link = getChildText(parent, "id");
                    }
                    if (!link.matches("^http(s{0,1})://[a-zA-Z0-9_/\\-\\.]+\\.([A-Za-z/]{2,5})[a-zA-Z0-9_/\\&\\?\\=\\-\\.\\~\\%]*")) {
                        link = "";
                    }
                } catch (Exception ignored) {
                }
            }
        }
        try {
            // A link ending in .mp3 or .mp4, in any letter case, is checked against the guid or
            // id. If that passes the same URL pattern it replaces the media link; otherwise the
            // media link stays.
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
        // Returns "" when no source gives a usable link, and the parse methods still keep such
        // items.
        return link;
    }

}
