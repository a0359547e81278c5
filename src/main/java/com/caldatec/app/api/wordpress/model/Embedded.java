/*
 * Gson model holding the list parsed from the wp:featuredmedia key; the list stays null when that
 * key is absent.
 */
package com.caldatec.app.api.wordpress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Embedded {

    @Expose
    @SerializedName("wp:featuredmedia")
    public List<WpFeaturedMedia> wpFeaturedMedia = null;

}
