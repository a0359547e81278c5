/*
 * Gson model of a message sent by the server: a version code, a title, a message, call-to-action
 * text, a link and a package name, under snake_case keys.
 */
package app.remote.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 网络返回的提示信息数据
 */
public class ArticleDto {
    @Expose
    @SerializedName("version_code")
    public int versionCode;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("message")
    public String message;
    /**
     * The JSON key is is_cancelable, while the field name drops the prefix.
     */
    @Expose
    @SerializedName("is_cancelable")
    public boolean cancelable;
    @Expose
    @SerializedName("cta_button")
    public String ctaButton;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("package_name")
    public String packageName;
}
