package app.feed;

import android.text.TextUtils;

import org.jsoup.Jsoup;
import org.jsoup.internal.StringUtil;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTML helpers for feed items and module posts.
 * <p>
 * A video post carries its stream JSON (the VideoItem model) inside its content, as the text of a
 * pre element of class "stream-data". The workers keep the content without that block and the
 * JSON apart.
 */
public class HtmlUtils {

    /**
     * The element that holds a post's stream JSON.
     */
    public static final String STREAM_DATA_QUERY = "pre.stream-data";

    /**
     * The video id of youtube.com watch, embed, shorts and live links and of youtu.be links.
     */
    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtube(?:-nocookie)?\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/|shorts/|live/)|youtu\\.be/)([A-Za-z0-9_-]{11})");

    // ---------------------------------------------------------------------------------------
    // Content

    /**
     * Drops the stream data block and empty paragraphs and divs from each element, in place.
     */
    public static Elements cleanElements(Elements elements) {
        for (Element element : elements) {
            element.select(STREAM_DATA_QUERY).remove();
            for (Element empty : element.select("p, div")) {
                if (empty != element && empty.children().isEmpty() && !empty.hasText()) {
                    empty.remove();
                }
            }
        }
        return elements;
    }

    public static Element cleanContent(Element element) {
        cleanElements(new Elements(element));
        return element;
    }

    /**
     * The post HTML without its stream data block, as the posts store and show it.
     */
    public static String cleanContent(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        Element body = Jsoup.parse(html, "", Parser.htmlParser()).body();
        return cleanContent(body).html();
    }

    public static String stripHtml(String html) {
        return cleanContent(html);
    }

    public static String extractText(String html) {
        return cleanContent(html);
    }

    public static String toPlainText(String html) {
        return cleanContent(html);
    }

    public static String getPlainText(String html) {
        return cleanContent(html);
    }

    public static String getTextContent(String html) {
        return cleanContent(html);
    }

    public static String extractContent(String html) {
        return cleanContent(html);
    }

    public static String getContent(String html) {
        return cleanContent(html);
    }

    public static String extractDescription(String html) {
        return cleanContent(html);
    }

    public static String extractHtml(String html) {
        return cleanContent(html);
    }

    // ---------------------------------------------------------------------------------------
    // Stream JSON

    /**
     * The stream JSON of a video post, or "" when the content carries none.
     */
    public static String extractVideoJson(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        Element data = Jsoup.parse(html, "", Parser.htmlParser()).selectFirst(STREAM_DATA_QUERY);
        return data == null ? "" : data.wholeText().trim();
    }

    public static String extractStreamData(String html) {
        return extractVideoJson(html);
    }

    public static String extractJson(String html) {
        return extractVideoJson(html);
    }

    public static String extractJsonData(String html) {
        return extractVideoJson(html);
    }

    public static String getVideoJson(String html) {
        return extractVideoJson(html);
    }

    public static String getMetadata(String html) {
        return extractVideoJson(html);
    }

    public static String extractXDataJson(String html) {
        return extractVideoJson(html);
    }

    public static String extractOriginalContent(String html) {
        return extractVideoJson(html);
    }

    // ---------------------------------------------------------------------------------------
    // Images

    /**
     * The src of the first image with one, made absolute against pageLink when pageLink is given;
     * "" when there is none.
     */
    public static String findImageUrl(Elements images, String pageLink) {
        for (Element image : images) {
            String src = image.attr("src").trim();
            if (TextUtils.isEmpty(src) || src.startsWith("data:")) {
                continue;
            }
            return absolute(pageLink, src);
        }
        return "";
    }

    /**
     * url made absolute against pageLink; url as it is when there is no pageLink.
     */
    private static String absolute(String pageLink, String url) {
        return TextUtils.isEmpty(pageLink) ? url : StringUtil.resolve(pageLink, url);
    }

    /**
     * The first image of an HTML text, or "".
     */
    public static String extractFirstImageUrl(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        return findImageUrl(Jsoup.parse(html, "", Parser.htmlParser()).select("img"), "");
    }

    public static String extractFirstImage(String html) {
        return extractFirstImageUrl(html);
    }

    public static String extractImageUrl(String html) {
        return extractFirstImageUrl(html);
    }

    public static String extractImage(String html) {
        return extractFirstImageUrl(html);
    }

    public static String extractThumbnailUrl(String html) {
        return extractFirstImageUrl(html);
    }

    public static String extractFeaturedImage(String html) {
        return extractFirstImageUrl(html);
    }

    public static String findImage(String html) {
        return extractFirstImageUrl(html);
    }

    public static String findFirstImage(String html) {
        return extractFirstImageUrl(html);
    }

    public static String getFirstImage(String html) {
        return extractFirstImageUrl(html);
    }

    public static String getFirstImageUrl(String html) {
        return extractFirstImageUrl(html);
    }

    /**
     * An image a feed item names outside its content: media:thumbnail, an image media:content or
     * an image enclosure. "" when it has none.
     */
    public static String findItemImageUrl(Element item, String pageLink) {
        Element media = item.selectFirst("media|thumbnail[url], media|content[medium=image][url], "
                + "media|content[type^=image][url], enclosure[type^=image][url]");
        if (media == null) {
            return "";
        }
        String url = media.attr("url").trim();
        return absolute(pageLink, url);
    }

    /**
     * An image put in front of a content that lacks one.
     */
    public static String buildImageTag(String imageUrl) {
        return "<p>" + new Element("img").attr("src", imageUrl).attr("alt", "").outerHtml() + "</p>";
    }

    public static String imageHtml(String imageUrl) {
        return buildImageTag(imageUrl);
    }

    // ---------------------------------------------------------------------------------------
    // Video and audio

    /**
     * The YouTube video id of a link, or "" when the link names none.
     */
    public static String extractYoutubeVideoId(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Matcher matcher = YOUTUBE_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : "";
    }

    public static String extractYoutubeId(String url) {
        return extractYoutubeVideoId(url);
    }

    public static String getYoutubeVideoId(String url) {
        return extractYoutubeVideoId(url);
    }

    /**
     * An iframe player for the given address, in a div of its own.
     */
    public static String embedHtml(String embedUrl) {
        Element iframe = new Element("iframe")
                .attr("src", embedUrl)
                .attr("width", "560")
                .attr("height", "315")
                .attr("frameborder", "0")
                .attr("allow", "autoplay; encrypted-media; picture-in-picture")
                .attr("allowfullscreen", "");
        return "<div class=\"video_x\">" + iframe.outerHtml() + "</div>";
    }

    /**
     * The player of a web video: a YouTube link becomes its embed player, any other address is
     * loaded as it is.
     */
    public static String buildPlayerHtml(String videoUrl) {
        String videoId = extractYoutubeVideoId(videoUrl);
        String src = TextUtils.isEmpty(videoId) ? videoUrl : "https://www.youtube.com/embed/" + videoId;
        return embedHtml(src);
    }

    public static String setupWebHtml(String videoUrl) {
        return buildPlayerHtml(videoUrl);
    }

    /**
     * A whole page around a player, the player filling the screen on black.
     */
    public static String prepareHtml(String playerHtml) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>html,body{margin:0;padding:0;width:100%;height:100%;background:#000;overflow:hidden;}"
                + ".video_x{position:absolute;top:0;left:0;width:100%;height:100%;}"
                + "iframe,video{position:absolute;top:0;left:0;width:100%;height:100%;border:0;}</style>"
                + "</head><body>" + playerHtml + "</body></html>";
    }

    public static String wrapHtml(String playerHtml) {
        return prepareHtml(playerHtml);
    }

    /**
     * Players for the audio and video enclosures of a feed item, "" when it has none.
     */
    public static String extraContentHtml(Element item) {
        StringBuilder html = new StringBuilder();
        for (Element enclosure : item.select("enclosure[url]")) {
            String type = enclosure.attr("type");
            String tag = type.startsWith("audio") ? "audio" : type.startsWith("video") ? "video" : null;
            if (tag != null) {
                html.append("<p>")
                        .append(new Element(tag).attr("controls", "").attr("preload", "none")
                                .attr("src", enclosure.attr("url")).outerHtml())
                        .append("</p>");
            }
        }
        return html.toString();
    }

    // ---------------------------------------------------------------------------------------
    // Entry page

    /**
     * The page the entry detail WebView shows: the title (HTML, as the feeds send it) linked to
     * the entry, the subheader (feed, author, date spans), the content and the "visit website"
     * button. css is the screen's stylesheet (theme colours, font size), added after the base
     * rules.
     */
    public static String buildEntryHtml(String title, String subheader, String url,
                                        String content, String css, String visitWebsite) {
        String link = TextUtils.isEmpty(url) ? "" : TextUtils.htmlEncode(url);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>body{margin:0;padding:16px;line-height:1.5;word-wrap:break-word;}"
                + ".header_x h1{font-size:1.5em;margin:0 0 8px 0;}"
                + ".header_x a{text-decoration:none;}"
                + ".subheader_x{font-size:0.85em;margin-bottom:16px;}"
                + ".content_x img,.content_x video{max-width:100%;height:auto;}"
                + ".content_x iframe{max-width:100%;}"
                + "#visitWeb{margin:24px 0;text-align:center;}"
                + ".buttonVisitWeb{display:inline-block;padding:8px 16px;border:1px solid;border-radius:4px;text-decoration:none;}"
                + (css == null ? "" : css)
                + "</style></head><body><div class=\"bodywrap_x\">"
                + "<div class=\"header_x\"><h1><a href=\"" + link + "\">"
                + (title == null ? "" : title) + "</a></h1></div>"
                + "<div class=\"subheader_x\">" + (subheader == null ? "" : subheader) + "</div>"
                + "<div class=\"content_x\">" + (content == null ? "" : content) + "</div>"
                + "<div id=\"visitWeb\"><a class=\"buttonVisitWeb\" href=\"" + link + "\">"
                + TextUtils.htmlEncode(visitWebsite) + "</a></div>"
                + "</div></body></html>";
    }
}
