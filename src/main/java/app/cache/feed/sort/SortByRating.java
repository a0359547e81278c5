package app.cache.feed.sort;

import app.cache.feed.FeedItemBase;

/**
 * 按评分排序
 */
public class SortByRating extends FeedItemBase {
    /**
     * Empty by default and never null unless null is assigned.
     */
    public String postId = "";          // 排序值
}
