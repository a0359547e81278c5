package app.model.popup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reward button; the colors are kept as raw strings and are not parsed here.
 */
public class RewardButton {
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("is_show")
    @Expose
    public boolean isShow;
    @SerializedName("text_color")
    @Expose
    public String textColor;
    @SerializedName("bg_color")
    @Expose
    public String backgroundColor;
}
