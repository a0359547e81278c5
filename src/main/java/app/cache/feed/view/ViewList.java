package app.cache.feed.view;

import app.cache.feed.FeedItemBase;

/**
 * 列表视图
 */
public class ViewList extends FeedItemBase {
    /**
     * Empty by default and never null unless null is assigned.
     */
    public String viewMode = "";         // 视图模式

    // 调用方字段名 (the names FeedItemBase holds are shared by every post class)
    public String id;                   // -> viewMode
    public int moduleId;                // no column in video_post_related: stays 0
    public String thumbnail;            // -> thumb
    public String thumbAlt;             // -> thumbFull
    public String iframeSrc;            // -> videoUrl
    public String xDataJson;            // -> streamData
    public String baseUrl;              // -> url
    public long createdAt;              // cache time: the timestamp column

    private static final ViewList BLANK = new ViewList();

    @Override
    public void toColumns() {
        ViewList was = (ViewList) synced(BLANK);
        if (changed(id, was.id)) viewMode = id;
        if (changed(thumbnail, was.thumbnail)) thumb = thumbnail;
        if (changed(thumbAlt, was.thumbAlt)) thumbFull = thumbAlt;
        if (changed(iframeSrc, was.iframeSrc)) videoUrl = iframeSrc;
        if (changed(xDataJson, was.xDataJson)) streamData = xDataJson;
        if (changed(baseUrl, was.baseUrl)) url = baseUrl;
        // The callers' timestamp is the post's date; the column keeps the cache time, createdAt.
        if (changed(timestamp, was.timestamp)) dateMillis = timestamp;
        timestamp = createdAt;
        super.toColumns();
    }

    @Override
    public void fromColumns() {
        id = viewMode;
        thumbnail = thumb;
        thumbAlt = thumbFull;
        iframeSrc = videoUrl;
        xDataJson = streamData;
        baseUrl = url;
        createdAt = timestamp;
        timestamp = dateMillis;
        super.fromColumns();
    }
}
