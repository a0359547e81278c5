package app.cache.feed.sort;

import app.cache.feed.FeedItemBase;

/**
 * 排序基础实现
 */
public class SortBase extends FeedItemBase {
    /**
     * Empty by default and never null unless null is assigned.
     */
    public String sortKey = "";          // 排序值
}
