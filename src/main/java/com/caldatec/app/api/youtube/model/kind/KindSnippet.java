/*
 * Gson model for a snippet object that keeps only its title string; Gson skips any other JSON
 * keys.
 */
package com.caldatec.app.api.youtube.model.kind;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KindSnippet {

    @SerializedName("title")
    @Expose
    public String title;

}
