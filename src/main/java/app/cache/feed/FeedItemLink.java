package app.cache.feed;

/**
 * 信息流条目链接
 */
public class FeedItemLink extends FeedItem {
    // 链接信息
    /**
     * Unlike the empty-string defaults elsewhere, this starts as null.
     */
    public String subModuleId;          // 子模块 (sub_module_video / sub_module_youtube)
    // 从FeedItem继承：title、url、id
}
