package app.cache.model.category;

/**
 * 订阅源: one row of the feed table, belonging to the category categoryId.
 */
public class Feed {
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
}
