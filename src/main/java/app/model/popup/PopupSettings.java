package app.model.popup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import app.model.GsonAliasesFactory;

/**
 * Popup root object. Nested objects stay null when their keys are missing, so check them before
 * use.
 */
@JsonAdapter(PopupSettings.Aliases.class)
public class PopupSettings {
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("message_unlocked")
    @Expose
    public String messageUnlocked;
    @SerializedName("is_enable")
    @Expose
    public boolean isEnable;
    @SerializedName("list_items")
    @Expose
    public ListItemsSettings listItems;
    @SerializedName("buttons")
    @Expose
    public RewardSettings buttons;

    /** "message_unlocked", as the premium dialog reads it; filled by Aliases after each read. */
    public transient String unlockedMessage;

    /**
     * Also fills the aliases of RewardSettings, which the premium dialog reads this JSON as.
     */
    public static class Aliases<S extends PopupSettings> extends GsonAliasesFactory<S> {
        @Override
        protected void fillAliases(S settings) {
            settings.unlockedMessage = settings.messageUnlocked;
        }
    }
}
