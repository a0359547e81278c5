/*
 * Gson model for one playlist entry, exposing only its nested contentDetails, which carries the
 * video id.
 */
package com.caldatec.app.api.youtube.model.playlistitems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlaylistItem {

    @SerializedName("contentDetails")
    @Expose
    public PContentDetails contentDetails;

}
