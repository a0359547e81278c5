/*
 * Builds one Retrofit client for YoutubeApi on first call, using AppRemoteConfig's YouTube base
 * URL and a Gson converter. Nothing in this class resets it, and each call creates a new proxy
 * from it.
 */
package youtube;

import app.core.AppRemoteConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class YoutubeClient {

    public static Retrofit retrofit = null;

    public static YoutubeApi getYoutubeService() {
        if (retrofit == null) {
            retrofit =
                    new Retrofit.Builder()
                            .baseUrl(AppRemoteConfig.getYoutubeBaseUrl())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
        }

        return retrofit.create(YoutubeApi.class);
    }

}
