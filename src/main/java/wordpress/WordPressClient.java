/*
 * Caches one Retrofit client for the WordPress REST API, built on first use from the module base
 * URL preference. resetService, and its alias resetInstance, null the cache so the next
 * getWordPressService rereads that preference.
 */
package wordpress;

import android.content.Context;

import app.util.AppPreferences;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WordPressClient {

    public static Retrofit retrofit = null;

    public static WordPressApi getWordPressService(Context context) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppPreferences.getModuleApiBaseUrl(context))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit.create(WordPressApi.class);
    }

    public static void resetService() {
        retrofit = null;
    }

    public static WordPressApi getService(Context context) {
        return getWordPressService(context);
    }

    public static void resetInstance() {
        resetService();
    }

}
