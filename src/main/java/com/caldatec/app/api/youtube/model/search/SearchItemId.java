/*
 * Gson model for a search result id, mapping only its videoId key.
 */
package com.caldatec.app.api.youtube.model.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchItemId {

    @SerializedName("videoId")
    @Expose
    public String videoId;

}
