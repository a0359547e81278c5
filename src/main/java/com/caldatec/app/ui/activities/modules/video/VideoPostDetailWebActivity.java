/*
 * Shows a video post whose player is a web page, with the same detail fragment, banner and
 * hide-flag handling as the other detail activities. On a fresh start it shows a
 * RelatedPostsFragment built from argsBundle, saves the post for offline use and shares it, then
 * loads the banner if allowed. It never plays a further post itself: onPostOpen hands the chosen
 * post to VideoPostDetailExoActivity and finishes this activity.
 */
package com.caldatec.app.ui.activities.modules.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentTransaction;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.BasePlayerWebActivity;

import app.core.AppRemoteConfig;
import app.ui.modules.video.search.RelatedPostsFragment;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoPostDetailWebActivity
        extends BasePlayerWebActivity
        implements RelatedPostsFragment.RelatedPostsHost {

    public static final String TAG = VideoPostDetailWebActivity.class.getSimpleName();

    /**
     * Subscribers get no banner, and a config value matching none of the cases leaves the slot
     * empty.
     */
    public final void loadAd() {
        if (!AppPreferences.hasSubscription(this)) {
            // load banner ads
            final String defaultBanner = AppRemoteConfig.getDefaultBannerAdsPostDetail();
            switch (defaultBanner) {
                case "admob":
                    loadAdmobBanner();
                    break;
                case "mopub":
                    loadMopubBanner();
                    break;
                case "facebook":
                    loadFacebookAdBanner();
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
     * Called from onCreate and, one second after the hide flag is cleared, from
     * onPreferenceChanged; both conditions are read at call time.
     */
    private void loadAdIfAllowed() {
        if (!isFinishing())
            if (!AppPreferences.isTemporaryHideBanner(this)) {
                loadAd();
            }
    }

    @Override
    public int getWebLayoutResId() {
        return R.layout.activity_web_player;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // set activity theme
        AppUtils.applyTheme(this);

        super.onCreate(savedInstanceState);
        AppPreferences.registerPrefsListener(this, preferenceListener);

        // On recreation the fragment manager restores the fragment, so this block runs only on a
        // fresh start and the save and share are not repeated.
        if (savedInstanceState == null) {
            showDetailFragment();
            saveOfflinePost(argsBundle);
            shareContent(TAG);
        }

        loadAdIfAllowed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppPreferences.unregisterPrefsListener(this, preferenceListener);
    }

    /**
     * Set up when the object is constructed, so it exists before onCreate registers it; onDestroy
     * unregisters the same instance.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            (prefs, key) -> onPreferenceChanged(prefs, key);

    /**
     * Hiding destroys the banner at once. Unhiding waits 1000 ms and then reloads only if the flag
     * is still off and the activity is not finishing.
     */
    private void onPreferenceChanged(SharedPreferences prefs, String key) {
        List<String> prefKeys = Arrays.asList(
                "is_temporary_hide_banner"
        );
        if (prefKeys.contains(key)) {
            if ("is_temporary_hide_banner".equals(key)) {
                boolean isTemporaryHide = AppPreferences.isTemporaryHideBanner(this);
                if (isTemporaryHide) {
                    destroyAds();
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(this::loadAdIfAllowed,
                            TimeUnit.MILLISECONDS.toMillis(1000));
                }
            }
        }
    }

    @Override
    public void onPostOpen(Bundle bundle) {
        // Creates the VideoPostDetailExoActivity Intent
        final Intent intent = new Intent(this, VideoPostDetailExoActivity.class);

        // Creates some extras to be passed to the new activity
        intent.putExtra("i_bundle", bundle);
        // goHome is passed on, so the player activity receives the same flag this one was started
        // with.
        intent.putExtra("is_go_home", goHome);

        // Starts the new activity
        startActivity(intent);
        // Enter and exit both use the stay animation, so the switch between the two activities
        // shows no slide or fade.
        overridePendingTransition(R.anim.stay, R.anim.stay);

        // Finishing takes this activity off the back stack, so Back from the player does not
        // return to the web version.
        finish();
    }

    @Override
    public void onPageReady() {
        // onRefresh also comes here, so a refresh restarts loading, rebuilds the detail fragment
        // and posts the stop of the refresh indicator.
        startLoading();
        showDetailFragment();
        postStopRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For either of these two request codes the page loads again and the fragment is rebuilt;
        // any other code reaches only the base class.
        if (requestCode == 1500 || requestCode == 1000) {
            startLoading();
            showDetailFragment();
        }
    }

    /**
     * Each call builds a new fragment from the current argsBundle and replaces the one in
     * content_frame, so only one stays attached.
     */
    public final void showDetailFragment() {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final RelatedPostsFragment fragment = RelatedPostsFragment.newInstance(argsBundle);
        transaction.setCustomAnimations(
                R.anim.fade_in_fragment,
                R.anim.fade_out_fragment);
        transaction.replace(R.id.content_frame, fragment,
                "video_post_detail_fragment");
        transaction.commit();
    }

    @Override
    public int getLayoutResId() {
        // Returns the same layout as getWebLayoutResId.
        return getWebLayoutResId();
    }

    @Override
    public void onRefresh() {
        onPageReady();
    }
}
