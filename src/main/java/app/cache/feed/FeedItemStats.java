package app.cache.feed;

/**
 * 信息流条目统计
 */
public class FeedItemStats extends FeedItem {
    // 统计信息
    /**
     * 1 when the module lists its posts in one column.
     */
    public int isLinear;       // 线性列表
    // 从FeedItem继承：title、url、id
}
