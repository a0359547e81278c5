/*
 * Gson root model for one page of search results: the items array plus the nextPageToken string,
 * which is null if missing.
 */
package com.caldatec.app.api.youtube.model.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YoutubeSearch {

    @SerializedName("items")
    @Expose
    public List<SearchItem> items = null;

    @SerializedName("nextPageToken")
    @Expose
    public String nextPageToken;

}
