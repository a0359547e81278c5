package app.cache.feed.view;

import app.cache.feed.FeedItemBase;

/**
 * 视图基础实现
 */
public class ViewBase extends FeedItemBase {
    /**
     * Empty by default and never null unless null is assigned.
     */
    public String viewMode = "";         // 视图模式

    // 调用方字段名 (the names FeedItemBase holds are shared by every post class)
    public String id;                   // -> viewMode
    public int moduleId;                // no column in video_post_search: stays 0
    public String thumbnail;            // -> thumb
    public String image;                // -> thumbFull
    public String videoId;              // -> videoUrl
    public String slug;                 // -> format
    public int isShort;                 // -> isWeb
    public int position;                // -> isWeb
    public int isYoutube;               // -> isIFrame
    public int enabled;                 // -> isIFrame
    public long timeStamp;              // -> dateMillis
    public long refreshTime;            // cache time: the timestamp column

    private static final ViewBase BLANK = new ViewBase();

    @Override
    public void toColumns() {
        ViewBase was = (ViewBase) synced(BLANK);
        if (changed(id, was.id)) viewMode = id;
        if (changed(thumbnail, was.thumbnail)) thumb = thumbnail;
        if (changed(image, was.image)) thumbFull = image;
        if (changed(videoId, was.videoId)) videoUrl = videoId;
        if (changed(slug, was.slug)) format = slug;
        if (changed(isShort, was.isShort)) isWeb = isShort;
        if (changed(position, was.position)) isWeb = position;
        if (changed(isYoutube, was.isYoutube)) isIFrame = isYoutube;
        if (changed(enabled, was.enabled)) isIFrame = enabled;
        if (changed(timeStamp, was.timeStamp)) dateMillis = timeStamp;
        // The callers' timestamp is the post's date; the column keeps the cache time, refreshTime.
        if (changed(timestamp, was.timestamp)) dateMillis = timestamp;
        timestamp = refreshTime;
        super.toColumns();
    }

    @Override
    public void fromColumns() {
        id = viewMode;
        thumbnail = thumb;
        image = thumbFull;
        videoId = videoUrl;
        slug = format;
        isShort = position = isWeb;
        isYoutube = enabled = isIFrame;
        timeStamp = dateMillis;
        refreshTime = timestamp;
        timestamp = dateMillis;
        super.fromColumns();
    }
}
