package app.model.config.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * ModuleConfig: top-level model holding version and module information.
 * Uses GSON annotations for JSON mapping.
 */
public class ModuleConfig {
    
    /**
     * Configuration version ("version" in config JSON).
     */
    @SerializedName("version")
    @Expose
    public String version;
    
    /**
     * Module object containing the submodules ("module" in config JSON).
     */
    @SerializedName("module")
    @Expose
    public ModuleSubmodules module;
}
