/*
 * Gson root model for a videos response, whose items array becomes a list of Item objects, or null
 * when absent.
 */
package com.caldatec.app.api.youtube.model.videos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Video {

    @SerializedName("items")
    @Expose
    public List<Item> items = null;

}
