/*
 * Maps the caller field names onto the shared FeedItemBase columns and back. toColumns copies a
 * caller name into its column only when changed() reports that it differs from the same field on
 * the object synced(BLANK) returns, then lets the base class finish. fromColumns copies every
 * column back onto its name before calling the base class, so names and columns agree again after
 * each read.
 */
package app.cache.feed.filter;

import app.cache.feed.FeedItemBase;

/**
 * 过滤基础实现
 */
public class FilterBase extends FeedItemBase {
    public String filterValue = "";      // 过滤值

    // 调用方字段名 (the names FeedItemBase holds are shared by every post class)
    public String id;                   // -> filterValue
    public String thumbnailUrl;         // -> posta
    public String featuredImageUrl;     // -> thumbFull
    public String tagIds;               // -> tags
    public int featured;                // -> isWeb
    public int saved;                   // -> isIFrame
    public long cachedAt;               // -> timestamp

    private static final FilterBase BLANK = new FilterBase();

    @Override
    public void toColumns() {
        // BLANK is passed to synced(), and the object it returns is what every changed() test
        // below compares against.
        FilterBase was = (FilterBase) synced(BLANK);
        if (changed(id, was.id)) filterValue = id;
        if (changed(thumbnailUrl, was.thumbnailUrl)) posta = thumbnailUrl;
        if (changed(featuredImageUrl, was.featuredImageUrl)) thumbFull = featuredImageUrl;
        if (changed(tagIds, was.tagIds)) tags = tagIds;
        if (changed(featured, was.featured)) isWeb = featured;
        if (changed(saved, was.saved)) isIFrame = saved;
        if (changed(cachedAt, was.cachedAt)) timestamp = cachedAt;
        super.toColumns();
    }

    @Override
    public void fromColumns() {
        id = filterValue;
        thumbnailUrl = posta;
        featuredImageUrl = thumbFull;
        tagIds = tags;
        featured = isWeb;
        saved = isIFrame;
        cachedAt = timestamp;
        super.fromColumns();
    }
}
