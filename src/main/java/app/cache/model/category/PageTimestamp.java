package app.cache.model.category;

/**
 * 分页时间戳
 */
public class PageTimestamp extends PageItem {
    /**
     * A long, so values beyond the int range fit.
     */
    public long timeStamp;     // 时间戳
    public int position;       // 位置索引
}
