/*
 * Gson model of a JSON-LD style object. "@type" is bound to type because @ cannot begin a Java
 * name, genre is a list of strings, and aggregateRating nests a RatingValue.
 */
package app.remote.rating;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 结构化数据
 */
public class StructuredData {
    @Expose
    @SerializedName("@type")
    public String type;        // 类型
    
    @Expose
    @SerializedName("name")
    public String name;       // 名称
    
    /**
     * genre stays null when the key is absent.
     */
    @Expose
    @SerializedName("genre")
    public List<String> genre = null; // 类型列表
    
    /**
     * duration and datePublished are kept as raw strings, and nothing here parses them.
     */
    @Expose
    @SerializedName("duration")
    public String duration;   // 时长
    
    @Expose
    @SerializedName("url")
    public String url;            // 链接
    
    @Expose
    @SerializedName("image")
    public String image;      // 图片
    
    @Expose
    @SerializedName("contentRating")
    public String contentRating; // 内容评级
    
    @Expose
    @SerializedName("description")
    public String description; // 描述
    
    @Expose
    @SerializedName("datePublished")
    public String datePublished; // 发布日期
    
    @Expose
    @SerializedName("keywords")
    public String keywords;   // 关键词
    
    @Expose
    @SerializedName("aggregateRating")
    public RatingValue aggregateRating; // 聚合评分
}
