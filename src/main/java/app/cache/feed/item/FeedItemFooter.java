/*
 * Adds footer text, count and flags, and aliases footerText as videoId. The constructor fills the
 * alias from the column. toColumns writes it back only when it differs from the synced copy,
 * compared with Objects.equals so null is handled.
 */
package app.cache.feed.item;

import java.util.Objects;

/**
 * 信息流条目底部
 */
public class FeedItemFooter extends FeedItemSection {
    public String footerText;            // 底部文本
    public int footerCount;    // 统计数量
    public int footerFlags;    // 底部标志

    // 列的别名
    public String videoId;              // = footerText

    public FeedItemFooter() {
        fromColumns();
    }

    @Override
    public void toColumns() {
        if (!Objects.equals(videoId, ((FeedItemFooter) synced).videoId)) footerText = videoId;
        super.toColumns();
    }

    @Override
    public void fromColumns() {
        videoId = footerText;
        super.fromColumns();
    }
}
