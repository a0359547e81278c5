package com.caldatec.app.api.wordpress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one entry of the embedded featured media list. Its strings map straight from JSON
 * keys, and the nested media details hold dimensions and sizes.
 */
public class WpFeaturedMedia {

    @Expose
    @SerializedName("link")
    public String link;
    @Expose
    @SerializedName("media_type")
    public String mediaType;
    @Expose
    @SerializedName("mime_type")
    public String mimeType;
    @Expose
    @SerializedName("source_url")
    public String sourceUrl;
    @Expose
    @SerializedName("media_details")
    public MediaDetails mediaDetails;

}
