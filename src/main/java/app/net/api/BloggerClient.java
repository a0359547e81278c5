/*
 * Hands out BloggerPostApi proxies from one Retrofit instance, built on first use with
 * AppRemoteConfig's Blogger base URL and a Gson converter. Nothing in this class clears that
 * instance, so later base URL changes are not picked up.
 */
package app.net.api;

import app.core.AppRemoteConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BloggerClient {

    public static Retrofit retrofit = null;

    public static BloggerPostApi getBloggerService() {
        if (retrofit == null) {
            retrofit =
                    new Retrofit.Builder()
                            .baseUrl(AppRemoteConfig.getBloggerBaseUrl())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
        }

        return retrofit.create(BloggerPostApi.class);
    }

    public static BloggerPostApi getService() {
        return getBloggerService();
    }

    public static BloggerPostApi getApi() {
        return getBloggerService();
    }
}
