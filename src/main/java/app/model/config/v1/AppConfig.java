package app.model.config.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.model.GsonAliasesFactory;

/**
 * AppConfig: configuration model with global settings and a list of categories.
 * Uses GSON annotations for JSON serialization/deserialization.
 */
@JsonAdapter(AppConfig.Aliases.class)
public class AppConfig {

    /**
     * Config version identifier ("version" in config JSON).
     */
    @SerializedName("version")
    @Expose
    public String version;

    /**
     * Base URL ("url" in config JSON).
     */
    @SerializedName("url")
    @Expose
    public String url;

    /**
     * Google Blog ID ("googleBlogId" in config JSON).
     */
    @SerializedName("googleBlogId")
    @Expose
    public String googleBlogId;

    /**
     * Exclusion filter ("exclude" in config JSON).
     */
    @SerializedName("exclude")
    @Expose
    public String excludeFilter;

    /**
     * Inclusion filter ("include" in config JSON).
     */
    @SerializedName("include")
    @Expose
    public String includeFilter;

    /**
     * Sort order for search results ("searchOrderBy" in config JSON).
     */
    @SerializedName("searchOrderBy")
    @Expose
    public String searchOrderBy;

    /**
     * Sort order for related items ("relatedOrderBy" in config JSON).
     */
    @SerializedName("relatedOrderBy")
    @Expose
    public String relatedOrderBy;

    /**
     * Number of items per page ("postPerPage" in config JSON).
     */
    @SerializedName("postPerPage")
    @Expose
    public int postPerPage;

    /**
     * Number of related items per page ("relatedPerPage" in config JSON).
     */
    @SerializedName("relatedPerPage")
    @Expose
    public int relatedPerPage;

    /**
     * List of category configurations ("categories" array in config JSON).
     */
    @SerializedName("categories")
    @Expose
    public List<CategoryFilter> categories = null;

    /*
     * The names the workers and screens use for the fields above, filled by Aliases after each
     * read.
     */

    /**
     * "url".
     */
    public transient String apiUrl, baseUrl, bloggerApiKey, siteUrl;

    /**
     * "googleBlogId".
     */
    public transient String blogId, bloggerId;

    /**
     * "exclude".
     */
    public transient String excludedCategories;

    /**
     * "postPerPage".
     */
    public transient int itemsPerPage, mediaCount, pageSize, postsPerPage;

    public static class Aliases extends GsonAliasesFactory<AppConfig> {
        @Override
        protected void fillAliases(AppConfig config) {
            config.apiUrl = config.url;
            config.baseUrl = config.url;
            config.bloggerApiKey = config.url;
            config.siteUrl = config.url;
            config.blogId = config.googleBlogId;
            config.bloggerId = config.googleBlogId;
            config.excludedCategories = config.excludeFilter;
            config.itemsPerPage = config.postPerPage;
            config.mediaCount = config.postPerPage;
            config.pageSize = config.postPerPage;
            config.postsPerPage = config.postPerPage;
        }
    }
}
