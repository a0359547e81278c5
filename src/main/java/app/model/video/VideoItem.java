package app.model.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * "x_data" holds the VideoDetails; it is null when that key is absent.
 */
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
}
