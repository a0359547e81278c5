/*
 * Maps the "subscribe" entry of "list_items" to a title and show flag, with no colours unlike
 * SubscribeButtonStyled, and the Aliases adapter copies both into the dialog's transient names.
 */
package app.model.popup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import app.model.GsonAliasesFactory;

@JsonAdapter(SubscribeButton.Aliases.class)
public class SubscribeButton {
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("is_show")
    @Expose
    public boolean isShow;

    /*
     * The names the premium dialog reads, filled by Aliases after each read.
     */

    /** "is_show". */
    public transient boolean enabled;

    /** "title". */
    public transient String text;

    public static class Aliases extends GsonAliasesFactory<SubscribeButton> {
        @Override
        protected void fillAliases(SubscribeButton button) {
            // Both copies run after each read, so each alias matches its key even when that key
            // was absent.
            button.enabled = button.isShow;
            button.text = button.title;
        }
    }
}
