/*
 * Gson root model for one page of channel search results, with the same items and nextPageToken
 * shape as the search model.
 */
package com.caldatec.app.api.youtube.model.search.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Channel {

    @SerializedName("items")
    @Expose
    public List<ChannelItem> items = null;

    @SerializedName("nextPageToken")
    @Expose
    public String nextPageToken;

}
