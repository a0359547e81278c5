package app.cache.feed.view;

import app.cache.feed.FeedItemBase;

/**
 * 视图选项
 */
public class ViewOption extends FeedItemBase {
    /**
     * An int here, while the View* classes hold a String viewMode.
     */
    public int viewMode;       // 视图模式
    public String label;                // 显示标签
    public int weight;         // 权重
}
