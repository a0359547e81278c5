package app.cache.feed.item;

import java.util.Objects;

/**
 * 视频条目公共字段: the columns youtube_video and youtube_search share, and the other names the
 * parser and the adapters read and write them under.
 * <p>
 * VideoDaoImpl and YoutubeSearchDaoImpl call toColumns() before binding a row and fromColumns()
 * after reading one; the constructors of FeedItemFooter and FeedItemHeader call fromColumns() too.
 * toColumns() copies a name into its column only where it changed since fromColumns() last set
 * it, so a caller may write either name, and a row loaded, changed and saved keeps the change.
 */
public abstract class FeedItemSection implements Cloneable {
    public String title;                // 标题
    public String channel;              // 频道
    public String date;                 // 日期文本
    public long dateMillis;             // 日期毫秒
    public String duration;             // 时长
    public String views;                // 观看次数
    public String thumbUrl;             // 缩略图

    // 列的别名
    public String author;               // = channel
    public String pubDate;              // = date
    public String dateText;             // = date
    public long timestamp;              // = dateMillis
    public String imageUrl;             // = thumbUrl
    public String thumbnail;            // = thumbUrl

    /**
     * A copy of this row as fromColumns() last left it.
     */
    FeedItemSection synced;

    /**
     * Names -> columns, before the row is bound: each name changed since fromColumns() goes to
     * its column. Then every name is set from the columns again.
     */
    public void toColumns() {
        FeedItemSection was = synced;
        if (!Objects.equals(author, was.author)) channel = author;
        if (!Objects.equals(pubDate, was.pubDate)) date = pubDate;
        if (!Objects.equals(dateText, was.dateText)) date = dateText;
        if (timestamp != was.timestamp) dateMillis = timestamp;
        if (!Objects.equals(imageUrl, was.imageUrl)) thumbUrl = imageUrl;
        if (!Objects.equals(thumbnail, was.thumbnail)) thumbUrl = thumbnail;
        fromColumns();
    }

    /**
     * Columns -> names, after the row is read. Subclasses set their names first and call this
     * last, since it takes the copy toColumns() compares with.
     */
    public void fromColumns() {
        author = channel;
        pubDate = date;
        dateText = date;
        timestamp = dateMillis;
        imageUrl = thumbUrl;
        thumbnail = thumbUrl;
        synced = null;
        try {
            synced = (FeedItemSection) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
