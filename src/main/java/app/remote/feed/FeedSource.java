/*
 * Describes one source in the defaults list. The JSON key "native" is a Java keyword, so the field
 * is named nativeFlag and bound through @SerializedName.
 */
package app.remote.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 信息源
 */
public class FeedSource {
    @Expose
    @SerializedName("id")
    public String id;         // 源ID
    
    @Expose
    @SerializedName("name")
    public String name;       // 源名称
    
    @Expose
    @SerializedName("native")
    public String nativeFlag;    // 原生标志
    
    @Expose
    @SerializedName("categories")
    public List<FeedCategory> categories = null; // 分类列表
}
