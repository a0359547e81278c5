/*
 * Maps many caller names, several of which share one column, onto FeedItemBase columns and back.
 * toColumns copies a name only when it changed since the last sync, so among names that share a
 * column the last changed one wins. The timestamp column is split: the callers' timestamp goes to
 * dateMillis as the post date, and the column is then overwritten with cachedAt. fromColumns
 * reverses this, giving each group of aliases the same column value.
 */
package app.cache.feed.filter;

import app.cache.feed.FeedItemBase;

/**
 * 过滤选项
 */
public class FilterOption extends FeedItemBase {
    public int filterValue;    // 过滤值
    public String label;                // 显示标签
    public int weight;         // 权重

    // 调用方字段名 (the names FeedItemBase holds are shared by every post class)
    public String postId;               // -> label
    public String id;                   // -> label
    public int catId;                   // -> weight
    public String mediaSource;          // -> duration
    public String mediaThumb;           // -> posta
    public String thumbnailUrl;         // -> posta
    public String image;                // -> thumb
    public String thumbnail;            // -> thumbFull
    public String mediaSourceUrl;       // -> videoUrl
    public String mediaJson;            // -> streamData
    public String categoryIds;          // -> categories
    public String tagIds;               // -> tags
    public int webVideo;                // -> isWeb
    public int featured;                // -> isWeb
    public int saved;                   // -> isIFrame
    public long cachedAt;               // cache time: the timestamp column
    public long status;                 // cache time: the timestamp column, read only

    private static final FilterOption BLANK = new FilterOption();

    @Override
    public void toColumns() {
        // Every changed() test below compares against the object synced(BLANK) returns.
        FilterOption was = (FilterOption) synced(BLANK);
        if (changed(postId, was.postId)) label = postId;
        // postId and id both feed label. If both changed, id wins because it is assigned later.
        if (changed(id, was.id)) label = id;
        if (changed(catId, was.catId)) weight = catId;
        if (changed(mediaSource, was.mediaSource)) duration = mediaSource;
        if (changed(mediaThumb, was.mediaThumb)) posta = mediaThumb;
        // mediaThumb and thumbnailUrl both feed posta. If both changed, posta takes thumbnailUrl.
        if (changed(thumbnailUrl, was.thumbnailUrl)) posta = thumbnailUrl;
        if (changed(image, was.image)) thumb = image;
        if (changed(thumbnail, was.thumbnail)) thumbFull = thumbnail;
        if (changed(mediaSourceUrl, was.mediaSourceUrl)) videoUrl = mediaSourceUrl;
        if (changed(mediaJson, was.mediaJson)) streamData = mediaJson;
        if (changed(categoryIds, was.categoryIds)) categories = categoryIds;
        if (changed(tagIds, was.tagIds)) tags = tagIds;
        if (changed(webVideo, was.webVideo)) isWeb = webVideo;
        // A changed featured overrides a changed webVideo in isWeb.
        if (changed(featured, was.featured)) isWeb = featured;
        if (changed(saved, was.saved)) isIFrame = saved;
        // The callers' timestamp is the post's date; the column keeps the cache time, cachedAt.
        if (changed(timestamp, was.timestamp)) dateMillis = timestamp;
        // This must run after dateMillis takes timestamp, or the post date would be lost. cachedAt
        // is written on every call whether or not it changed, so an unset cachedAt of 0 stores 0.
        timestamp = cachedAt;
        super.toColumns();
    }

    @Override
    public void fromColumns() {
        // Chained assignments give every alias that shares a column the same value.
        postId = id = label;
        catId = weight;
        mediaSource = duration;
        mediaThumb = thumbnailUrl = posta;
        image = thumb;
        thumbnail = thumbFull;
        mediaSourceUrl = videoUrl;
        mediaJson = streamData;
        categoryIds = categories;
        tagIds = tags;
        webVideo = featured = isWeb;
        saved = isIFrame;
        // This must come before the next line: timestamp still holds the column's cache time here
        // and only then gets the post date from dateMillis. status only receives this value and
        // toColumns never reads it.
        cachedAt = status = timestamp;
        timestamp = dateMillis;
        super.fromColumns();
    }
}
