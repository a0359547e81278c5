package app.cache.feed;

import java.util.Objects;

/**
 * 信息流条目徽章
 */
public class FeedItemBadge extends FeedItem {
    // 徽章信息
    // 从FeedItem继承：title、url、id

    // 调用方字段名
    public String tagId;                // -> orderBy (MuvPostWorker filters the module's posts by it)

    /**
     * What the last sync left in tagId.
     */
    private transient String syncedTagId;

    /**
     * Caller names -> columns; copies tagId only where it differs from what the last sync left.
     */
    public void toColumns() {
        if (!Objects.equals(tagId, syncedTagId)) orderBy = tagId;
        syncedTagId = tagId;
    }

    /**
     * Columns -> caller names.
     */
    public void fromColumns() {
        tagId = syncedTagId = orderBy;
    }
}
