package app.cache.feed.filter;

import app.cache.feed.FeedItemBase;

/**
 * 按日期过滤
 */
public class FilterByDate extends FeedItemBase {
    /**
     * Empty by default and never null unless null is assigned.
     */
    public String filterValue = "";      // 过滤值
}
