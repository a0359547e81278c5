package app.cache.feed.filter;

import app.cache.feed.FeedItemBase;

/**
 * 过滤选项
 */
public class FilterOption extends FeedItemBase {
    /**
     * An int here, while the FilterBy* classes hold a String filterValue.
     */
    public int filterValue;    // 过滤值
    public String label;                // 显示标签
    public int weight;         // 权重
}
