/*
 * Shows a post through the inherited YouTube player screen with the related-posts fragment in
 * content_frame, and switches to a picked related post in place: it rereads its fields, reloads
 * the page, rebuilds the fragment and records the post as recent. onCreate registers a preference
 * listener, shows the fragment, records the post and opens the share prompt on a fresh start, then
 * tries to load a bottom banner; onDestroy removes the listener. Banners follow the hide flag,
 * subscription check and remote config choice used by the other detail screens.
 */
package com.caldatec.app.ui.activities.modules.mub;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.BasePlayerYoutubeActivity;

import app.core.AppRemoteConfig;
import app.ui.modules.mub.related.RelatedPostsFragment;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MubPostDetailYoutubeActivity extends BasePlayerYoutubeActivity
        implements RelatedPostsFragment.RelatedPostsListener {

    public static final String TAG = MubPostDetailYoutubeActivity.class.getSimpleName();

    /**
     * One stored instance lets onDestroy unregister exactly what onCreate registered.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            (preferences, key) -> onPreferenceChanged(preferences, key);

    @Override
    public int getLayoutResId() {
        return R.layout.activity_youtube_player;
    }

    private void loadBannerIfAllowed() {
        // Guards the delayed reload from onPreferenceChanged against an activity that is
        // finishing.
        if (isFinishing()) {
            return;
        }
        if (AppPreferences.isTemporaryHideBanner(this)) {
            return;
        }
        loadAds();
    }

    private void onPreferenceChanged(SharedPreferences prefs, String key) {
        // Only the temporary-hide key matters here; other keys return.
        List<String> observedKeyList = Arrays.asList("is_temporary_hide_banner");
        if (!observedKeyList.contains(key)) {
            return;
        }
        switch (key) {
            case "is_temporary_hide_banner":
                // Hiding removes the bottom banner now; un-hiding reloads it 1000 ms later on the
                // main thread, after the flag is checked again.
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
        // Uses the same separate config key as the other YouTube detail screen; an unmatched value
        // loads no banner.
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
     * Builds a new fragment from the current arguments and replaces whatever is in content_frame,
     * so it must run after arguments is updated.
     */
    public final void showYoutubeFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment = RelatedPostsFragment.newInstance(arguments);
        fragmentTransaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
        fragmentTransaction.replace(R.id.content_frame, fragment, "youtube_mub_iframe_fragment");
        fragmentTransaction.commit();
    }

    //------------------------------------------------------------------------------
    // Refresh
    //------------------------------------------------------------------------------

    @Override
    public void onRefresh() {
        loadVideoPage();
        showYoutubeFragment();
        scheduleRefreshStop();
    }

    //------------------------------------------------------------------------------
    // RelatedPostsListener
    //------------------------------------------------------------------------------

    @Override
    public void openVideoPlayer(Bundle arguments) {
        this.arguments = arguments;
        // With a null bundle the stream data, video URL, content and page URL keep their previous
        // values, but the reload below still runs and addToRecent receives the null.
        if (this.arguments != null) {
            streamData = parseStreamData(this.arguments);
            videoUrl = this.arguments.getString("videoUrl");
            contentHtml = this.arguments.getString("content");
            pageUrl = this.arguments.getString("b_url");
        }

        // The page reload and fragment rebuild both read the fields set just above, so this order
        // matters.
        loadVideoPage();
        showYoutubeFragment();
        // Each in-place switch is recorded as recent, in addition to the record made on a fresh
        // start in onCreate.
        addToRecent(this.arguments);
        sharePost(TAG);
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
        // The theme is applied before super.onCreate so the base class's views pick it up.
        AppUtils.applyPlayerTheme(this);
        super.onCreate(savedInstanceState);

        AppPreferences.registerPrefsListener(this, preferenceListener);

        // Skipped on recreation, where the fragment is restored and the post was already recorded.
        if (savedInstanceState == null) {
            showYoutubeFragment();
            addToRecent(arguments);
            sharePost(TAG);
        }

        loadBannerIfAllowed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same instance registered in onCreate.
        AppPreferences.unregisterPrefsListener(this, preferenceListener);
    }
}
