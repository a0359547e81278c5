package app.model.popup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Subscribe button used under "buttons"; it adds the same color strings as RewardButton.
 */
public class SubscribeButtonStyled {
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
