package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Connectivity check and the OkHttp clients the workers and screens build for one task each.
 */
public class NetworkUtils {

    /**
     * A new client on every call, so each caller may set its own dispatcher limits. Timeouts are
     * in seconds.
     */
    public static OkHttpClient createHttpClient(boolean followRedirects, long connectTimeout,
                                                long readTimeout) {
        return new OkHttpClient.Builder()
                .followRedirects(followRedirects)
                .followSslRedirects(followRedirects)
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpClient createClient(boolean followRedirects, long connectTimeout,
                                            long readTimeout) {
        return createHttpClient(followRedirects, connectTimeout, readTimeout);
    }

    /**
     * True while the active network is connected. It says nothing about whether a given server
     * answers.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }
}
