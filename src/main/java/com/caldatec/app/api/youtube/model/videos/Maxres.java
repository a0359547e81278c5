/*
 * Gson model for the maxres thumbnail, with the same shape as High and Standard: url, width and
 * height, and boxed sizes that stay null when absent.
 */
package com.caldatec.app.api.youtube.model.videos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Maxres {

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
