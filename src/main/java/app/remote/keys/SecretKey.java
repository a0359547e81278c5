/*
 * One id and key pair from the KeyConfig list, both kept as strings.
 */
package app.remote.keys;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 密钥信息
 */
public class SecretKey {
    @Expose
    @SerializedName("id")
    public String id;         // 密钥ID
    
    @Expose
    @SerializedName("key")
    public String key;        // 密钥值
}
