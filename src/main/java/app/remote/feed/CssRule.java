/*
 * Holds one rule of the feed config: a target url, a CSS selector and a remove value, all kept as
 * strings.
 */
package app.remote.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * CSS规则
 */
public class CssRule {
    @Expose
    @SerializedName("url")
    public String url;         // 目标URL
    
    @Expose
    @SerializedName("cssQuery")
    public String cssQuery;   // CSS查询选择器
    
    @Expose
    @SerializedName("remove")
    public String remove;      // 要移除的内容
}
