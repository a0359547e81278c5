package app.cache.feed.item;

/**
 * 信息流条目底部
 */
public class FeedItemFooter extends FeedItemSection {
    /**
     * No initializer, so this is null until assigned.
     */
    public String footerText;            // 底部文本
    public int footerCount;    // 统计数量
    public int footerFlags;    // 底部标志
}
