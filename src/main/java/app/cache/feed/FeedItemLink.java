package app.cache.feed;

/**
 * 信息流条目链接
 */
public class FeedItemLink extends FeedItem {
    // 链接信息
    public int linkType;       // 链接类型
    /**
     * Unlike the empty-string defaults elsewhere, this starts as null.
     */
    public String linkTarget;           // 链接目标
    // 从FeedItem继承：title、link
}
