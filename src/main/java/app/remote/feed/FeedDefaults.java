/*
 * Holds a version string and a list of FeedSource entries. FeedSource in turn nests FeedCategory,
 * which nests FeedSettings.
 */
package app.remote.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 信息源默认配置
 */
public class FeedDefaults {
    @Expose
    @SerializedName("version")
    public String version;    // 版本号
    
    @Expose
    @SerializedName("defaultsFeeds")
    public List<FeedSource> defaultsFeeds = null; // 默认信息源列表
}
