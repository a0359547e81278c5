package app.model.config.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.model.GsonAliasesFactory;

/**
 * VideoModuleConfig: video submodule with URL, filter, pagination, ordering and category settings.
 * Uses GSON annotations for JSON mapping from the nested config structure.
 */
@JsonAdapter(VideoModuleConfig.Aliases.class)
public class VideoModuleConfig {
    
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
    public List<CategoryFilterV2> categories = null;

    /*
     * The names the workers and screens use for the fields above, filled by Aliases after each
     * read.
     */

    /**
     * "url".
     */
    public transient String apiUrl, blogUrl, bloggerLink, feedUrl, storageId, version;

    /**
     * "googleBlogId".
     */
    public transient String blogId, bloggerId, storageName;

    /**
     * "exclude".
     */
    public transient String excludeCategories, excludedCategories, wordpressSite;

    /**
     * "include".
     */
    public transient String includeLabels;

    /**
     * "searchOrderBy".
     */
    public transient String orderBy;

    /**
     * "postPerPage".
     */
    public transient int pageSize, postCount, postsPerPage;

    /**
     * "relatedPerPage".
     */
    public transient int maxResults;

    public static class Aliases extends GsonAliasesFactory<VideoModuleConfig> {
        @Override
        protected void fillAliases(VideoModuleConfig config) {
            config.apiUrl = config.url;
            config.blogUrl = config.url;
            config.bloggerLink = config.url;
            config.feedUrl = config.url;
            config.storageId = config.url;
            config.version = config.url;
            config.blogId = config.googleBlogId;
            config.bloggerId = config.googleBlogId;
            config.storageName = config.googleBlogId;
            config.excludeCategories = config.excludeFilter;
            config.excludedCategories = config.excludeFilter;
            config.wordpressSite = config.excludeFilter;
            config.includeLabels = config.includeFilter;
            config.orderBy = config.searchOrderBy;
            config.pageSize = config.postPerPage;
            config.postCount = config.postPerPage;
            config.postsPerPage = config.postPerPage;
            config.maxResults = config.relatedPerPage;
        }
    }
}
