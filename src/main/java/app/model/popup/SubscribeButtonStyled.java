/*
 * Maps the "subscribe" entry of a popup's "buttons" object, which adds text and background colours
 * to the title and show flag of SubscribeButton. The Aliases adapter copies the title, flag and
 * background colour into transient fields the premium dialog reads.
 */
package app.model.popup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import app.model.GsonAliasesFactory;

@JsonAdapter(SubscribeButtonStyled.Aliases.class)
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

    /*
     * The names the premium dialog reads, filled by Aliases after each read.
     */

    /** "is_show". */
    public transient boolean enabled;

    /** "title". */
    public transient String text;

    /** "bg_color". */
    public transient String color;

    public static class Aliases extends GsonAliasesFactory<SubscribeButtonStyled> {
        @Override
        protected void fillAliases(SubscribeButtonStyled button) {
            button.enabled = button.isShow;
            button.text = button.title;
            // As in RewardButton, color takes "bg_color", while "text_color" stays reachable only
            // through textColor.
            button.color = button.backgroundColor;
        }
    }
}
