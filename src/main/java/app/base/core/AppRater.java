package app.base.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.caldatec.app.R;

import java.util.concurrent.TimeUnit;

import app.core.AppRemoteConfig;
import app.util.AppPreferences;

/**
 * Asks the user to rate the app in the store once the app has been used LAUNCHES_UNTIL_PROMPT
 * times over at least DAYS_UNTIL_PROMPT days. Each show call counts one use (MyMainActivity calls
 * it at most once a start); show(true) asks at once. "Rate now" and "No, thanks" end the prompts
 * for good (AppPreferences' disable flag); "Later" starts the count again.
 */
public class AppRater {

    public static final int LAUNCHES_UNTIL_PROMPT = 5;
    public static final int DAYS_UNTIL_PROMPT = 3;

    private final Activity activity;

    public AppRater(Activity activity) {
        this.activity = activity;
    }

    public void show(boolean force) {
        if (AppPreferences.isDisableAppRater(activity)) {
            return;
        }
        final long launchCount = AppPreferences.getAppRaterLaunchCount(activity) + 1;
        AppPreferences.setAppRaterLaunchCount(activity, launchCount);

        final long now = System.currentTimeMillis();
        long firstLaunch = AppPreferences.getAppRaterDateFirstLaunch(activity);
        if (firstLaunch == 0) {
            firstLaunch = now;
            AppPreferences.setAppRaterDateFirstLaunch(activity, firstLaunch);
        }

        final boolean due = launchCount >= LAUNCHES_UNTIL_PROMPT
                && now >= firstLaunch + TimeUnit.DAYS.toMillis(DAYS_UNTIL_PROMPT);
        if (force || due) {
            showDialog();
        }
    }

    private void showDialog() {
        final String appName = activity.getString(R.string.app_name);
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.rater_title, appName))
                .setMessage(activity.getString(R.string.rater_message, appName))
                .setPositiveButton(R.string.rater_rate, (dialog, which) -> rate())
                .setNeutralButton(R.string.rater_later, (dialog, which) -> later())
                .setNegativeButton(R.string.rater_never, (dialog, which) -> AppPreferences.setDisableAppRater(activity, true))
                .show();
    }

    private void rate() {
        AppPreferences.setDisableAppRater(activity, true);
        final String uri = String.format("market://details?id=%s", AppRemoteConfig.getPackageName());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Exception e) {
            // No app handles market: links here.
        }
    }

    private void later() {
        AppPreferences.setAppRaterLaunchCount(activity, 0);
        AppPreferences.setAppRaterDateFirstLaunch(activity, System.currentTimeMillis());
    }
}
