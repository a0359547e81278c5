package app.cache.feed;

import java.util.Objects;

/**
 * 帖子公共字段: the columns every post table shares (video_post*, mub_post*, muv_post*,
 * post_related). Each subclass adds the field that holds its table's key.
 * <p>
 * Callers write and read the same data under other names (调用方字段名). Those are plain fields
 * beside the columns, kept in step by two methods the DAO implementations call:
 * {@link #toColumns()} at the start of every insert, update and delete bind, and
 * {@link #fromColumns()} after every row is read. Declared here are the names that mean the same
 * column in every class; a subclass declares the names that are its own and adds their sync.
 * <p>
 * Rule: toColumns copies a caller name into its column only where it differs from what the last
 * sync left in it (a new object compares with a new object's defaults). So a row read, changed
 * under a column name or under a caller name, and saved again keeps the change, and a caller that
 * sets only columns never has them overwritten by caller names it left alone.
 */
public class FeedItemBase implements Cloneable {
    private static final FeedItemBase BLANK = new FeedItemBase();

    public String title;                // 标题
    public String date;                 // 日期文本
    public long dateMillis;             // 日期毫秒
    public String content;              // 内容
    public String format;               // 格式 (video ...)
    public String duration;             // 时长
    public String posta;                // 海报
    public String thumb;                // 缩略图
    public String thumbFull;            // 大图
    public String videoUrl;             // 视频链接
    public String streamData;           // 流数据
    public String url;                  // 帖子链接
    public String categories;           // 分类
    public String tags;                 // 标签
    public int isWeb;                   // 1 = 网页播放
    public int isIFrame;                // 1 = iframe 播放
    public long timestamp;              // 缓存时间

    // 调用方字段名 -> url
    public String bUrl;                 // detail bundles ("b_url")
    public String outUrl;
    public String link;                 // workers: the post's link
    public String linkUrl;
    // -> categories
    public String bCategories;          // "b_categories"
    public String catIds;
    public String category;
    public String categoryName;
    public String categoryId;
    // -> tags
    public String bTags;                // "b_tags"
    public String tagNames;
    // -> streamData
    public String xStreamData;          // "x_stream_data"
    public String x_stream_data;
    public String videoJson;            // workers: the video JSON of the post
    public String json;
    public String source;
    public String postUri;
    // -> posta
    public String postA;                // "posta"
    public String poster;
    public String author;
    public String createdBy;
    // -> thumb
    public String imageUrl;             // list adapters: the row's image
    public String thumbUrl;
    // -> thumbFull
    public String mediaUrl;
    // -> videoUrl
    public String embedUrl;
    public String attachments;
    // -> date
    public String dateText;
    // -> dateMillis
    public long date_millis;
    public long dateCreated;
    // -> content
    public String description;
    // -> format
    public String type;
    public String viewCount;
    // -> duration
    public String summary;
    public String excerpt;
    // -> isWeb
    public int is_web;                  // "is_web"
    public int web;
    public int videoFlag;
    // -> isIFrame
    public int isIframe;                // "is_iframe"
    public int is_iframe;
    public int hasIframe;
    public int embedded;
    public int hasVideo;
    public int galleryFlag;

    /**
     * What the last sync left in the caller names; null until a sync ran.
     */
    private transient FeedItemBase synced;
    /**
     * True once fromColumns filled this object from a row.
     */
    private transient boolean fromTable;

