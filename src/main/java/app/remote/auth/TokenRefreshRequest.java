/*
 * Gson model of the settings for refreshing a token. @Expose marks each field for Gson when it is
 * built to honour only exposed fields, and every JSON key is snake_case.
 */
package app.remote.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 令牌刷新请求
 */
public class TokenRefreshRequest {
    @Expose
    @SerializedName("client_id")
    public String clientId;       // 客户端ID
    
    @Expose
    @SerializedName("grant_type")
    public String grantType;     // 授权类型
    
    @Expose
    @SerializedName("refresh_token")
    public String refreshToken;  // 刷新令牌
    
    @Expose
    @SerializedName("access_token")
    public String accessToken;   // 访问令牌
    
    @Expose
    @SerializedName("token_type")
    public String tokenType;     // 令牌类型
    
    @Expose
    @SerializedName("token_endpoint")
    public String tokenEndpoint;  // 令牌端点
    
    @Expose
    @SerializedName("token_json_blob_url")
    public String tokenJsonBlobUrl;    // 令牌JSON数据地址

    /**
     * Because this is a primitive boolean, an absent key leaves it false.
     */
    @Expose
    @SerializedName("is_get_token_from_json_blob")
    public boolean isGetTokenFromJsonBlob; // 是否从JSON数据获取令牌
}
