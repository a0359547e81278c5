/*
 * Maps the "play" entry of "list_items" to a title and show flag, then the Aliases adapter copies
 * both into the transient fields the premium dialog reads.
 */
package app.model.popup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import app.model.GsonAliasesFactory;

@JsonAdapter(PlayButton.Aliases.class)
public class PlayButton {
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

    public static class Aliases extends GsonAliasesFactory<PlayButton> {
        @Override
        protected void fillAliases(PlayButton button) {
            // These targets are transient, so Gson neither reads nor writes them; this copy is
            // what fills them after a read.
            button.enabled = button.isShow;
            button.text = button.title;
        }
    }
}
