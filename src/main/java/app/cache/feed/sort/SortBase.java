package app.cache.feed.sort;

import app.cache.feed.FeedItemBase;

/**
 * 排序基础实现
 */
public class SortBase extends FeedItemBase {
    /**
     * Empty by default and never null unless null is assigned.
     */
    public String sortKey = "";          // 排序值

    // 调用方字段名 (the names FeedItemBase holds are shared by every post class)
    public String posterUrl;            // -> posta
    public String thumbnail;            // -> thumb
    public String iframe;               // -> videoUrl
    public String slug;                 // -> format
    public int position;                // -> isWeb
    public int enabled;                 // -> isIFrame
    public long cachedAt;               // cache time: the timestamp column

    private static final SortBase BLANK = new SortBase();

    @Override
    public void toColumns() {
        SortBase was = (SortBase) synced(BLANK);
        if (changed(posterUrl, was.posterUrl)) posta = posterUrl;
        if (changed(thumbnail, was.thumbnail)) thumb = thumbnail;
        if (changed(iframe, was.iframe)) videoUrl = iframe;
        if (changed(slug, was.slug)) format = slug;
        if (changed(position, was.position)) isWeb = position;
        if (changed(enabled, was.enabled)) isIFrame = enabled;
        if (changed(imageUrl, was.imageUrl)) thumbFull = imageUrl;
        // The callers' timestamp is the post's date; the column keeps the cache time, cachedAt.
        if (changed(timestamp, was.timestamp)) dateMillis = timestamp;
        timestamp = cachedAt;
        super.toColumns();
    }

    @Override
    public void fromColumns() {
        posterUrl = posta;
        thumbnail = thumb;
        iframe = videoUrl;
        slug = format;
        position = isWeb;
        enabled = isIFrame;
        cachedAt = timestamp;
        timestamp = dateMillis;
        super.fromColumns();
    }
}
