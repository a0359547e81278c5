package app.cache.feed.sort;

import app.cache.feed.FeedItemBase;

/**
 * 按名称排序
 */
public class SortByName extends FeedItemBase {
    /**
     * Empty by default and never null unless null is assigned.
     */
    public String sortKey = "";          // 排序值

    // 调用方字段名 (the names FeedItemBase holds are shared by every post class)
    public String published;            // -> date
    public String thumbnailUrl;         // -> thumb
    public String thumbnail;            // -> thumbFull
    public String iframeSrc;            // -> videoUrl
    public String rawVideoJson;         // -> streamData
    public String slug;                 // -> format
    public boolean position;            // -> isWeb
    public boolean enabled;             // -> isIFrame
    public long cachedAt;               // cache time: the timestamp column

    private static final SortByName BLANK = new SortByName();

    @Override
    public void toColumns() {
        SortByName was = (SortByName) synced(BLANK);
        if (changed(published, was.published)) date = published;
        if (changed(thumbnailUrl, was.thumbnailUrl)) thumb = thumbnailUrl;
        if (changed(thumbnail, was.thumbnail)) thumbFull = thumbnail;
        if (changed(iframeSrc, was.iframeSrc)) videoUrl = iframeSrc;
        if (changed(rawVideoJson, was.rawVideoJson)) streamData = rawVideoJson;
        if (changed(slug, was.slug)) format = slug;
        if (changed(position, was.position)) isWeb = position ? 1 : 0;
        if (changed(enabled, was.enabled)) isIFrame = enabled ? 1 : 0;
        if (changed(thumbUrl, was.thumbUrl)) thumbFull = thumbUrl;
        // The callers' timestamp is the post's date; the column keeps the cache time, cachedAt.
        if (changed(timestamp, was.timestamp)) dateMillis = timestamp;
        timestamp = cachedAt;
        super.toColumns();
    }

    @Override
    public void fromColumns() {
        position = isWeb == 1;
        enabled = isIFrame == 1;
        published = date;
        thumbnailUrl = thumb;
        thumbnail = thumbFull;
        iframeSrc = videoUrl;
        rawVideoJson = streamData;
        slug = format;
        cachedAt = timestamp;
        timestamp = dateMillis;
        super.fromColumns();
    }
}
