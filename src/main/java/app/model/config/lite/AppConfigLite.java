package app.model.config.lite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * AppConfigLite: configuration model with global settings and a list of
 * CategoryFilterLite categories.
 * Uses GSON annotations for JSON serialization/deserialization.
 */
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
}
