/*
 * Caches one Retrofit client built on first use from the URL in AppPreferences.getWpMubApiBaseUrl.
 * parseBlogs calls resetService when that URL changes, so the next getSiteService builds against
 * the new value.
 */
package wordpress.site;

import android.content.Context;

import wordpress.WordPressApi;
import app.util.AppPreferences;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WordPressSiteClient {

    public static Retrofit retrofit = null;

    public static WordPressApi getSiteService(Context context) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppPreferences.getWpMubApiBaseUrl(context))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit.create(WordPressApi.class);
    }

    public static void resetService() {
        retrofit = null;
    }

}
