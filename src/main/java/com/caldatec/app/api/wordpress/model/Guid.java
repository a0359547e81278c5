/*
 * Gson model for a JSON object whose rendered key fills its single string.
 */
package com.caldatec.app.api.wordpress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Guid {

    @Expose
    @SerializedName("rendered")
    public String rendered;

}
