/*
 * Maps the "download" entry of a popup's "list_items" object to a title and show flag, then the
 * Aliases adapter copies both into the transient names the premium dialog reads.
 */
package app.model.popup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import app.model.GsonAliasesFactory;

@JsonAdapter(DownloadButton.Aliases.class)
public class DownloadButton {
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

    public static class Aliases extends GsonAliasesFactory<DownloadButton> {
        @Override
        protected void fillAliases(DownloadButton button) {
            // Copied exactly as read, so a missing "is_show" leaves both flags false and a missing
            // "title" leaves both texts null.
            button.enabled = button.isShow;
            button.text = button.title;
        }
    }
}
