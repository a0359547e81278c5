/*
 * One entry of the "x_subtitle" array: a subtitle language name and code, the subtitle URL and its
 * MIME type, each null when absent.
 */
package app.model.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubtitleTrack {
    @SerializedName("sub_language")
    @Expose
    public String subLanguage;

    @SerializedName("sub_language_code")
    @Expose
    public String subLanguageCode;

    @SerializedName("sub_url")
    @Expose
    public String subUrl;

    @SerializedName("mime_type")
    @Expose
    public String mimeType;
}
