package app.cache.feed.filter;

import app.cache.feed.FeedItemBase;

/**
 * 过滤基础实现
 */
public class FilterBase extends FeedItemBase {
    /**
     * Empty by default and never null unless null is assigned.
     */
    public String filterValue = "";      // 过滤值
}
