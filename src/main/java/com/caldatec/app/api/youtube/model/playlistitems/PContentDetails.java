/*
 * Gson model for a playlist item's contentDetails object, mapping only its videoId string.
 */
package com.caldatec.app.api.youtube.model.playlistitems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PContentDetails {

    @SerializedName("videoId")
    @Expose
    public String videoId;

}
