package app.cache.feed.view;

import app.cache.feed.FeedItemBase;

/**
 * 列表视图
 */
public class ViewList extends FeedItemBase {
    /**
     * Empty by default and never null unless null is assigned.
     */
    public String viewMode = "";         // 视图模式
}
