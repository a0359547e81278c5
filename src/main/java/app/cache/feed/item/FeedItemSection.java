package app.cache.feed.item;

/**
 * 视频条目公共字段: the columns youtube_video and youtube_search share.
 */
public class FeedItemSection {
    public String title;                // 标题
    public String channel;              // 频道
    public String date;                 // 日期文本
    public long dateMillis;             // 日期毫秒
    public String duration;             // 时长
    public String views;                // 观看次数
    public String thumbUrl;             // 缩略图
}
