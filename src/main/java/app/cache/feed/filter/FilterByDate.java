/*
 * Maps caller names onto FeedItemBase columns and back, with the same changed-since-sync test as
 * the other post classes. Here two names share filterValue and two share timestamp, so the order
 * of the tests decides which name wins.
 */
package app.cache.feed.filter;

import app.cache.feed.FeedItemBase;

/**
 * 按日期过滤
 */
public class FilterByDate extends FeedItemBase {
    public String filterValue = "";      // 过滤值

    // 调用方字段名 (the names FeedItemBase holds are shared by every post class)
    public String postId;               // -> filterValue
    public String tagIds;               // -> filterValue
    public String displayImage;         // -> posta
    public String webUrl;               // -> url
    public int webPost;                 // -> isWeb
    public int iframe;                  // -> isIFrame
    public long savedAt;                // -> timestamp
    public long responseTime;           // -> timestamp

    private static final FilterByDate BLANK = new FilterByDate();

    @Override
    public void toColumns() {
        FilterByDate was = (FilterByDate) synced(BLANK);
        if (changed(postId, was.postId)) filterValue = postId;
        // When postId and tagIds have both changed, this later line wins. For example, postId "a"
        // and tagIds "b" leave filterValue as "b".
        if (changed(tagIds, was.tagIds)) filterValue = tagIds;
        if (changed(displayImage, was.displayImage)) posta = displayImage;
        if (changed(webUrl, was.webUrl)) url = webUrl;
        if (changed(webPost, was.webPost)) isWeb = webPost;
        if (changed(iframe, was.iframe)) isIFrame = iframe;
        if (changed(savedAt, was.savedAt)) timestamp = savedAt;
        // In the same way, a changed responseTime overrides a changed savedAt in the timestamp
        // column.
        if (changed(responseTime, was.responseTime)) timestamp = responseTime;
        super.toColumns();
    }

    @Override
    public void fromColumns() {
        // The single column fans back out, so both names read the same value after a read.
        postId = tagIds = filterValue;
        displayImage = posta;
        webUrl = url;
        webPost = isWeb;
        iframe = isIFrame;
        savedAt = responseTime = timestamp;
        super.fromColumns();
    }
}
