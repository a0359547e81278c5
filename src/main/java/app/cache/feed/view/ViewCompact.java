package app.cache.feed.view;

import app.cache.feed.FeedItemBase;

/**
 * 紧凑视图
 */
public class ViewCompact extends FeedItemBase {
    /**
     * Empty by default and never null unless null is assigned.
     */
    public String viewMode = "";         // 视图模式

    // 调用方字段名 (the names FeedItemBase holds are shared by every post class)
    public String postId;               // -> viewMode
    public String image;                // -> posta
    public String thumbnail;            // -> thumb
    public String largeThumbnail;       // -> thumbFull
    public String metadata;             // -> streamData
    public String blogUrl;              // -> url
    public int iframe;                  // -> isIFrame
    public long addedAt;                // -> timestamp

    private static final ViewCompact BLANK = new ViewCompact();

    @Override
    public void toColumns() {
        ViewCompact was = (ViewCompact) synced(BLANK);
        if (changed(postId, was.postId)) viewMode = postId;
        if (changed(image, was.image)) posta = image;
        if (changed(thumbnail, was.thumbnail)) thumb = thumbnail;
        if (changed(largeThumbnail, was.largeThumbnail)) thumbFull = largeThumbnail;
        if (changed(metadata, was.metadata)) streamData = metadata;
        if (changed(blogUrl, was.blogUrl)) url = blogUrl;
        if (changed(iframe, was.iframe)) isIFrame = iframe;
        // On a row read back, a new timestamp is the post's date (the refresh workers set it
        // so); the column keeps the time the post was saved.
        if (isFromTable() && changed(timestamp, was.timestamp)) {
            dateMillis = timestamp;
            timestamp = was.timestamp;
        }
        if (changed(addedAt, was.addedAt)) timestamp = addedAt;
        super.toColumns();
    }

    @Override
    public void fromColumns() {
        postId = viewMode;
        image = posta;
        thumbnail = thumb;
        largeThumbnail = thumbFull;
        metadata = streamData;
        blogUrl = url;
        iframe = isIFrame;
        addedAt = timestamp;
        super.fromColumns();
    }
}
