/*
 * Gson model for one channel search result, holding only its nested id.
 */
package com.caldatec.app.api.youtube.model.search.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChannelItem {

    @SerializedName("id")
    @Expose
    public ChannelItemId id;

}
