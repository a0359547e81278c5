package app.cache.feed;

/**
 * 信息流条目
 */
public class FeedItem {
    // 基本信息
    public String title;    // 标题
    public String link;     // 链接
    public String summary;  // 摘要
    /**
     * No initializer, so this stays null until assigned.
     */
    public String imageUrl;             // 图片链接

    // 状态信息
    public int rank;
    public int flags;
}
