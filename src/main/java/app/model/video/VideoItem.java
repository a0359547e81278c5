package app.model.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import app.model.GsonAliasesFactory;

/**
 * "x_data" holds the VideoDetails; it is null when that key is absent.
 */
@JsonAdapter(VideoItem.Aliases.class)
public class VideoItem {
    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("duration")
    @Expose
    public String duration;

    @SerializedName("stream_url")
    @Expose
    public String streamUrl;

    @SerializedName("x_data")
    @Expose
    public VideoDetails xData;

    /*
     * The names other readers use for the fields above, filled by Aliases after each read.
     */

    /** "x_data". */
    public transient VideoDetails details;

    /** "duration": the workers and the deep link read it under a name of their own each. */
    public transient String date, excerpt, paidPreview, source, url, videoId, videoPath, videoTitle;

    public static class Aliases extends GsonAliasesFactory<VideoItem> {
        @Override
        protected void fillAliases(VideoItem v) {
            v.details = v.xData;
            v.date = v.duration;
            v.excerpt = v.duration;
            v.paidPreview = v.duration;
            v.source = v.duration;
            v.url = v.duration;
            v.videoId = v.duration;
            v.videoPath = v.duration;
            v.videoTitle = v.duration;
        }
    }
}
