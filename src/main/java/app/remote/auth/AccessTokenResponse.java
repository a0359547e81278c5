/*
 * Gson binds each field to the JSON key named in its @SerializedName, here the snake_case keys of
 * a token response.
 */
package app.remote.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 访问令牌响应
 */
public class AccessTokenResponse {
    @Expose
    @SerializedName("access_token")
    public String accessToken;  // 访问令牌
    
    @Expose
    @SerializedName("token_type")
    public String tokenType;   // 令牌类型
    
    /**
     * expiresIn is a primitive int, so it stays 0 when the key is absent.
     */
    @Expose
    @SerializedName("expires_in")
    public int expiresIn;     // 过期时间
    
    @Expose
    @SerializedName("scope")
    public String scope;        // 权限范围
    
    @Expose
    @SerializedName("id_token")
    public String idToken;     // ID令牌
}
