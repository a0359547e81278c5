/*
 * Holds the ratingValue number nested under StructuredData.aggregateRating.
 */
package app.remote.rating;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 评分值
 */
public class RatingValue {
    @Expose
    @SerializedName("ratingValue")
    public float ratingValue;  // 评分值
}
