/*
 * Gson model for a video snippet: publish time, channel id and title, video title and thumbnails.
 * publishedAt is held as the raw string, with no date parsing here.
 */
package com.caldatec.app.api.youtube.model.videos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Snippet {

    @SerializedName("publishedAt")
    @Expose
    public String publishedAt;

    @SerializedName("channelId")
    @Expose
    public String channelId;

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("channelTitle")
    @Expose
    public String channelTitle;

    @SerializedName("thumbnails")
    @Expose
    public Thumbnails thumbnails;

}
