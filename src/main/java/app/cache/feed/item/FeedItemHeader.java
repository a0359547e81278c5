/*
 * Adds a headerText field, empty by default, and calls fromColumns() when constructed.
 */
package app.cache.feed.item;

/**
 * 信息流条目头部
 */
public class FeedItemHeader extends FeedItemSection {
    public String headerText = "";       // 头部文本

    public FeedItemHeader() {
        fromColumns();
    }
}
