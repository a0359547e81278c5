/*
 * Blog reference inside a Blogger post; Gson reads its id here.
 */
package app.net.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BloggerBlog {
    @SerializedName("id")
    @Expose
    public String id;
}
