package app.model.popup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Popup button pair; each field stays null if its key is absent.
 * The premium dialog reads the whole popup JSON as this class, so it has PopupSettings' keys too;
 * under "buttons" those stay empty.
 */
@JsonAdapter(RewardSettings.Aliases.class)
public class RewardSettings extends PopupSettings {
    @SerializedName("reward")
    @Expose
    public RewardButton reward;
    @SerializedName("subscribe")
    @Expose
    public SubscribeButtonStyled subscribe;

    /** "reward", as the premium dialog reads it; filled by Aliases after each read. */
    public transient RewardButton watchAd;

    public static class Aliases extends PopupSettings.Aliases<RewardSettings> {
        @Override
        protected void fillAliases(RewardSettings settings) {
            super.fillAliases(settings);
            settings.watchAd = settings.reward;
        }
    }
}
