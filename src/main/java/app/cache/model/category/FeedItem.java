package app.cache.model.category;

import java.util.Objects;

/**
 * 条目: the columns entries and entry_search share, and the other names the feed code reads and
 * writes them under. PageItem (parent of PagePosition and PageTimestamp) extends it, so the search
 * and grid fragments take a row of either table as a FeedItem.
 * <p>
 * The DAO implementations bind and read the columns only. They call toColumns() before binding a
 * row and fromColumns() after reading one; the constructors of PagePosition and PageTimestamp call
 * fromColumns() too. toColumns() copies a name into its column only where it changed since
 * fromColumns() last set it, so a caller may write either name, and a row loaded, changed under
 * either name and saved keeps the change. Where two changed names share a column, the later one in
 * toColumns() wins.
 */
public abstract class FeedItem implements Cloneable {
    public int feedId;                  // 所属订阅源
    public String postId;               // 帖子编号
    public String title;                // 标题
    public String author;               // 作者
    public String date;                 // 日期文本
    public long dateMillis;             // 日期毫秒
    public String url;                  // 链接
    public String thumbUrl;             // 缩略图
    public String content;              // 内容
    public String excerpt;              // 摘要
    /**
     * A new entry is unread: the parser marks every item new and unread, and FeedSyncWorker copies
     * readStatus from parsed items that never set it.
     */
    public int isUnread = 1;            // 1 = 未读
    public int isBookmarked;            // 1 = 已收藏
    public String feedTitle;            // 订阅源标题
    public int isShowInHome;            // 1 = 首页显示
    public int isVisitWebsite;          // 1 = 打开网站

    // 列的别名 (both tables)
    public String link;                 // = url
    public String bUrl;                 // = url
    /**
     * FeedSearchViewModel looks its copy of an entry up in entry_search by this name.
     */
    public String category;             // = url
    public String imageUrl;             // = thumbUrl
    public String thumbnail;            // = thumbUrl
    public String pubDate;              // = date
    public String dateText;             // = date
    /**
     * FeedSearchWorker counts the rows with the same id, title and source: the DAO counts by
     * feedId, title and date.
     */
    public String source;               // = date
    public long published;              // = dateMillis
    public String description;          // = excerpt
    public String summary;              // = excerpt
    public String slug;                 // = postId
    public int favorite;                // = isBookmarked

    // 无对应列: kept on the object only
    public int categoryId;              // 分类
    public int sortOrder;               // 排序
    public String tags;                 // 标签
    public int enabled;                 // 启用

    /**
     * A copy of this row as fromColumns() last left it.
     */
    FeedItem synced;

    /**
     * Names -> columns, before the row is bound: each name changed since fromColumns() goes to
     * its column. Then every name is set from the columns again.
     */
    public void toColumns() {
        FeedItem was = synced;
        if (!Objects.equals(link, was.link)) url = link;
        if (!Objects.equals(bUrl, was.bUrl)) url = bUrl;
        if (!Objects.equals(category, was.category)) url = category;
        if (!Objects.equals(imageUrl, was.imageUrl)) thumbUrl = imageUrl;
        if (!Objects.equals(thumbnail, was.thumbnail)) thumbUrl = thumbnail;
        if (!Objects.equals(pubDate, was.pubDate)) date = pubDate;
        if (!Objects.equals(dateText, was.dateText)) date = dateText;
        if (!Objects.equals(source, was.source)) date = source;
        if (published != was.published) dateMillis = published;
        if (!Objects.equals(description, was.description)) excerpt = description;
        if (!Objects.equals(summary, was.summary)) excerpt = summary;
        if (!Objects.equals(slug, was.slug)) postId = slug;
        if (favorite != was.favorite) isBookmarked = favorite;
        fromColumns();
    }

    /**
     * Columns -> names, after the row is read. Subclasses set their names first and call this
     * last, since it takes the copy toColumns() compares with.
     */
    public void fromColumns() {
        link = url;
        bUrl = url;
        category = url;
        imageUrl = thumbUrl;
        thumbnail = thumbUrl;
        pubDate = date;
        dateText = date;
        source = date;
        published = dateMillis;
        description = excerpt;
        summary = excerpt;
        slug = postId;
        favorite = isBookmarked;
        synced = null;
        try {
            synced = (FeedItem) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
