package app.cache.model.category;

import java.util.Objects;

/**
 * 分页时间戳
 */
public class PageTimestamp extends PageItem {
    /**
     * A long, so values beyond the int range fit.
     */
    public long timeStamp;     // 时间戳
    public int position;       // 位置索引

    // 列的别名 (entry_search)
    public int uid;                     // = position
    /**
     * FeedSearchWorker matches a result with a stored row by id and name: the DAO matches by
     * feedId and url.
     */
    public int id;                      // = feedId
    public String name;                 // = url
    public String key;                  // = url
    public long publishedAt;            // = dateMillis
    public int colorMode;               // = isUnread
    public int read;                    // 1 = 已读: isUnread inverted
    public int badge;                   // = isBookmarked

    // 无对应列: kept on the object only
    public String sourceUrl;            // 来源链接

    public PageTimestamp() {
        fromColumns();
    }

    @Override
    public void toColumns() {
        PageTimestamp was = (PageTimestamp) synced;
        if (uid != was.uid) position = uid;
        if (id != was.id) feedId = id;
        if (!Objects.equals(name, was.name)) url = name;
        if (!Objects.equals(key, was.key)) url = key;
        if (publishedAt != was.publishedAt) dateMillis = publishedAt;
        if (colorMode != was.colorMode) isUnread = colorMode;
        if (read != was.read) isUnread = read == 1 ? 0 : 1;
        if (badge != was.badge) isBookmarked = badge;
        super.toColumns();
    }

    @Override
    public void fromColumns() {
        uid = position;
        id = feedId;
        name = url;
        key = url;
        publishedAt = dateMillis;
        colorMode = isUnread;
        read = isUnread == 1 ? 0 : 1;
        badge = isBookmarked;
        super.fromColumns();
    }
}
