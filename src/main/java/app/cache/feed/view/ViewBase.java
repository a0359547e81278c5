package app.cache.feed.view;

import app.cache.feed.FeedItemBase;

/**
 * 视图基础实现
 */
public class ViewBase extends FeedItemBase {
    /**
     * Empty by default and never null unless null is assigned.
     */
    public String viewMode = "";         // 视图模式
}
