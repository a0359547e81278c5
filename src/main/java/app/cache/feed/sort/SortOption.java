/*
 * Maps many caller names onto FeedItemBase columns and back. Several names share format, thumb,
 * isWeb and isIFrame, so the last changed name in the list wins. How timestamp is handled depends
 * on isFromTable(). For a new object, a changed state goes straight into timestamp. For a row read
 * back, the callers' timestamp becomes dateMillis and the column is reset to state, the cache
 * time.
 */
package app.cache.feed.sort;

import app.cache.feed.FeedItemBase;

/**
 * 排序选项
 */
public class SortOption extends FeedItemBase {
    public int sortKey;        // 排序键
    public String label;                // 显示标签
    public int weight;         // 权重

    // 调用方字段名 (the names FeedItemBase holds are shared by every post class)
    public String postId;               // -> label
    public int moduleId;                // -> weight
    public long sortDate;               // -> dateMillis
    public String postContent;          // -> content
    public String postFormat;           // -> format
    public String slug;                 // -> format
    public String videoPath;            // -> duration
    public String videoPoster;          // -> posta
    public String imageFromContent;     // -> thumb
    public String thumbnail;            // -> thumb
    public String thumbnailUrl;         // -> thumb
    public String imageVimeo;           // -> videoUrl
    public String postLink;             // -> url
    public int contentYoutube;          // -> isWeb
    public int position;                // -> isWeb
    public int contentVimeo;            // -> isIFrame
    public int enabled;                 // -> isIFrame
    public long state;                  // -> timestamp (the cache time)

    private static final SortOption BLANK = new SortOption();

    @Override
    public void toColumns() {
        // Every changed() test below compares a name with its value on the synced(BLANK) object.
        SortOption was = (SortOption) synced(BLANK);
        if (changed(postId, was.postId)) label = postId;
        if (changed(moduleId, was.moduleId)) weight = moduleId;
        if (changed(sortDate, was.sortDate)) dateMillis = sortDate;
        if (changed(postContent, was.postContent)) content = postContent;
        if (changed(postFormat, was.postFormat)) format = postFormat;
        // A changed slug overrides a changed postFormat in format.
        if (changed(slug, was.slug)) format = slug;
        if (changed(videoPath, was.videoPath)) duration = videoPath;
        if (changed(videoPoster, was.videoPoster)) posta = videoPoster;
        if (changed(imageFromContent, was.imageFromContent)) thumb = imageFromContent;
        if (changed(thumbnail, was.thumbnail)) thumb = thumbnail;
        // Three names feed thumb, and the last changed one wins. If imageFromContent and
        // thumbnailUrl both changed, thumb takes thumbnailUrl.
        if (changed(thumbnailUrl, was.thumbnailUrl)) thumb = thumbnailUrl;
        if (changed(imageVimeo, was.imageVimeo)) videoUrl = imageVimeo;
        if (changed(postLink, was.postLink)) url = postLink;
        if (changed(contentYoutube, was.contentYoutube)) isWeb = contentYoutube;
        if (changed(position, was.position)) isWeb = position;
        if (changed(contentVimeo, was.contentVimeo)) isIFrame = contentVimeo;
        if (changed(enabled, was.enabled)) isIFrame = enabled;
        // For an object not read from the table, a changed state becomes the timestamp column
        // directly.
        if (changed(state, was.state) && !isFromTable()) timestamp = state;
        // imageUrl is declared on the base class rather than here, and a change to it alone moves
        // it into thumbFull.
        if (changed(imageUrl, was.imageUrl)) thumbFull = imageUrl;
        // MubPostWorker stores the cache time under timestamp; on a row read back the callers'
        // timestamp is the post's date (the related list copies it so) and state the cache time.
        if (isFromTable()) {
            // This runs after the sortDate line, so for a row read back a changed timestamp
            // overrides sortDate. For example, sortDate 100 and timestamp 200 both changed leave
            // dateMillis at 200.
            if (changed(timestamp, was.timestamp)) dateMillis = timestamp;
            // On rows from the table, state is written whether or not it changed, so the column
            // always keeps the cache time.
            timestamp = state;
        }
        super.toColumns();
    }

    @Override
    public void fromColumns() {
        postId = label;
        moduleId = weight;
        sortDate = dateMillis;
        postContent = content;
        postFormat = slug = format;
        videoPath = duration;
        videoPoster = posta;
        imageFromContent = thumbnail = thumbnailUrl = thumb;
        imageVimeo = videoUrl;
        postLink = url;
        contentYoutube = position = isWeb;
        contentVimeo = enabled = isIFrame;
        // state takes the column before timestamp is replaced by dateMillis. With these two lines
        // swapped, state would hold the post date.
        state = timestamp;
        timestamp = dateMillis;
        super.fromColumns();
    }
}
