package app.cache.feed;

/**
 * 信息流条目详细信息
 */
public class FeedItemDetail extends FeedItemBase {
    // 详细内容
    public String detail = ""; // 详细内容

    // 调用方字段名 (the names FeedItemBase holds are shared by every post class)
    public String postId;               // -> detail
    public String videoTitle;           // -> duration
    public String image;                // -> thumb
    public String thumbnail;            // -> thumbFull
    public String videoSource;          // -> videoUrl
    public String slug;                 // -> format
    public int hosted;                  // -> isWeb
    public boolean position;            // -> isWeb
    public int iframe;                  // -> isIFrame
    public boolean enabled;             // -> isIFrame
    public long cachedAt;               // cache time: the timestamp column

    private static final FeedItemDetail BLANK = new FeedItemDetail();

    @Override
    public void toColumns() {
        FeedItemDetail was = (FeedItemDetail) synced(BLANK);
        if (changed(postId, was.postId)) detail = postId;
        if (changed(videoTitle, was.videoTitle)) duration = videoTitle;
        if (changed(image, was.image)) thumb = image;
        if (changed(thumbnail, was.thumbnail)) thumbFull = thumbnail;
        if (changed(videoSource, was.videoSource)) videoUrl = videoSource;
        if (changed(slug, was.slug)) format = slug;
        if (changed(hosted, was.hosted)) isWeb = hosted;
        if (changed(position, was.position)) isWeb = position ? 1 : 0;
        if (changed(iframe, was.iframe)) isIFrame = iframe;
        if (changed(enabled, was.enabled)) isIFrame = enabled ? 1 : 0;
        // The callers' timestamp is the post's date; the column keeps the cache time, cachedAt.
        if (changed(timestamp, was.timestamp)) dateMillis = timestamp;
        timestamp = cachedAt;
        super.toColumns();
    }

    @Override
    public void fromColumns() {
        position = isWeb == 1;
        enabled = isIFrame == 1;
        postId = detail;
        videoTitle = duration;
        image = thumb;
        thumbnail = thumbFull;
        videoSource = videoUrl;
        slug = format;
        hosted = isWeb;
        iframe = isIFrame;
        cachedAt = timestamp;
        timestamp = dateMillis;
        super.fromColumns();
    }
}
