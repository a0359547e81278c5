package app.model.config.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * YoutubeModuleConfig: YouTube submodule holding the list of kinds.
 * Uses GSON annotations for JSON mapping from the nested config structure.
 */
public class YoutubeModuleConfig {
    
    /**
     * List of kinds ("kinds" array in config JSON).
     */
    @SerializedName("kinds")
    @Expose
    public List<KindItem> kinds = null;

}
