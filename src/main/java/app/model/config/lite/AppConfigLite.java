package app.model.config.lite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.model.GsonAliasesFactory;

/**
 * AppConfigLite: configuration model with global settings and a list of
 * CategoryFilterLite categories.
 * Uses GSON annotations for JSON serialization/deserialization.
 */
@JsonAdapter(AppConfigLite.Aliases.class)
public class AppConfigLite {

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
    public List<CategoryFilterLite> categories = null;

    /*
     * The names the workers and screens use for the fields above, filled by Aliases after each
     * read.
     */

    /**
     * "url".
     */
    public transient String apiBase, apiUrl, blogUrl, btn;

    /**
     * "googleBlogId".
     */
    public transient String bid, blogId, bloggerId;

    /**
     * "exclude".
     */
    public transient String excludedCategories, filterId;

    /**
     * "include".
     */
    public transient String searchFilter;

    /**
     * "searchOrderBy".
     */
    public transient String orderBy;

    /**
     * "postPerPage".
     */
    public transient int maxResults, pageSize, perPage;

    public static class Aliases extends GsonAliasesFactory<AppConfigLite> {
        @Override
        protected void fillAliases(AppConfigLite config) {
            config.apiBase = config.url;
            config.apiUrl = config.url;
            config.blogUrl = config.url;
            config.btn = config.url;
            config.bid = config.googleBlogId;
            config.blogId = config.googleBlogId;
            config.bloggerId = config.googleBlogId;
            config.excludedCategories = config.excludeFilter;
            config.filterId = config.excludeFilter;
            config.searchFilter = config.includeFilter;
            config.orderBy = config.searchOrderBy;
            config.maxResults = config.postPerPage;
            config.pageSize = config.postPerPage;
            config.perPage = config.postPerPage;
        }
    }
}
