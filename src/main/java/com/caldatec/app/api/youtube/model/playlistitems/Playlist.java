/*
 * Gson root model for one page of playlist items; nextPageToken is kept as received and stays null
 * when the key is absent.
 */
package com.caldatec.app.api.youtube.model.playlistitems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Playlist {

    @SerializedName("items")
    @Expose
    public List<PlaylistItem> items = null;

    @SerializedName("nextPageToken")
    @Expose
    public String nextPageToken;

}
