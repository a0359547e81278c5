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

    // 列的别名
    public int offset;                  // = id

    /**
     * offset as fromColumns() last set it.
     */
    private int syncedOffset;

    public PageState() {
        fromColumns();
    }

    /**
     * Names -> columns, before CategoryDaoImpl binds the row: offset goes to id if it changed
     * since fromColumns().
     */
    public void toColumns() {
        if (offset != syncedOffset) id = offset;
        fromColumns();
    }

    /**
     * Columns -> names, after CategoryDaoImpl reads the row (and when the row is created).
     */
    public void fromColumns() {
        offset = id;
        syncedOffset = offset;
    }
}
