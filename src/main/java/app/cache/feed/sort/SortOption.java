package app.cache.feed.sort;

import app.cache.feed.FeedItemBase;

/**
 * 排序选项
 */
public class SortOption extends FeedItemBase {
    /**
     * An int here, while the SortBy* classes hold a String sortKey, so the two kinds of key cannot
     * be mixed.
     */
    public int sortKey;        // 排序键
    public String label;                // 显示标签
    public int weight;         // 权重
}
