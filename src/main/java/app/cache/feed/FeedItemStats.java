package app.cache.feed;

/**
 * 信息流条目统计
 */
public class FeedItemStats extends FeedItem {
    // 统计信息
    public int viewCount;      // 查看次数
    /**
     * Plain int counters wrap to negative past 2147483647.
     */
    public int shareCount;     // 分享次数
    // 从FeedItem继承：title、link
}
