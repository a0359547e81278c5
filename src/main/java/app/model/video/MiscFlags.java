package app.model.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Flags under "misc". Any key missing from the JSON leaves its flag false.
 */
public class MiscFlags {
    @SerializedName("show_fullscreen_banner")
    @Expose
    public boolean showFullscreenBanner;

    @SerializedName("hide_fullscreen_button")
    @Expose
    public boolean hideFullscreenButton;

    @SerializedName("hide_rewarded_button")
    @Expose
    public boolean hideRewardedButton;

    @SerializedName("hide_download_button")
    @Expose
    public boolean hideDownloadButton;


    @SerializedName("premium")
    @Expose
    public boolean premium;
}
