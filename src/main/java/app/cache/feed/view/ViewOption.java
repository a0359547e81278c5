package app.cache.feed.view;

import app.cache.feed.FeedItemBase;

/**
 * 视图选项
 */
public class ViewOption extends FeedItemBase {
    /**
     * The row id here, while the View* classes hold the post id in a String viewMode.
     */
    public int id;       // 编号
    public String postId;                // 帖子编号
    public int videoModuleId;         // 所属模块

    // 调用方字段名 (the names FeedItemBase holds are shared by every post class)
    public int moduleId;                // -> videoModuleId
    public String thumbnail;            // -> thumb
    public String image;                // -> thumbFull
    public String thumbnailFull;        // -> thumbFull
    public String videoLink;            // -> videoUrl
    public String bloggerUrl;           // -> url
    public String bloggerCategories;    // -> categories
    public String bloggerTags;          // -> tags
    public String slug;                 // -> format
    public int remoteUrl;               // -> isWeb
    public int position;                // -> isWeb
    public int hasLink;                 // -> isIFrame
    public int enabled;                 // -> isIFrame
    public long updatedAt;              // cache time: the timestamp column

    private static final ViewOption BLANK = new ViewOption();

    @Override
    public void toColumns() {
        ViewOption was = (ViewOption) synced(BLANK);
        if (changed(moduleId, was.moduleId)) videoModuleId = moduleId;
        if (changed(thumbnail, was.thumbnail)) thumb = thumbnail;
        if (changed(image, was.image)) thumbFull = image;
        if (changed(thumbnailFull, was.thumbnailFull)) thumbFull = thumbnailFull;
        if (changed(videoLink, was.videoLink)) videoUrl = videoLink;
        if (changed(bloggerUrl, was.bloggerUrl)) url = bloggerUrl;
        if (changed(bloggerCategories, was.bloggerCategories)) categories = bloggerCategories;
        if (changed(bloggerTags, was.bloggerTags)) tags = bloggerTags;
        if (changed(slug, was.slug)) format = slug;
        if (changed(remoteUrl, was.remoteUrl)) isWeb = remoteUrl;
        if (changed(position, was.position)) isWeb = position;
        if (changed(hasLink, was.hasLink)) isIFrame = hasLink;
        if (changed(enabled, was.enabled)) isIFrame = enabled;
        // The callers' timestamp is the post's date; the column keeps the cache time, updatedAt.
        if (changed(timestamp, was.timestamp)) dateMillis = timestamp;
        timestamp = updatedAt;
        super.toColumns();
    }

    @Override
    public void fromColumns() {
        moduleId = videoModuleId;
        thumbnail = thumb;
        image = thumbnailFull = thumbFull;
        videoLink = videoUrl;
        bloggerUrl = url;
        bloggerCategories = categories;
        bloggerTags = tags;
        slug = format;
        remoteUrl = position = isWeb;
        hasLink = enabled = isIFrame;
        updatedAt = timestamp;
        timestamp = dateMillis;
        super.fromColumns();
    }
}
