package app.model.popup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Popup root object. Nested objects stay null when their keys are missing, so check them before
 * use.
 */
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
}
