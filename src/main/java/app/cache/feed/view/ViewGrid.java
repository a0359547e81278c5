/*
 * Maps caller names onto viewMode, thumb, thumbFull, isWeb, isIFrame and dateMillis, and back.
 * Each name is copied only when it changed since the last sync. postId and key share viewMode, and
 * time feeds dateMillis directly, leaving timestamp to the base class.
 */
package app.cache.feed.view;

import app.cache.feed.FeedItemBase;

/**
 * 网格视图
 */
public class ViewGrid extends FeedItemBase {
    public String viewMode = "";         // 视图模式

    // 调用方字段名 (the names FeedItemBase holds are shared by every post class)
    public String postId;               // -> viewMode
    public String key;                  // -> viewMode
    public String image;                // -> thumb
    public String thumbnail;            // -> thumbFull
    public int androidWebUrl;           // -> isWeb
    public int iframe;                  // -> isIFrame
    public long time;                   // -> dateMillis

    private static final ViewGrid BLANK = new ViewGrid();

    @Override
    public void toColumns() {
        // Every changed() test compares against the synced(BLANK) object.
        ViewGrid was = (ViewGrid) synced(BLANK);
        if (changed(postId, was.postId)) viewMode = postId;
        // key overrides postId when both changed. For example, postId "1" and key "2" leave
        // viewMode as "2".
        if (changed(key, was.key)) viewMode = key;
        if (changed(image, was.image)) thumb = image;
        if (changed(thumbnail, was.thumbnail)) thumbFull = thumbnail;
        if (changed(androidWebUrl, was.androidWebUrl)) isWeb = androidWebUrl;
        if (changed(iframe, was.iframe)) isIFrame = iframe;
        if (changed(time, was.time)) dateMillis = time;
        super.toColumns();
    }

    @Override
    public void fromColumns() {
        // The one viewMode column fans back out to both names.
        postId = key = viewMode;
        image = thumb;
        thumbnail = thumbFull;
        androidWebUrl = isWeb;
        iframe = isIFrame;
        time = dateMillis;
        super.fromColumns();
    }
}
