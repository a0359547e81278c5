package app.cache.feed.sort;

import app.cache.feed.FeedItemBase;

/**
 * 按评分排序
 */
public class SortByRating extends FeedItemBase {
    /**
     * Empty by default and never null unless null is assigned.
     */
    public String postId = "";          // 排序值

    // 调用方字段名 (the names FeedItemBase holds are shared by every post class)
    public String videoId;              // -> duration
    public String iframeSrc;            // -> posta
    public String thumbnail;            // -> thumb
    public String image;                // -> thumbFull
    public String streamUrl;            // -> videoUrl
    public String embedData;            // -> streamData
    public int isLive;                  // -> isWeb
    public int hasStream;               // -> isIFrame
    public int iframe;                  // -> isIFrame
    public long lastUpdated;            // -> timestamp

    private static final SortByRating BLANK = new SortByRating();

    @Override
    public void toColumns() {
        SortByRating was = (SortByRating) synced(BLANK);
        if (changed(videoId, was.videoId)) duration = videoId;
        if (changed(iframeSrc, was.iframeSrc)) posta = iframeSrc;
        if (changed(thumbnail, was.thumbnail)) thumb = thumbnail;
        if (changed(image, was.image)) thumbFull = image;
        if (changed(streamUrl, was.streamUrl)) videoUrl = streamUrl;
        if (changed(embedData, was.embedData)) streamData = embedData;
        if (changed(isLive, was.isLive)) isWeb = isLive;
        if (changed(hasStream, was.hasStream)) isIFrame = hasStream;
        if (changed(iframe, was.iframe)) isIFrame = iframe;
        // On a row read back, a new timestamp is the post's date (the refresh workers set it
        // so); the column keeps the time the post was saved.
        if (isFromTable() && changed(timestamp, was.timestamp)) {
            dateMillis = timestamp;
            timestamp = was.timestamp;
        }
        if (changed(lastUpdated, was.lastUpdated)) timestamp = lastUpdated;
        super.toColumns();
    }

    @Override
    public void fromColumns() {
        videoId = duration;
        iframeSrc = posta;
        thumbnail = thumb;
        image = thumbFull;
        streamUrl = videoUrl;
        embedData = streamData;
        isLive = isWeb;
        hasStream = iframe = isIFrame;
        lastUpdated = timestamp;
        super.fromColumns();
    }
}
