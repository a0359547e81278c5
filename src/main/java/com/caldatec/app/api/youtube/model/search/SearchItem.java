/*
 * Gson model for one search result, holding just its nested id object.
 */
package com.caldatec.app.api.youtube.model.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchItem {

    @SerializedName("id")
    @Expose
    public SearchItemId id;

}
