package com.caldatec.app.api.wordpress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model grouping the named image sizes under media details. Each field maps one size key to
 * its own class and is null when absent.
 */
public class Sizes {

    @Expose
    @SerializedName("medium")
    public Medium medium;
    @Expose
    @SerializedName("large")
    public Large large;
    @Expose
    @SerializedName("medium_large")
    public MediumLarge mediumLarge;
    @Expose
    @SerializedName("full")
    public Full full;
}
