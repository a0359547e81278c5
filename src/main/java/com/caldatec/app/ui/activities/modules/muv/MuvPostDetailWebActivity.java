/*
 * Shows a post in a web-based player, with related posts in the content frame and a bottom banner.
 * Unlike the player activity, opening a related post here starts the player activity with that
 * post's bundle and closes this one. A preference listener, registered in onCreate and removed in
 * onDestroy, tears down or restores the banner when the temporary-hide flag changes. A refresh or
 * either of two activity results restarts loading and rebuilds the fragment.
 */
package com.caldatec.app.ui.activities.modules.muv;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.core.AppRemoteConfig;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.BasePlayerWebActivity;
import app.muv.search.RelatedPostsFragment;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class MuvPostDetailWebActivity extends BasePlayerWebActivity implements RelatedPostsFragment.PostOpenListener {
    public static final String TAG = MuvPostDetailWebActivity.class.getSimpleName();

    /**
     * Kept in a field so the same instance can be unregistered in onDestroy; SharedPreferences
     * only holds listeners weakly.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = (sharedPreferences, key) -> onPreferenceChanged(sharedPreferences, key);

    @Override
    public int getLayoutResId() {
        return R.layout.activity_web_player;
    }


    /**
     * Used at creation and by the delayed re-show. Nothing loads once finishing or while the
     * banner is temporarily hidden.
     */
    private void loadAdsIfNeeded() {
        if (!isFinishing() && !AppPreferences.isTemporaryHideBanner(this)) {
            loadAd();
        }
    }

    private void onPreferenceChanged(SharedPreferences prefs, String key) {
        if (Arrays.asList("is_temporary_hide_banner").contains(key)) {
            if ("is_temporary_hide_banner".equals(key)) {
                if (AppPreferences.isTemporaryHideBanner(this)) {
                    destroyAds();
                } else {
                    // Bring the banner back a second after the temporary hide is lifted
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The flag and isFinishing are checked again when the task runs a second
                    // later, so a quick flip back or a closed screen loads nothing.
                    handler.postDelayed(() -> loadAdsIfNeeded(), TimeUnit.MILLISECONDS.toMillis(1000));
                }
            }
        }
    }


    /**
     * Subscribers get no banner. Otherwise the remote-config value picks the loader; an unmatched
     * value shows nothing.
     */
    public final void loadAd() {
        if (AppPreferences.hasSubscription(this)) {
            return;
        }

        String adsPostDetail = AppRemoteConfig.getDefaultBannerAdsPostDetail();
        switch (adsPostDetail) {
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
        }
    }


    /**
     * The picked post is handed to the player activity under "i_bundle" along with the go-home
     * flag. This activity then finishes with a no-move transition so the two screens appear to
     * swap.
     */
    @Override
    public void openPost(Bundle args) {
        Intent intent = new Intent(this, MuvPostDetailExoActivity.class);
        intent.putExtra("i_bundle", args);
        intent.putExtra("is_go_home", goHome);
        startActivity(intent);
        overridePendingTransition(R.anim.stay, R.anim.stay);
        finish();
    }


    public final void showDetailFragment() {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Built from argsBundle, so the fragment always describes the post this activity was
        // opened with.
        Fragment videoPostDetailFragment = RelatedPostsFragment.newInstance(argsBundle);
        ft.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
        ft.replace(R.id.content_frame, videoPostDetailFragment, "muv_post_detail_fragment");
        ft.commit();
    }

    @Override
    public void onFallback() {
        // onRefresh delegates here: loading restarts, the fragment is rebuilt, and the refresh
        // indicator is stopped afterwards.
        startLoading();
        showDetailFragment();
        postStopRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Either of these two request codes restarts loading and rebuilds the detail fragment.
        if (requestCode == 1500 || requestCode == 1000) {
            startLoading();
            showDetailFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        AppPreferences.registerPrefsListener(this, preferenceListener);

        // One-time steps run only on first creation; a recreated activity keeps its restored
        // fragment.
        if (savedInstanceState == null) {
            showDetailFragment();

            persistPost(argsBundle);
            shareContent(TAG);
        }

        loadAdsIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppPreferences.unregisterPrefsListener(this, preferenceListener);
    }

    @Override
    public void onRefresh() {
        onFallback();
    }
}
