/*
 * Author block of a Blogger post; Gson reads displayName into it.
 */
package app.net.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BloggerAuthor {
    @SerializedName("displayName")
    @Expose
    public String displayName;
}
