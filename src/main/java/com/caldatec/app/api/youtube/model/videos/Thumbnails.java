/*
 * Gson model grouping three thumbnail sizes; any size missing from the JSON leaves its field null,
 * so each may need a null check.
 */
package com.caldatec.app.api.youtube.model.videos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Thumbnails {

    @SerializedName("high")
    @Expose
    public High high;

    @SerializedName("standard")
    @Expose
    public Standard standard;

    @SerializedName("maxres")
    @Expose
    public Maxres maxres;

}
