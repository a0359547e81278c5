/*
 * Holds a feed switch, an entry count and a list of CssRule entries under bruteFeeds, which stays
 * null when the key is absent.
 */
package app.remote.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 信息源配置
 */
public class FeedConfig {
    @Expose
    @SerializedName("isEnabled")
    public boolean isEnabled;  // 是否启用
    
    @Expose
    @SerializedName("numEntries")
    public int numEntries;    // 条目数量
    
    @Expose
    @SerializedName("bruteFeeds")
    public List<CssRule> bruteFeeds = null; // CSS规则列表
}
