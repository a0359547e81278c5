/*
 * Holds a refresh delay, a token URL parameter and a list of SecretKey entries; secretKeys stays
 * null when the key is absent.
 */
package app.remote.keys;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 密钥配置
 */
public class KeyConfig {
    /**
     * The 1000 ms initializer remains when the JSON omits the key, because Gson builds the object
     * through its no-argument constructor.
     */
    @Expose
    @SerializedName("refreshDelayMillis")
    public long refreshDelayMillis = 1000L;      // 刷新延迟（毫秒）

    @Expose
    @SerializedName("tokenUrlParameter")
    public String tokenUrlParameter;   // 令牌URL参数
    
    @Expose
    @SerializedName("secretKeys")
    public List<SecretKey> secretKeys = null; // 密钥列表
}
