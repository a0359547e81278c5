/*
 * Shows a post through the inherited YouTube player screen with the related-posts fragment in
 * content_frame, and reloads the page and fragment in place when a related post is picked.
 * onCreate registers a preference listener, shows the fragment and share prompt on a fresh start,
 * and tries to load a bottom banner; onDestroy removes the same listener. A banner is loaded only
 * when the activity is not finishing, the temporary-hide preference is off and the user has no
 * subscription. The banner network is chosen from a remote config string kept separately for this
 * screen.
 */
package com.caldatec.app.ui.activities.modules;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.caldatec.app.R;

import app.core.AppRemoteConfig;
import app.ui.entry.detail2.RelatedPostsExoFragment;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Detail screen for YouTube-based post items with a related-posts fragment and ad lifecycle.
 */
public class PostDetailYoutubeActivity extends BasePlayerYoutubeActivity
        implements RelatedPostsExoFragment.ExoPostOpenListener {

    public static final String TAG = PostDetailYoutubeActivity.class.getSimpleName();

    /**
     * A single stored instance lets onDestroy unregister exactly what onCreate registered.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            (preferences, key) -> onPreferenceChanged(preferences, key);

    @Override
    public int getLayoutResId() {
        return R.layout.activity_youtube_player;
    }

    private void loadBannerIfAllowed() {
        // Guards the delayed call from onPreferenceChanged, which may run after the activity has
        // begun to finish.
        if (isFinishing()) {
            return;
        }
        if (AppPreferences.isTemporaryHideBanner(this)) {
            return;
        }
        loadAds();
    }

    private void onPreferenceChanged(SharedPreferences prefs, String key) {
        // Changes to keys other than the temporary-hide flag return here.
        List<String> observedKeyList = Arrays.asList("is_temporary_hide_banner");
        if (!observedKeyList.contains(key)) {
            return;
        }
        switch (key) {
            case "is_temporary_hide_banner":
                // Hiding removes the bottom banner at once; un-hiding reloads it 1000 ms later on
                // the main thread, after the flag is read again.
                if (AppPreferences.isTemporaryHideBanner(this)) {
                    destroyBottomAds();
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(
                            () -> loadBannerIfAllowed(),
                            TimeUnit.MILLISECONDS.toMillis(1000L));
                }
                break;
            default:
                break;
        }
    }

    public final void loadAds() {
        if (AppPreferences.hasSubscription(this)) {
            return;
        }
        // Reads the config key for this screen, not the one used by the ExoPlayer and web detail
        // screens, so its network can differ; an unmatched value loads nothing.
        String bannerAdPostDetailYt = AppRemoteConfig.getDefaultBannerAdsPostDetailYt();
        switch (bannerAdPostDetailYt) {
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

    /**
     * Each call replaces the content_frame fragment with a new one built from the current
     * arguments, so it must run after arguments has been updated.
     */
    public final void showYoutubeFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment = RelatedPostsExoFragment.newInstance(arguments);
        fragmentTransaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
        fragmentTransaction.replace(R.id.content_frame, fragment, "youtube_wp_post_iframe_fragment");
        fragmentTransaction.commit();
    }

    //------------------------------------------------------------------------------
    // ExoPostOpenListener
    //------------------------------------------------------------------------------

    @Override
    public void onPostOpen(Bundle arguments) {
        this.arguments = arguments;
        // With a null bundle the stream data, video URL, content and page URL keep the values of
        // the previous post, and the page reload below uses those values.
        if (this.arguments != null) {
            streamData = parseStreamData(this.arguments);
            videoUrl = this.arguments.getString("videoUrl");
            contentHtml = this.arguments.getString("content");
            pageUrl = this.arguments.getString("b_url");
        }

        // The page is reloaded before the fragment is rebuilt, and both read the fields just set.
        loadVideoPage();
        showYoutubeFragment();
        sharePost(TAG);
    }

    //------------------------------------------------------------------------------
    // Refresh
    //------------------------------------------------------------------------------

    @Override
    public void onRefresh() {
        // Reloads the page and fragment, then schedules the refresh indicator to stop.
        loadVideoPage();
        showYoutubeFragment();
        scheduleRefreshStop();
    }

    //------------------------------------------------------------------------------
    // Lifecycle
    //------------------------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes reload the page and fragment.
        if (requestCode == 1500 || requestCode == 1000) {
            loadVideoPage();
            showYoutubeFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme goes in before super.onCreate so the base class's views pick it up.
        AppUtils.applyPlayerTheme(this);
        super.onCreate(savedInstanceState);

        AppPreferences.registerPrefsListener(this, preferenceListener);

        // A restored instance already has its fragment from the fragment manager, so this runs
        // only on a fresh start.
        if (savedInstanceState == null) {
            showYoutubeFragment();
            sharePost(TAG);
        }

        loadBannerIfAllowed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same listener instance that onCreate registered.
        AppPreferences.unregisterPrefsListener(this, preferenceListener);
    }
}
