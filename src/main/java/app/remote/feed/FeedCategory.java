/*
 * A titled group of FeedSettings entries with an expanded flag. feeds stays null, not empty, when
 * the JSON lacks the key.
 */
package app.remote.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 信息源分类
 */
public class FeedCategory {
    @Expose
    @SerializedName("title")
    public String title;      // 分类标题
    
    @Expose
    @SerializedName("isExpanded")
    public boolean isExpanded; // 是否展开
    
    @Expose
    @SerializedName("feeds")
    public List<FeedSettings> feeds = null; // 信息源列表
}
