/*
 * Shows a video post in an embedded player page, with a RelatedPostsFragment2 detail panel, and
 * handles the banner and the temporary-hide flag like the other detail activities. Unlike the web
 * variant, picking another video keeps this activity: openVideoPost passes the bundle to
 * onArgumentsReceived. That method refreshes the stream data and page fields, reloads the page,
 * rebuilds the fragment, and saves and shares the new post. The preferences listener is registered
 * in onCreate and removed in onDestroy.
 */
package com.caldatec.app.ui.activities.modules.video;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentTransaction;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.BasePlayerYoutubeActivity;

import app.core.AppRemoteConfig;
import app.ui.modules.video.search.RelatedPostsFragment2;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoPostDetailYoutubeActivity
        extends BasePlayerYoutubeActivity
        implements RelatedPostsFragment2.VideoOpenListener {

    public static final String TAG = VideoPostDetailYoutubeActivity.class.getSimpleName();

    /**
     * Reads a different remote config key from the other detail activities, so this screen can
     * show a different banner. Subscribers and unmatched values get no banner.
     */
    public final void loadAd() {
        if (!AppPreferences.hasSubscription(this)) {
            final String defaultBanner = AppRemoteConfig.getDefaultBannerAdsPostDetailYt();
            switch (defaultBanner) {
                case "admob":
                    loadAdMobBottomBanner();
                    break;
                case "mopub":
                    loadMoPubBottomBanner();
                    break;
                case "facebook":
                    loadFacebookBottomBanner();
                    break;
                case "appodeal":
                    AdBanners.showAppodealBanner(this, true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Used only for the delayed reload after the hide flag is cleared; it rechecks both conditions
     * when it finally runs.
     */
    private void loadAdIfAllowed() {
        if (!isFinishing())
            if (!AppPreferences.isTemporaryHideBanner(this)) {
                loadAd();
            }
    }

    @Override
    public int getYoutubeLayoutResId() {
        return com.caldatec.app.R.layout.activity_youtube_player;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // set activity theme
        AppUtils.applyTheme(this);

        super.onCreate(savedInstanceState);
        AppPreferences.registerPrefsListener(this, preferenceListener);

        // Runs only on a fresh start; on recreation the fragment is restored, and the post is not
        // saved or shared again.
        if (savedInstanceState == null) {
            showDetailFragment();
            storeOfflinePost(arguments);
            sharePost(TAG);
        }

        if (!AppPreferences.isTemporaryHideBanner(this))
            loadAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppPreferences.unregisterPrefsListener(this, preferenceListener);
    }

    /**
     * Created when the activity object is constructed, so it exists before onCreate registers it;
     * unregister receives the same instance.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            (prefs, key) -> onPreferenceChanged(prefs, key);

    /**
     * Hiding destroys the banner at once. Unhiding schedules loadAdIfAllowed on the main looper
     * 1000 ms later.
     */
    private void onPreferenceChanged(SharedPreferences prefs, String key) {
        List<String> prefKeys = Arrays.asList(
                "is_temporary_hide_banner"
        );
        if (prefKeys.contains(key)) {
            if ("is_temporary_hide_banner".equals(key)) {
                boolean isTemporaryHide = AppPreferences.isTemporaryHideBanner(this);
                if (isTemporaryHide) {
                    destroyBannerAds();
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(this::loadAdIfAllowed,
                            TimeUnit.MILLISECONDS.toMillis(1000));
                }
            }
        }
    }

    @Override
    public void onVideoPageReady() {
        // onRefresh also calls this, so a refresh reloads the page, rebuilds the fragment and
        // schedules the refresh indicator to stop.
        loadVideoPage();
        showDetailFragment();
        scheduleRefreshStop();
    }

    @Override
    public void onArgumentsReceived(Bundle args) {
        this.arguments = args;
        // With null args, the stream data and URL fields keep the previous post's values while
        // arguments itself becomes null, and the calls below still run.
        if (this.arguments != null) {
            streamData = parseStreamData(this.arguments);
            videoUrl = this.arguments.getString("videoUrl");
            contentHtml = this.arguments.getString("content");
            pageUrl = this.arguments.getString("b_url");
        }

        // Runs after the fields are updated, so the page and the rebuilt fragment use the new
        // post.
        loadVideoPage();
        showDetailFragment();
        storeOfflinePost(this.arguments);
        sharePost(TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For either of these two request codes the page and the fragment are reloaded; any other
        // code reaches only the base class.
        if (requestCode == 1500 || requestCode == 1000) {
            loadVideoPage();
            showDetailFragment();
        }
    }

    /**
     * Builds a new RelatedPostsFragment2 from the current arguments and replaces the fragment in
     * content_frame, so after onArgumentsReceived it shows the new post.
     */
    public final void showDetailFragment() {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final RelatedPostsFragment2 fragment = RelatedPostsFragment2.newInstance(arguments);
        transaction.setCustomAnimations(
                com.caldatec.app.R.anim.fade_in_fragment,
                com.caldatec.app.R.anim.fade_out_fragment);
        transaction.replace(com.caldatec.app.R.id.content_frame, fragment,
                "youtube_video_iframe_fragment");
        transaction.commit();
    }

    @Override
    public int getLayoutResId() {
        // Returns the same layout as getYoutubeLayoutResId.
        return getYoutubeLayoutResId();
    }

    @Override
    public void onRefresh() {
        onVideoPageReady();
    }

    @Override
    public void openVideoPost(Bundle bundle) {
        // A video chosen in the detail fragment reloads here in place instead of starting another
        // activity.
        onArgumentsReceived(bundle);
    }
}
