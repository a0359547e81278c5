package app.model.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import app.model.GsonAliasesFactory;

/**
 * Flags under "misc". Any key missing from the JSON leaves its flag false.
 */
@JsonAdapter(MiscFlags.Aliases.class)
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

    /**
     * "hide_rewarded_button", as the premium dialog reads it: a stream unlocked by subscription
     * only, with no watch-ad button (as the gate reads the same key). Filled by Aliases after
     * each read.
     */
    public transient boolean premiumOnly;

    public static class Aliases extends GsonAliasesFactory<MiscFlags> {
        @Override
        protected void fillAliases(MiscFlags flags) {
            flags.premiumOnly = flags.hideRewardedButton;
        }
    }
}
