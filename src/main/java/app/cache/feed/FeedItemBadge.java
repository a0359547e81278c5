package app.cache.feed;

/**
 * 信息流条目徽章
 */
public class FeedItemBadge extends FeedItem {
    // 徽章信息
    public int badgeCount;     // 徽章数量
    // 从FeedItem继承：title、link
}
