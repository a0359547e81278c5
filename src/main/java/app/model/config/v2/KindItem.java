package app.model.config.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * KindItem: a single kind entry of the YouTube submodule.
 * Uses GSON annotations for JSON mapping.
 */
public class KindItem {
    
    /**
     * Identifier of this kind ("kindId" in config JSON).
     */
    @SerializedName("kindId")
    @Expose
    public String kindId;
    
    /**
     * Display name of this kind ("title" in config JSON).
     */
    @SerializedName("title")
    @Expose
    public String title;

    /**
     * Display order ("order" in config JSON).
     */
    @SerializedName("order")
    @Expose
    public int displayOrder;

    /**
     * Whether this kind is enabled ("isEnabled" in config JSON).
     */
    @SerializedName("isEnabled")
    @Expose
    public boolean isEnabled;
}
