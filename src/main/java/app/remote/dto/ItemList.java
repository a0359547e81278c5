/*
 * Wraps the "items" string array of a JSON object, and the list stays null when the key is absent.
 */
package app.remote.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 通用项目列表
 */
public class ItemList {
    @Expose
    @SerializedName("items")
    public List<String> items = null; // 项目列表
}
