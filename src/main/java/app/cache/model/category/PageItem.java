package app.cache.model.category;

/**
 * 条目公共字段: the columns entries and entry_search share. PagePosition and PageTimestamp add
 * the row id as position.
 */
public class PageItem {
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
    public int isUnread;                // 1 = 未读
    public int isBookmarked;            // 1 = 已收藏
    public String feedTitle;            // 订阅源标题
    public int isShowInHome;            // 1 = 首页显示
    public int isVisitWebsite;          // 1 = 打开网站
}
