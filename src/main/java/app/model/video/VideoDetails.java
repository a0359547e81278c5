package app.model.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Detail object under "x_data". When keys are absent, booleans stay false and strings and lists
 * stay null.
 */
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
}
