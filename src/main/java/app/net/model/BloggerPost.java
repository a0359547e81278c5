/*
 * Gson model of one Blogger post, returned alone by the single-post requests and held in
 * BloggerPostList for lists. Retrofit's Gson converter fills the public fields by their
 * SerializedName keys. Fields left out of a request's field selector stay null.
 */
package app.net.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.model.GsonAliasesFactory;

@JsonAdapter(BloggerPost.Aliases.class)
public class BloggerPost {
    /**
     * None of the BloggerPostApi requests select kind, blog, updated, selfLink, titleLink, author
     * or status, so these stay null for posts read through it.
     */
    @SerializedName("kind")
    @Expose
    public String kind;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("blog")
    @Expose
    public BloggerBlog blog;
    @SerializedName("published")
    @Expose
    public String published;
    @SerializedName("updated")
    @Expose
    public String updated;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("selfLink")
    @Expose
    public String selfLink;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("titleLink")
    @Expose
    public String titleLink;
    @SerializedName("content")
    @Expose
    public String content;
    @SerializedName("author")
    @Expose
    public BloggerAuthor author;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("images")
    @Expose
    public List<?> images = null;
    @SerializedName("labels")
    @Expose
    public List<String> labels = null;

    /** "published", as the deep link reads it; filled by Aliases after each read. */
    public transient String date;

    /**
     * Copies published into date. date is transient, so Gson neither reads nor writes it, and only
     * this hook sets it.
     */
    public static class Aliases extends GsonAliasesFactory<BloggerPost> {
        @Override
        protected void fillAliases(BloggerPost post) {
            post.date = post.published;
        }
    }
}
