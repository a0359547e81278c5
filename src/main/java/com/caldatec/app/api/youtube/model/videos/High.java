/*
 * Gson model for the high thumbnail: its url plus width and height as Integer, so an absent size
 * stays null rather than 0.
 */
package com.caldatec.app.api.youtube.model.videos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class High {

    @SerializedName("url")
    @Expose
    public String url;

    @SerializedName("width")
    @Expose
    public Integer width;

    @SerializedName("height")
    @Expose
    public Integer height;

}
