package app.model.popup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Play button entry; same JSON shape as DownloadButton and SubscribeButton.
 */
public class PlayButton {
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("is_show")
    @Expose
    public boolean isShow;
}
