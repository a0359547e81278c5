package app.cache.feed.sort;

import app.cache.feed.FeedItemBase;

/**
 * 按日期排序
 */
public class SortByDate extends FeedItemBase {
    /**
     * Empty by default and never null unless null is assigned.
     */
    public String sortKey = "";          // 排序值
}
