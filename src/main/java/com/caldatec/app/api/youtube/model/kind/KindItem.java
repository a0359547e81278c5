/*
 * Gson model for one item of a JSON list: its kind and id strings plus a nested snippet holding
 * the title.
 */
package com.caldatec.app.api.youtube.model.kind;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KindItem {

    @SerializedName("kind")
    @Expose
    public String kind;

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("snippet")
    @Expose
    public KindSnippet snippet;

}
