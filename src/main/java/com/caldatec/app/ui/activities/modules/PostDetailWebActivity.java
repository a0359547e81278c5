/*
 * Shows a post through the inherited web player with the related-posts fragment in content_frame,
 * and hands any post picked from that fragment to PostDetailExoActivity, closing this screen.
 * onCreate registers a preference listener, shows the fragment and share prompt on a fresh start,
 * and tries to load a banner; onDestroy removes the same listener. A banner is loaded only when
 * the activity is not finishing, the temporary-hide preference is off and the user has no
 * subscription. The network is chosen by a remote config string.
 */
package com.caldatec.app.ui.activities.modules;

import android.annotation.SuppressLint;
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
import app.ui.entry.detail2.RelatedPostsYoutubeFragment;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Detail screen for post items with a related-posts fragment and ad lifecycle.
 *
 * Handles:
 * - Loading/showing the detail fragment
 * - Ads lifecycle per AppPreferences
 * - Opening a selected post in the ExoPlayer detail screen
 */
public class PostDetailWebActivity extends BasePlayerWebActivity
        implements RelatedPostsYoutubeFragment.PostOpenListener {

    public static final String TAG = PostDetailWebActivity.class.getSimpleName();

    /**
     * Held as a field so registration and removal in onCreate and onDestroy use one and the same
     * listener object.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            (preferences, key) -> onPreferenceChanged(preferences, key);

    @Override
    public int getLayoutResId() {
        return R.layout.activity_web_player;
    }

    private void loadBannerIfAllowed() {
        // The delayed reload from onPreferenceChanged can arrive while the activity is closing;
        // this check stops it there.
        if (isFinishing()) {
            return;
        }
        if (AppPreferences.isTemporaryHideBanner(this)) {
            return;
        }
        loadAds();
    }

    private void onPreferenceChanged(SharedPreferences prefs, String key) {
        // Any key other than the temporary-hide flag is ignored.
        List<String> observedKeyList = Arrays.asList("is_temporary_hide_banner");
        if (!observedKeyList.contains(key)) {
            return;
        }
        switch (key) {
            case "is_temporary_hide_banner":
                // Turning the flag on removes the ads at once; turning it off reloads after 1000
                // ms, and the flag is read again at that point, so a quick re-hide still wins.
                if (AppPreferences.isTemporaryHideBanner(this)) {
                    destroyAds();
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
        // Unknown or empty config values fall to default and show no banner.
        String bannerAdPostDetail = AppRemoteConfig.getDefaultBannerAdsPostDetail();
        switch (bannerAdPostDetail) {
            case "admob":
                loadAdmobBanner();
                break;
            case "mopub":
                loadMopubBanner();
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
     * Rebuilds the fragment from argsBundle each time; replace drops the previous fragment in
     * content_frame instead of adding a second one.
     */
    public final void showDetailFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment = RelatedPostsYoutubeFragment.newInstance(argsBundle);
        fragmentTransaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
        fragmentTransaction.replace(R.id.content_frame, fragment, "wp_post_detail_fragment");
        fragmentTransaction.commit();
    }

    //------------------------------------------------------------------------------
    // Callbacks
    //------------------------------------------------------------------------------

    @Override
    public void onRefresh() {
        // The page reload starts before the fragment is rebuilt, and stopping the refresh
        // indicator is posted after both.
        startLoading();
        showDetailFragment();
        postStopRefresh();
    }

    //------------------------------------------------------------------------------
    // Detail open
    //------------------------------------------------------------------------------

    @Override
    public void onPostOpen(Bundle postBundle) {
        // The selected post goes to the ExoPlayer detail screen under "i_bundle", together with
        // the current goHome flag, so that screen keeps the same back-navigation choice.
        Intent intent = new Intent(this, PostDetailExoActivity.class);
        intent.putExtra("i_bundle", postBundle);
        intent.putExtra("is_go_home", goHome);
        startActivity(intent);
        overridePendingTransition(R.anim.stay, R.anim.stay);
        // This screen finishes after starting the next one, so Back from the new post does not
        // return here; the stay animations keep the handover without a visible slide.
        finish();
    }

    //------------------------------------------------------------------------------
    // Lifecycle
    //------------------------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes reload the page and rebuild the fragment.
        if (requestCode == 1500 || requestCode == 1000) {
            startLoading();
            showDetailFragment();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the base class builds its views with it.
        AppUtils.applyPlayerTheme(this);
        super.onCreate(savedInstanceState);

        AppPreferences.registerPrefsListener(this, preferenceListener);

        // After recreation the fragment manager restores the existing fragment, so it and the
        // share prompt are created only on a fresh start.
        if (savedInstanceState == null) {
            showDetailFragment();
            shareContent(TAG);
        }

        loadBannerIfAllowed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the exact listener registered in onCreate.
        AppPreferences.unregisterPrefsListener(this, preferenceListener);
    }
}
