package app.model.config.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * ModuleSubmodules: aggregates the submodules within a module.
 * Uses GSON annotations for JSON mapping of nested configuration structure.
 * 
 * JSON structure:
 * {@code "module" object contains:
 *   - "sub_module_video" => VideoModuleConfig
 *   - "sub_module_youtube" => YoutubeModuleConfig
 * }
 */
public class ModuleSubmodules {
    
    /**
     * Video submodule configuration ("sub_module_video" in config JSON).
     */
    @SerializedName("sub_module_video")
    @Expose
    public VideoModuleConfig videoSubmodule;
    
    /**
     * YouTube submodule configuration ("sub_module_youtube" in config JSON).
     */
    @SerializedName("sub_module_youtube")
    @Expose
    public YoutubeModuleConfig youtubeSubmodule;
}
