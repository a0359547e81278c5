/*
 * One entry of the "direct_src" array: a stream URL with its MIME type, quality, DRM scheme and
 * licence URL, each null when absent.
 */
package app.model.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamSource {
    @SerializedName("url")
    @Expose
    public String url;

    @SerializedName("mime_type")
    @Expose
    public String mimeType;

    @SerializedName("quality")
    @Expose
    public String quality;

    @SerializedName("drm_scheme")
    @Expose
    public String drmScheme;

    @SerializedName("drm_license_url")
    @Expose
    public String drmLicenseUrl;
}
