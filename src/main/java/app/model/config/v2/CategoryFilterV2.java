package app.model.config.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * CategoryFilterV2: category configuration model used by VideoModuleConfig.
 * Uses GSON annotations for JSON serialization/deserialization.
 */
public class CategoryFilterV2 {

    /**
     * Category identifier ("catId" in config JSON).
     */
    @SerializedName("catId")
    @Expose
    public String categoryId;

    /**
     * Category display name ("title" in config JSON).
     */
    @SerializedName("title")
    @Expose
    public String title;

    /**
     * Sort order for content within this category ("orderBy" in config JSON).
     */
    @SerializedName("orderBy")
    @Expose
    public String orderBy;

    /**
     * Display order of this category ("order" in config JSON).
     */
    @SerializedName("order")
    @Expose
    public int displayOrder;

    /**
     * Whether this category is enabled ("isEnabled" in config JSON).
     */
    @SerializedName("isEnabled")
    @Expose
    public boolean isEnabled;
}
