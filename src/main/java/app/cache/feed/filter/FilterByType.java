/*
 * Maps twelve caller names onto twelve distinct FeedItemBase columns and back. No two names share
 * a column, so the order of the tests does not affect the result. timeInMillis feeds dateMillis
 * directly, and timestamp is not split into post date and cache time here, so that column is left
 * to the base class. Each copy in toColumns runs only when its name changed since the last sync,
 * and fromColumns restores every name before calling the base class.
 */
package app.cache.feed.filter;

import app.cache.feed.FeedItemBase;

/**
 * 按类型过滤
 */
public class FilterByType extends FeedItemBase {
    public String filterValue = "";      // 过滤值

    // 调用方字段名 (the names FeedItemBase holds are shared by every post class)
    public String slug;                 // -> filterValue
    public String createdAt;            // -> date
    public long timeInMillis;           // -> dateMillis
    public String textContent;          // -> content
    public String mediaType;            // -> format
    public String featuredImageThumbnailUrl;// -> posta
    public String featuredImageUrl;     // -> thumb
    public String featuredImageContent; // -> thumbFull
    public String mediaWidgetUrl;       // -> videoUrl
    public String originalMediaContent; // -> streamData
    public int mediaAsWidget;           // -> isWeb
    public int mediaHasAutoPlayAudio;   // -> isIFrame

    private static final FilterByType BLANK = new FilterByType();

    @Override
    public void toColumns() {
        // Every test compares a caller field with its value on the synced(BLANK) object. If the
        // alias name is unchanged, its column keeps any value a caller set on it directly.
        FilterByType was = (FilterByType) synced(BLANK);
        if (changed(slug, was.slug)) filterValue = slug;
        if (changed(createdAt, was.createdAt)) date = createdAt;
        if (changed(timeInMillis, was.timeInMillis)) dateMillis = timeInMillis;
        if (changed(textContent, was.textContent)) content = textContent;
        if (changed(mediaType, was.mediaType)) format = mediaType;
        if (changed(featuredImageThumbnailUrl, was.featuredImageThumbnailUrl)) posta = featuredImageThumbnailUrl;
        if (changed(featuredImageUrl, was.featuredImageUrl)) thumb = featuredImageUrl;
        if (changed(featuredImageContent, was.featuredImageContent)) thumbFull = featuredImageContent;
        if (changed(mediaWidgetUrl, was.mediaWidgetUrl)) videoUrl = mediaWidgetUrl;
        if (changed(originalMediaContent, was.originalMediaContent)) streamData = originalMediaContent;
        if (changed(mediaAsWidget, was.mediaAsWidget)) isWeb = mediaAsWidget;
        if (changed(mediaHasAutoPlayAudio, was.mediaHasAutoPlayAudio)) isIFrame = mediaHasAutoPlayAudio;
        super.toColumns();
    }

    @Override
    public void fromColumns() {
        // All twelve columns are copied back before super.fromColumns(), so each name mirrors its
        // column afterwards.
        slug = filterValue;
        createdAt = date;
        timeInMillis = dateMillis;
        textContent = content;
        mediaType = format;
        featuredImageThumbnailUrl = posta;
        featuredImageUrl = thumb;
        featuredImageContent = thumbFull;
        mediaWidgetUrl = videoUrl;
        originalMediaContent = streamData;
        mediaAsWidget = isWeb;
        mediaHasAutoPlayAudio = isIFrame;
        super.fromColumns();
    }
}
