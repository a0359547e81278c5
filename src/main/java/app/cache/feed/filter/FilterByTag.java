package app.cache.feed.filter;

import app.cache.feed.FeedItemBase;

/**
 * 按标签过滤
 */
public class FilterByTag extends FeedItemBase {
    /**
     * Empty by default and never null unless null is assigned.
     */
    public String filterValue = "";      // 过滤值

    // 调用方字段名 (the names FeedItemBase holds are shared by every post class)
    public String id;                   // -> filterValue
    public String thumbnailUrl;         // -> posta
    public String image;                // -> thumbFull
    public String iframeSrc;            // -> videoUrl
    public String tagIds;               // -> tags
    public boolean featured;            // -> isWeb
    public boolean saved;               // -> isIFrame
    public long updatedAt;              // cache time: the timestamp column

    private static final FilterByTag BLANK = new FilterByTag();

    @Override
    public void toColumns() {
        FilterByTag was = (FilterByTag) synced(BLANK);
        if (changed(id, was.id)) filterValue = id;
        if (changed(thumbnailUrl, was.thumbnailUrl)) posta = thumbnailUrl;
        if (changed(image, was.image)) thumbFull = image;
        if (changed(iframeSrc, was.iframeSrc)) videoUrl = iframeSrc;
        if (changed(tagIds, was.tagIds)) tags = tagIds;
        if (changed(featured, was.featured)) isWeb = featured ? 1 : 0;
        if (changed(saved, was.saved)) isIFrame = saved ? 1 : 0;
        // The callers' timestamp is the post's date; the column keeps the cache time, updatedAt.
        if (changed(timestamp, was.timestamp)) dateMillis = timestamp;
        timestamp = updatedAt;
        super.toColumns();
    }

    @Override
    public void fromColumns() {
        featured = isWeb == 1;
        saved = isIFrame == 1;
        id = filterValue;
        thumbnailUrl = posta;
        image = thumbFull;
        iframeSrc = videoUrl;
        tagIds = tags;
        updatedAt = timestamp;
        timestamp = dateMillis;
        super.fromColumns();
    }
}
