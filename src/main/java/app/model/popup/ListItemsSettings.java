/*
 * Groups the three buttons of a popup's "list_items" object; Gson leaves any button whose key is
 * absent null.
 */
package app.model.popup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListItemsSettings {
    @SerializedName("download")
    @Expose
    public DownloadButton download;
    @SerializedName("play")
    @Expose
    public PlayButton play;
    @SerializedName("subscribe")
    @Expose
    public SubscribeButton subscribe;
}
