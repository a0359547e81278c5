/*
 * Gson model for a video's contentDetails, keeping the duration as the raw string.
 */
package com.caldatec.app.api.youtube.model.videos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentDetails {

    @SerializedName("duration")
    @Expose
    public String duration;

}
