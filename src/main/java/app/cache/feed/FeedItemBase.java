package app.cache.feed;

/**
 * 帖子公共字段: the columns every post table shares (video_post*, mub_post*, muv_post*,
 * post_related). Each subclass adds the field that holds its table's key.
 */
public class FeedItemBase {
    public String title;                // 标题
    public String date;                 // 日期文本
    public long dateMillis;             // 日期毫秒
    public String content;              // 内容
    public String format;               // 格式 (video ...)
    public String duration;             // 时长
    public String posta;                // 海报
    public String thumb;                // 缩略图
    public String thumbFull;            // 大图
    public String videoUrl;             // 视频链接
    public String streamData;           // 流数据
    public String url;                  // 帖子链接
    public String categories;           // 分类
    public String tags;                 // 标签
    public int isWeb;                   // 1 = 网页播放
    public int isIFrame;                // 1 = iframe 播放
    public long timestamp;              // 缓存时间
}
