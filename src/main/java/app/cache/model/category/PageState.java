package app.cache.model.category;

/**
 * 分页状态
 */
public class PageState {
    public int offset;         // 偏移量
    public int length;         // 长度
    /**
     * Starts as an empty string rather than null, so reads need no null check unless null is
     * assigned.
     */
    public String label = "";           // 标签
    public int flags = 0;            // 标志位
}
