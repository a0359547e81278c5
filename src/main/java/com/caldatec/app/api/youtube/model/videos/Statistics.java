/*
 * Gson model for video statistics, keeping only viewCount, which is held as a string.
 */
package com.caldatec.app.api.youtube.model.videos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Statistics {

    @SerializedName("viewCount")
    @Expose
    public String viewCount;

}
