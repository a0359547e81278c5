package app.cache.model.category;

/**
 * 分页位置
 */
public class PagePosition extends PageItem {
    /**
     * Adds a position index to what PageItem carries.
     */
    public int position;       // 位置索引
}
