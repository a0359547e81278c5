/*
 * Caches one Retrofit client for the WordPress REST API, built from the WordPress video base URL
 * preference, which is read only while the cache is empty. parseYoutubeSubscriptions calls
 * resetService when that URL changes, so the next getFeedService rebuilds against the new URL.
 */
package app.net.api.posts;

import android.content.Context;

import wordpress.WordPressApi;
import app.util.AppPreferences;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WordPressFeedClient {

    public static Retrofit retrofit = null;

    public static WordPressApi getFeedService(Context context) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppPreferences.getWpVideoApiBaseUrl(context))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit.create(WordPressApi.class);
    }

    public static void resetService() {
        retrofit = null;
    }

    public static WordPressApi getService(Context context) {
        return getFeedService(context);
    }

}
