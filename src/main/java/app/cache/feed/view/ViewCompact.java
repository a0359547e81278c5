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
}
