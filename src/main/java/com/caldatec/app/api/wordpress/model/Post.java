package com.caldatec.app.api.wordpress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for one post. Plain values map straight from JSON keys, while title and content parse
 * into nested objects carrying rendered text.
 */
public class Post {

    @Expose
    @SerializedName("date")
    public String date;
    @Expose
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("link")
    public String link;
    @Expose
    @SerializedName("title")
    public Title title;
    @Expose
    @SerializedName("content")
    public Content content;
    /**
     * Category and tag ids arrive as integer lists; each stays null when its key is missing from
     * the JSON.
     */
    @Expose
    @SerializedName("categories")
    public List<Integer> categories = null;
    @Expose
    @SerializedName("tags")
    public List<Integer> tags = null;

    @Expose
    @SerializedName("format")
    public String format;

    @Expose
    @SerializedName("jetpack_featured_media_url")
    public String featuredMediaUrl;

}
