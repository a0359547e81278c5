package app.model.popup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Download button entry; isShow is false when "is_show" is missing.
 */
public class DownloadButton {
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("is_show")
    @Expose
    public boolean isShow;
}
