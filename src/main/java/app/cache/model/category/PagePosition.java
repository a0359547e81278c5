/*
 * Keeps alias names for the entries columns of PageItem in step with the columns themselves.
 * toColumns copies an alias only when it differs from the synced object, so among aliases of one
 * column the last changed one wins. isRead and readStatus store the opposite of isUnread. The feed
 * fields, type and flags live on the object only, and neither direction copies them.
 */
package app.cache.model.category;

import java.util.Objects;

/**
 * 分页位置
 */
public class PagePosition extends PageItem {
    public int position;       // 位置索引

    // 列的别名 (entries)
    public int id;                      // = position
    public String guid;                 // = url
    public long timestamp;              // = dateMillis
    public String snippet;              // = excerpt
    public int isNew;                   // = isUnread
    public int unread;                  // = isUnread
    public int isRead;                  // 1 = 已读: isUnread inverted
    public int readStatus;              // 1 = 已读: isUnread inverted
    public int savedStatus;             // = isBookmarked
    public int bookmarkState;           // = isBookmarked
    public int visitWebsite;            // = isVisitWebsite

    // 无对应列: what the parser and the sync worker carry from the feed, kept on the object only
    public String feedBrand;            // 订阅源品牌
    public String feedCategory;         // 订阅源分类
    public String feedLanguage;         // 订阅源语言
    public String feedIcon;             // 订阅源图标
    public String feedColor;            // 订阅源颜色
    /**
     * type and flags are never written to or read from a column here.
     */
    public int type;                    // 类型
    public int flags;                   // 标志

    public PagePosition() {
        // Starting from fromColumns means a first toColumns copies nothing unless a caller changed
        // an alias.
        fromColumns();
    }

    @Override
    public void toColumns() {
        // ints are compared with != and strings with Objects.equals, so a null on either side is
        // handled.
        PagePosition was = (PagePosition) synced;
        if (id != was.id) position = id;
        if (!Objects.equals(guid, was.guid)) url = guid;
        if (timestamp != was.timestamp) dateMillis = timestamp;
        if (!Objects.equals(snippet, was.snippet)) excerpt = snippet;
        if (isNew != was.isNew) isUnread = isNew;
        if (unread != was.unread) isUnread = unread;
        // This mapping is inverted: isRead 1 gives isUnread 0, and any other value gives 1, so
        // isRead 2 becomes isUnread 1. It runs after isNew and unread, so a changed isRead
        // overrides them, and readStatus on the next line overrides all three.
        if (isRead != was.isRead) isUnread = isRead == 1 ? 0 : 1;
        if (readStatus != was.readStatus) isUnread = readStatus == 1 ? 0 : 1;
        if (savedStatus != was.savedStatus) isBookmarked = savedStatus;
        if (bookmarkState != was.bookmarkState) isBookmarked = bookmarkState;
        if (visitWebsite != was.visitWebsite) isVisitWebsite = visitWebsite;
        super.toColumns();
    }

    @Override
    public void fromColumns() {
        id = position;
        guid = url;
        timestamp = dateMillis;
        snippet = excerpt;
        isNew = isUnread;
        unread = isUnread;
        // The reverse mapping: isUnread 1 gives 0, and any other value, such as 0, gives 1.
        isRead = isUnread == 1 ? 0 : 1;
        readStatus = isUnread == 1 ? 0 : 1;
        savedStatus = isBookmarked;
        bookmarkState = isBookmarked;
        visitWebsite = isVisitWebsite;
        super.fromColumns();
    }
}
