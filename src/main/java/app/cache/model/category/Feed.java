package app.cache.model.category;

import java.util.Objects;

/**
 * 订阅源: one row of the feed table, belonging to the category categoryId.
 * <p>
 * The sync workers and parsers read some columns under other names. FeedDaoImpl calls toColumns()
 * before binding a row and fromColumns() after reading one (the constructor calls it too):
 * toColumns() copies a name into its column only where it changed since fromColumns() last set it.
 */
public class Feed implements Cloneable {
    public int id;                      // 编号
    public int categoryId;              // 所属分类
    public String title;                // 标题
    public String feedUrl;              // 订阅链接
    public String siteUrl;              // 网站链接
    public String googleBlogId;         // Blogger 编号
    public String orderBy;              // 排序
    public String iconUrl;              // 图标
    public int maxResults;              // 每次条数
    public int hasIcon;                 // 1 = 有图标
    public int isJson;                  // 1 = JSON 源
    public int isFetch;                 // 1 = 同步
    public int isNotify;                // 1 = 通知
    public int isSearch;                // 1 = 可搜索
    public int isShowInHome;            // 1 = 首页显示
    public int isVisitWebsite;          // 1 = 打开网站

    // 列的别名
    public String url;                  // = feedUrl
    public String icon;                 // = iconUrl
    /**
     * FeedSyncWorker parses a feed of type 1 (a JSON feed) with FeedParserRss and any other with
     * FeedParser.
     */
    public int type;                    // = isJson
    /**
     * FeedSearchWorker takes the query search url and parser for a feed where this is not empty:
     * a feed with a Blogger blog id.
     */
    public String query;                // = googleBlogId

    // 无对应列: kept on the object only
    public String color;                // 颜色
    public String brand;                // 品牌
    public String category;             // 分类
    public String language;             // 语言

    /**
     * A copy of this row as fromColumns() last left it.
     */
    private Feed synced;

    public Feed() {
        fromColumns();
    }

    /**
     * Names -> columns, before the row is bound; then the names are set from the columns again.
     */
    public void toColumns() {
        if (!Objects.equals(url, synced.url)) feedUrl = url;
        if (!Objects.equals(icon, synced.icon)) iconUrl = icon;
        if (type != synced.type) isJson = type;
        if (!Objects.equals(query, synced.query)) googleBlogId = query;
        fromColumns();
    }

    /**
     * Columns -> names, after the row is read.
     */
    public void fromColumns() {
        url = feedUrl;
        icon = iconUrl;
        type = isJson;
        query = googleBlogId;
        synced = null;
        try {
            synced = (Feed) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
