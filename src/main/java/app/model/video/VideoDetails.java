package app.model.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.model.GsonAliasesFactory;

/**
 * Detail object under "x_data". When keys are absent, booleans stay false and strings and lists
 * stay null.
 */
@JsonAdapter(VideoDetails.Aliases.class)
public class VideoDetails {
    @SerializedName("b_token_src")
    @Expose
    public BTokenSource bTokenSource;

    @SerializedName("misc")
    @Expose
    public MiscFlags misc;

    @SerializedName("is_live")
    @Expose
    public boolean isLive;

    @SerializedName("is_muv")
    @Expose
    public boolean isMuv;

    @SerializedName("is_web")
    @Expose
    public boolean isWeb;

    @SerializedName("is_web_css")
    @Expose
    public boolean isWebCss;

    @SerializedName("is_epg_css")
    @Expose
    public boolean isEpgCss;

    @SerializedName("referer")
    @Expose
    public String referer;

    @SerializedName("user_agent")
    @Expose
    public String userAgent;

    @SerializedName("mime_type")
    @Expose
    public String mimeType;

    @SerializedName("flussonic_id")
    @Expose
    public String flussonicId;

    @SerializedName("channel_tag")
    @Expose
    public String channelTag;

    @SerializedName("iframe_src")
    @Expose
    public String iframeSrc;

    @SerializedName("web_css_query")
    @Expose
    public String webCssQuery;

    @SerializedName("web_css_remove")
    @Expose
    public String webCssRemove;

    @SerializedName("epg_url")
    @Expose
    public String epgUrl;

    @SerializedName("epg_css_query")
    @Expose
    public String epgCssQuery;

    @SerializedName("epg_css_remove")
    @Expose
    public String epgCssRemove;

    @SerializedName("db_id")
    @Expose
    public String dbId;

    @SerializedName("rating")
    @Expose
    public String rating;

    @SerializedName("description")
    @Expose
    public String description;

    /**
     * The JSON key is "posta", not "poster". The field can be renamed freely, but the key must
     * stay.
     */
    @SerializedName("posta")
    @Expose
    public String poster;

    @SerializedName("thumb")
    @Expose
    public String thumb;

    /**
     * The JSON key is "trela"; keep it unchanged when renaming the field.
     */
    @SerializedName("trela")
    @Expose
    public String trailer;

    @SerializedName("keywords")
    @Expose
    public String keywords;

    @SerializedName("download_url")
    @Expose
    public String downloadUrl;

    @SerializedName("source_url")
    @Expose
    public String sourceUrl;

    /**
     * These four lists start null and stay null if their arrays are missing, so callers must check
     * before iterating.
     */
    @SerializedName("source_contains")
    @Expose
    public List<String> sourceContains = null;

    @SerializedName("d_file_ids")
    @Expose
    public List<String> dFileIds = null;

    @SerializedName("direct_src")
    @Expose
    public List<StreamSource> directSrc = null;

    @SerializedName("x_subtitle")
    @Expose
    public List<SubtitleTrack> xSubtitle = null;

    /**
     * The post belongs to the mub module, as "is_muv" marks a muv post. The deep link and the
     * notification route and gate the post by these two flags.
     */
    @SerializedName("is_mub")
    @Expose
    public boolean isMub;

    /**
     * The web player adds its own video stylesheet to a page cut down by "web_css_query" unless
     * this is set.
     */
    @SerializedName("is_fullscreen_only")
    @Expose
    public boolean fullscreenOnly;

    /**
     * The EPG sheet adds its width-fitting styles to the page it cuts down unless this is set.
     */
    @SerializedName("is_skip_styles")
    @Expose
    public boolean skipStyles;

    /*
     * The names other readers use for the fields above, filled by Aliases after each read. The
     * workers read the same few keys under a name of their own each.
     */

    /** "posta". */
    public transient String posterUrl, thumbnailUrl;

    /** "thumb". */
    public transient String thumbnail, thumbUrl, image, imageUrl;

    /** "is_web". */
    public transient boolean androidWebUrl, featured, hosted, isRemoteUrl, isShort, isYoutube, live,
            mediaAsWidget, web, webPost, webVideo;

    /** "iframe_src". */
    public transient String embedUrl, iframe, iframeUrl, link, mediaWidgetUrl, source, streamUrl,
            videoUrl, vimeoImage, youtubeId;

    /** "description". */
    public transient String content, contentHtml, embedHtml, html;

    /** "trela". */
    public transient String trailerUrl;

    /** "misc". */
    public transient MiscFlags flags, miscFlags;

    /** "referer": the EPG sheet sends it as the referrer. */
    public transient String coverImage;

    /** "web_css_query": the element the web player keeps. */
    public transient String subtitle;

    /** "epg_css_remove": the elements the EPG sheet removes. */
    public transient String footer;

    /** "is_web_css": the web player fetches the page and cuts it down by the web CSS keys. */
    public transient boolean directStream;

    /** "download_url". */
    public transient String summary;

    public static class Aliases extends GsonAliasesFactory<VideoDetails> {
        @Override
        protected void fillAliases(VideoDetails d) {
            d.posterUrl = d.poster;
            d.thumbnailUrl = d.poster;

            d.thumbnail = d.thumb;
            d.thumbUrl = d.thumb;
            d.image = d.thumb;
            d.imageUrl = d.thumb;

            d.androidWebUrl = d.isWeb;
            d.featured = d.isWeb;
            d.hosted = d.isWeb;
            d.isRemoteUrl = d.isWeb;
            d.isShort = d.isWeb;
            d.isYoutube = d.isWeb;
            d.live = d.isWeb;
            d.mediaAsWidget = d.isWeb;
            d.web = d.isWeb;
            d.webPost = d.isWeb;
            d.webVideo = d.isWeb;

            d.embedUrl = d.iframeSrc;
            d.iframe = d.iframeSrc;
            d.iframeUrl = d.iframeSrc;
            d.link = d.iframeSrc;
            d.mediaWidgetUrl = d.iframeSrc;
            d.source = d.iframeSrc;
            d.streamUrl = d.iframeSrc;
            d.videoUrl = d.iframeSrc;
            d.vimeoImage = d.iframeSrc;
            d.youtubeId = d.iframeSrc;

            d.content = d.description;
            d.contentHtml = d.description;
            d.embedHtml = d.description;
            d.html = d.description;

            d.trailerUrl = d.trailer;
            d.flags = d.misc;
            d.miscFlags = d.misc;
            d.coverImage = d.referer;
            d.subtitle = d.webCssQuery;
            d.footer = d.epgCssRemove;
            d.directStream = d.isWebCss;
            d.summary = d.downloadUrl;
        }
    }
}
