package app.cache.model.category;

/**
 * 分页状态
 */
public class PageState {
    public int id;             // 编号
    public int isExpanded;     // 展开
    /**
     * Starts as an empty string rather than null, so reads need no null check unless null is
     * assigned.
     */
    public String title = "";           // 标签
    public int orderNum = 0;         // 排序
}
