/*
 * Gson model for the large entry under Sizes, with the same fields as the other sizes. Width and
 * height are Integer, so they stay null when their keys are missing.
 */
package com.caldatec.app.api.wordpress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Large {

    @Expose
    @SerializedName("file")
    public String file;
    @Expose
    @SerializedName("width")
    public Integer width;
    @Expose
    @SerializedName("height")
    public Integer height;
    @Expose
    @SerializedName("mime_type")
    public String mimeType;
    @Expose
    @SerializedName("source_url")
    public String sourceUrl;

}
