/*
 * Maps four caller names one-to-one onto sortKey, posta, thumbFull and isIFrame, and back in
 * fromColumns. Each name is copied only when it changed against synced(BLANK). timestamp and
 * dateMillis are left untouched.
 */
package app.cache.feed.sort;

import app.cache.feed.FeedItemBase;

/**
 * 按日期排序
 */
public class SortByDate extends FeedItemBase {
    public String sortKey = "";          // 排序值

    // 调用方字段名 (the names FeedItemBase holds are shared by every post class)
    public String postId;               // -> sortKey
    public String thumbnail;            // -> posta
    public String featuredImage;        // -> thumbFull
    public int iframe;                  // -> isIFrame

    private static final SortByDate BLANK = new SortByDate();

    @Override
    public void toColumns() {
        // No two names share a column, so the order of these tests does not change the result.
        SortByDate was = (SortByDate) synced(BLANK);
        if (changed(postId, was.postId)) sortKey = postId;
        if (changed(thumbnail, was.thumbnail)) posta = thumbnail;
        if (changed(featuredImage, was.featuredImage)) thumbFull = featuredImage;
        if (changed(iframe, was.iframe)) isIFrame = iframe;
        super.toColumns();
    }

    @Override
    public void fromColumns() {
        postId = sortKey;
        thumbnail = posta;
        featuredImage = thumbFull;
        iframe = isIFrame;
        super.fromColumns();
    }
}
