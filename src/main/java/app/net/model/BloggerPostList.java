/*
 * One page of Blogger posts; pass nextPageToken as pageToken to a paged request to get the next
 * page. BloggerPostApi's fields never select kind or etag, so both stay null.
 */
package app.net.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BloggerPostList {

    @SerializedName("kind")
    @Expose
    public String kind;
    @SerializedName("etag")
    @Expose
    public String etag;
    @SerializedName("nextPageToken")
    @Expose
    public String nextPageToken;
    @SerializedName("items")
    @Expose
    public List<BloggerPost> items = null;

}
