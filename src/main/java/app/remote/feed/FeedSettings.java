/*
 * Per-feed settings read from JSON by Gson: a name, the feed url, a site url, an ordering, a blog
 * id, a result cap and a set of boolean switches.
 */
package app.remote.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 信息源设置
 */
public class FeedSettings {
    @Expose
    @SerializedName("name")
    public String name;       // 源名称
    
    @Expose
    @SerializedName("url")
    public String url;        // 源URL
    
    @Expose
    @SerializedName("web")
    public String web;        // 网站URL
    
    /**
     * orderBy is kept as a free string, and nothing here limits its values.
     */
    @Expose
    @SerializedName("orderBy")
    public String orderBy;    // 排序方式
    
    @Expose
    @SerializedName("googleBlogId")
    public String googleBlogId; // Google博客ID
    
    /**
     * maxResults is a primitive int, so an absent key gives 0.
     */
    @Expose
    @SerializedName("maxResults")
    public int maxResults;    // 最大结果数
    
    /**
     * Every switch from here on is a primitive boolean, so an absent key reads as false rather
     * than null.
     */
    @Expose
    @SerializedName("isFetch")
    public boolean isFetch;   // 是否获取
    
    @Expose
    @SerializedName("isNotify")
    public boolean isNotify;  // 是否通知
    
    @Expose
    @SerializedName("isJson")
    public boolean isJson;    // 是否JSON格式
    
    @Expose
    @SerializedName("isSearch")
    public boolean isSearch;  // 是否搜索
    
    @Expose
    @SerializedName("isShowInHome")
    public boolean isShowInHome; // 是否在首页显示
    
    @Expose
    @SerializedName("isBruteForce")
    public boolean isBruteForce; // 是否暴力获取

    @Expose
    @SerializedName("isVisitWeb")
    public boolean isVisitWeb; // 是否访问网站
}
