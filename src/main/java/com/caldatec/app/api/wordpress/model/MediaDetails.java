/*
 * Gson model for a featured media item's details: the file and its dimensions, plus the Sizes
 * object carrying each named image size.
 */
package com.caldatec.app.api.wordpress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaDetails {

    @Expose
    @SerializedName("file")
    public String file;
    @Expose
    @SerializedName("width")
    public Integer width;
    @Expose
    @SerializedName("height")
    public Integer height;
    @Expose
    @SerializedName("sizes")
    public Sizes sizes;

}
