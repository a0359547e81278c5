/*
 * Gson model of an IP lookup result. The JSON keys equal the field names, countryCode included.
 */
package app.remote.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * IP查询响应
 */
public class IpLookupResponse {
    @Expose
    @SerializedName("query")
    public String query;  // 查询IP
    @Expose
    @SerializedName("status")
    public String status; // 状态
    @Expose
    @SerializedName("country")
    public String country; // 国家
    @Expose
    @SerializedName("countryCode")
    public String countryCode; // 国家代码
    @Expose
    @SerializedName("city")
    public String city; // 城市
    @Expose
    @SerializedName("currency")
    public String currency; // 货币
    @Expose
    @SerializedName("timezone")
    public String timezone; // 时区
    @Expose
    @SerializedName("isp")
    public String isp; // ISP
    /**
     * lat and lon are single-precision floats and stay 0 when their keys are absent.
     */
    @Expose
    @SerializedName("lat")
    public float lat; // 纬度
    @Expose
    @SerializedName("lon")
    public float lon; // 经度
}
