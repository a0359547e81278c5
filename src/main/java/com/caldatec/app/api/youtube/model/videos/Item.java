/*
 * Gson model for one video: its id string plus nested snippet, contentDetails and statistics
 * objects, each null when its key is missing from the JSON.
 */
package com.caldatec.app.api.youtube.model.videos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("snippet")
    @Expose
    public Snippet snippet;

    @SerializedName("contentDetails")
    @Expose
    public ContentDetails contentDetails;

    @SerializedName("statistics")
    @Expose
    public Statistics statistics;

}
