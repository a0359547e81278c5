/*
 * Gson model for a channel search result id, mapping only its videoId key.
 */
package com.caldatec.app.api.youtube.model.search.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChannelItemId {

    @SerializedName("videoId")
    @Expose
    public String videoId;

}
