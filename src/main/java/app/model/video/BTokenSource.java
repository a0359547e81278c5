/*
 * Holds the two strings of the "b_token_src" object; Gson leaves an absent key null.
 */
package app.model.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BTokenSource {
    @SerializedName("b_token")
    @Expose
    public String bToken;

    @SerializedName("b_source")
    @Expose
    public String bSource;
}
