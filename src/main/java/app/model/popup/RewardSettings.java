package app.model.popup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Popup button pair; each field stays null if its key is absent.
 */
public class RewardSettings {
    @SerializedName("reward")
    @Expose
    public RewardButton reward;
    @SerializedName("subscribe")
    @Expose
    public SubscribeButtonStyled subscribe;
}
