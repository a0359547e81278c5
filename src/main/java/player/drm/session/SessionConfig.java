/*
 * Plain data holder for DRM session settings; Gson reads and writes its public fields under the
 * JSON names given in each @SerializedName.
 */
package player.drm.session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SessionConfig {

    @SerializedName("vodAuthKey")
    @Expose
    public String vodAuthKey;
    @SerializedName("sessionJsonUrl")
    @Expose
    public String sessionJsonUrl;
    @SerializedName("licenseUrl")
    @Expose
    public String licenseUrl;
    /**
     * Stays null when the JSON has no sessionJsonKeys entry, so callers must check for null before
     * iterating.
     */
    @SerializedName("sessionJsonKeys")
    @Expose
    public List<String> sessionJsonKeys = null;
}
