/*
 * Gson model for a post's content object, holding its JSON rendered text.
 */
package com.caldatec.app.api.wordpress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Content {

    @Expose
    @SerializedName("rendered")
    public String rendered;

}
