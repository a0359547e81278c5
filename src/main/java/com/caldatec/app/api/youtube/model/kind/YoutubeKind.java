/*
 * Gson root model for a response whose items array becomes KindItem objects; items stays null when
 * the key is absent.
 */
package com.caldatec.app.api.youtube.model.kind;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YoutubeKind {

    @SerializedName("items")
    @Expose
    public List<KindItem> items = null;

}
