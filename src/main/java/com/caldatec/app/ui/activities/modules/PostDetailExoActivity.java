/*
 * Plays a post's media through the inherited ExoPlayer screen and hosts the related-posts fragment
 * in content_frame, switching to a new post in place when that fragment reports a selection.
 * onCreate registers a preference listener, shows the fragment and share prompt on a fresh start,
 * hides the favorite button and tries to load a banner; onDestroy removes the same listener.
 * Banner loading always passes through loadBannerIfAllowed, which stops while finishing or while
 * the temporary-hide preference is set, and then loadAds, which stops for subscribers and
 * otherwise picks a banner loader from a remote config string.
 */
package com.caldatec.app.ui.activities.modules;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.caldatec.app.R;

import app.core.AppRemoteConfig;
import app.ui.entry.detail2.RelatedPostsYoutubeFragment;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Post detail screen that plays the post's media with ExoPlayer and shows the detail fragment below it.
 */
public class PostDetailExoActivity extends BasePlayerExoActivity implements RelatedPostsYoutubeFragment.PostOpenListener {

    public static final String TAG = PostDetailExoActivity.class.getSimpleName();

    /**
     * Kept in a field so that onCreate and onDestroy pass the same listener instance; a new lambda
     * at either call would not match the registered one.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            (preferences, key) -> onPreferenceChanged(preferences, key);

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_post_detail;
    }

    private void loadBannerIfAllowed() {
        // Needed because this can run one second after the preference change, when the activity
        // may already be closing.
        if (isFinishing()) {
            return;
        }
        if (AppPreferences.isTemporaryHideBanner(this)) {
            return;
        }
        loadAds();
    }

    private void onPreferenceChanged(SharedPreferences prefs, String key) {
        // Only the temporary-hide key is acted on; a change to any other key returns here without
        // touching the ads.
        List<String> observedKeyList = Arrays.asList("is_temporary_hide_banner");
        if (!observedKeyList.contains(key)) {
            return;
        }
        switch (key) {
            case "is_temporary_hide_banner":
                // Setting the flag removes the bottom banner at once. Clearing it reloads after
                // 1000 ms on the main thread, and loadBannerIfAllowed reads the flag again then,
                // so a flag set again within that second keeps the banner hidden.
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
        // A config value that matches none of the four cases, including an empty one, loads no
        // banner.
        String bannerAdPostDetail = AppRemoteConfig.getDefaultBannerAdsPostDetail();
        switch (bannerAdPostDetail) {
            case "admob":
                loadGoogleBanner();
                break;
            case "mopub":
                loadMoPubBanner();
                break;
            case "facebook":
                loadFacebookBanner();
                break;
            case "appodeal":
                AdBanners.showAppodealBanner(this, true);
                break;
            default:
                break;
        }
    }

    /**
     * replace swaps out whatever sits in content_frame, so each call builds a fresh fragment from
     * the current intentBundle instead of stacking them; commit is asynchronous, so the swap
     * happens after the current main-thread work.
     */
    public final void showDetailFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment = RelatedPostsYoutubeFragment.newInstance(intentBundle);
        fragmentTransaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
        fragmentTransaction.replace(R.id.content_frame, fragment, "wp_post_detail_fragment");
        fragmentTransaction.commit();
    }

    //------------------------------------------------------------------------------
    // PostOpenListener
    //------------------------------------------------------------------------------

    @Override
    public void onPostOpen(Bundle postBundle) {

        // Runs while intentBundle and the player still belong to the previous post, before any
        // field below is reset.
        savePlaybackState();

        intentBundle = postBundle;
        // Per-post values are cleared so that nothing from the previous post carries into
        // resolveStream for the new one.
        sourceUrl = "";
        flusId = "";
        channelTag = "";
        cookie = "";
        currentMediaItems = Collections.emptyList();
        playlistItems = Collections.emptyList();

        shareView.setVisibility(View.GONE);
        AppPreferences.setHasPremium(this, false);
        requiredSubstrings = new ArrayList<>();

        streamData = parseStreamData(intentBundle);

        // The old web view and player are torn down and playback state is reset before the new
        // thumbnail and stream load, so the new stream starts on a fresh player.
        destroyWebView();
        releasePlayer();
        resetPlaybackState();

        loadThumbnail();
        resolveStream();

        showShareDialog(TAG);
        showDetailFragment();
    }

    //------------------------------------------------------------------------------
    // Refresh
    //------------------------------------------------------------------------------

    @Override
    public void onRefresh() {
        loadWebFallback(true);
        showDetailFragment();
        scheduleHideRefresh();
    }

    //------------------------------------------------------------------------------
    // Lifecycle
    //------------------------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For either of these two request codes, playback is set not to start on its own and the
        // fragment is rebuilt; any other code reaches only the superclass.
        if (requestCode == 1500 || requestCode == 1000) {
            playWhenReady = false;
            showDetailFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in effect for anything the base
        // class builds there.
        AppUtils.applyPlayerTheme(this);
        super.onCreate(savedInstanceState);

        AppPreferences.registerPrefsListener(this, preferenceListener);

        // On recreation the fragment manager restores the existing fragment, so the fragment and
        // share prompt are set up only on a fresh start.
        if (savedInstanceState == null) {
            showDetailFragment();
            showShareDialog(TAG);
        }

        favoriteButton.setVisibility(View.GONE);

        loadBannerIfAllowed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in onCreate, so later preference changes no longer reach
        // this destroyed instance.
        AppPreferences.unregisterPrefsListener(this, preferenceListener);
    }
}
