package app.cache.feed;

/**
 * 信息流条目徽章
 */
public class FeedItemBadge extends FeedItem {
    // 徽章信息
    // 从FeedItem继承：title、url、id
}
