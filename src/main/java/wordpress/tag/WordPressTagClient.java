/*
 * Caches one Retrofit client built on first use from the URL in AppPreferences.getWpMuvApiBaseUrl;
 * getService and getApi just call getTagService. parseFeeds calls resetService when that URL
 * changes, so the next call rebuilds against the stored value.
 */
package wordpress.tag;

import android.content.Context;

import wordpress.WordPressApi;
import app.util.AppPreferences;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WordPressTagClient {

    public static Retrofit retrofit = null;

    public static WordPressApi getTagService(Context context) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppPreferences.getWpMuvApiBaseUrl(context))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit.create(WordPressApi.class);
    }

    public static void resetService() {
        retrofit = null;
    }

    public static WordPressApi getService(Context context) {
        return getTagService(context);
    }

    public static WordPressApi getApi(Context context) {
        return getTagService(context);
    }

}
