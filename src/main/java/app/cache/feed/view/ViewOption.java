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
}
