package app.cache.feed;

/**
 * 信息流条目
 */
public class FeedItem {
    // 基本信息
    public String uniqueId; // 唯一标识
    public String title;    // 标题
    public String url;      // 链接
    /**
     * No initializer, so this stays null until assigned.
     */
    public String orderBy;              // 排序方式

    // 状态信息
    public int orderNum;
    public int isChannel;
    public int id;
}