    /**
     * Caller names -> columns. Called first in every insert, update and delete bind.
     */
    public void toColumns() {
        FeedItemBase was = synced(BLANK);
        if (changed(bUrl, was.bUrl)) url = bUrl;
        if (changed(outUrl, was.outUrl)) url = outUrl;
        if (changed(link, was.link)) url = link;
        if (changed(linkUrl, was.linkUrl)) url = linkUrl;
        if (changed(bCategories, was.bCategories)) categories = bCategories;
        if (changed(catIds, was.catIds)) categories = catIds;
        if (changed(category, was.category)) categories = category;
        if (changed(categoryName, was.categoryName)) categories = categoryName;
        if (changed(categoryId, was.categoryId)) categories = categoryId;
        if (changed(bTags, was.bTags)) tags = bTags;
        if (changed(tagNames, was.tagNames)) tags = tagNames;
        if (changed(xStreamData, was.xStreamData)) streamData = xStreamData;
        if (changed(x_stream_data, was.x_stream_data)) streamData = x_stream_data;
        if (changed(videoJson, was.videoJson)) streamData = videoJson;
        if (changed(json, was.json)) streamData = json;
        if (changed(source, was.source)) streamData = source;
        if (changed(postUri, was.postUri)) streamData = postUri;
        if (changed(postA, was.postA)) posta = postA;
        if (changed(poster, was.poster)) posta = poster;
        if (changed(author, was.author)) posta = author;
        if (changed(createdBy, was.createdBy)) posta = createdBy;
        if (changed(imageUrl, was.imageUrl)) thumb = imageUrl;
        if (changed(thumbUrl, was.thumbUrl)) thumb = thumbUrl;
        if (changed(mediaUrl, was.mediaUrl)) thumbFull = mediaUrl;
        if (changed(embedUrl, was.embedUrl)) videoUrl = embedUrl;
        if (changed(attachments, was.attachments)) videoUrl = attachments;
        if (changed(dateText, was.dateText)) date = dateText;
        if (changed(date_millis, was.date_millis)) dateMillis = date_millis;
        if (changed(dateCreated, was.dateCreated)) dateMillis = dateCreated;
        if (changed(description, was.description)) content = description;
        if (changed(type, was.type)) format = type;
        if (changed(viewCount, was.viewCount)) format = viewCount;
        if (changed(summary, was.summary)) duration = summary;
        if (changed(excerpt, was.excerpt)) duration = excerpt;
        if (changed(is_web, was.is_web)) isWeb = is_web;
        if (changed(web, was.web)) isWeb = web;
        if (changed(videoFlag, was.videoFlag)) isWeb = videoFlag;
        if (changed(isIframe, was.isIframe)) isIFrame = isIframe;
        if (changed(is_iframe, was.is_iframe)) isIFrame = is_iframe;
        if (changed(hasIframe, was.hasIframe)) isIFrame = hasIframe;
        if (changed(embedded, was.embedded)) isIFrame = embedded;
        if (changed(hasVideo, was.hasVideo)) isIFrame = hasVideo;
        if (changed(galleryFlag, was.galleryFlag)) isIFrame = galleryFlag;
        remember();
    }

    /**
     * Columns -> caller names. Called after every row is read.
     */
    public void fromColumns() {
        bUrl = outUrl = link = linkUrl = url;
        bCategories = catIds = category = categoryName = categoryId = categories;
        bTags = tagNames = tags;
        xStreamData = x_stream_data = videoJson = json = source = postUri = streamData;
        postA = poster = author = createdBy = posta;
        imageUrl = thumbUrl = thumb;
        mediaUrl = thumbFull;
        embedUrl = attachments = videoUrl;
        dateText = date;
        date_millis = dateCreated = dateMillis;
        description = content;
        type = viewCount = format;
        summary = excerpt = duration;
        is_web = web = videoFlag = isWeb;
        isIframe = is_iframe = hasIframe = embedded = hasVideo = galleryFlag = isIFrame;
        fromTable = true;
        remember();
    }

    /**
     * The caller names as the last sync left them, or blank (a new object of the same class)
     * before any sync.
     */
    protected final FeedItemBase synced(FeedItemBase blank) {
        return synced != null ? synced : blank;
    }

    /**
     * True once fromColumns filled this object from a row.
     */
    protected final boolean isFromTable() {
        return fromTable;
    }

    protected static boolean changed(Object now, Object was) {
        return !Objects.equals(now, was);
    }

    private void remember() {
        synced = null;
        try {
            synced = (FeedItemBase) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
