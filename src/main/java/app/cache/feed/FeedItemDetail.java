package app.cache.feed;

/**
 * 信息流条目详细信息
 */
public class FeedItemDetail extends FeedItemBase {
    // 详细内容
    public String detail = ""; // 详细内容
}
