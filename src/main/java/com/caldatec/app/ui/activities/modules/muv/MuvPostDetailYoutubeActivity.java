/*
 * Shows a post in an embedded video player, with related posts in the content frame and a bottom
 * banner. Picking a related post calls onPostOpened, which replaces the stored bundle and
 * refreshes the video fields from it. It then reloads the page, rebuilds the fragment, persists
 * the post and offers sharing. A preference listener, registered in onCreate and removed in
 * onDestroy, hides or restores the banner when the temporary-hide flag changes.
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
import com.caldatec.app.ui.activities.modules.BasePlayerYoutubeActivity;
import app.muv.search.RelatedPostsFragment2;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class MuvPostDetailYoutubeActivity extends BasePlayerYoutubeActivity implements RelatedPostsFragment2.OnPostOpenedListener {
    public static final String TAG = MuvPostDetailYoutubeActivity.class.getSimpleName();

    /**
     * Kept in a field so the same instance can be unregistered in onDestroy; SharedPreferences
     * only holds listeners weakly.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = (sharedPreferences, key) -> onPreferenceChanged(sharedPreferences, key);

    @Override
    public int getLayoutResId() {
        return R.layout.activity_youtube_player;
    }


    /**
     * Nothing loads once finishing or while the banner is temporarily hidden.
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
                    destroyBottomAds();
                } else {
                    // Bring the banner back a second after the temporary hide is lifted
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The flag and isFinishing are checked again when the delayed task runs, so a
                    // flip back within the second loads nothing.
                    handler.postDelayed(() -> loadAdsIfNeeded(), TimeUnit.MILLISECONDS.toMillis(1000));
                }
            }
        }
    }


    public final void loadAd() {
        if (AppPreferences.hasSubscription(this)) {
            return;
        }

        // Reads a remote-config key separate from the other detail screens, so this screen's
        // banner network can differ. Subscribers skip it entirely.
        String adsPostDetail = AppRemoteConfig.getDefaultBannerAdsPostDetailYt();
        switch (adsPostDetail) {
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
        }
    }


    public final void showDetailFragment() {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Built from the current arguments, so after onPostOpened it shows the newly opened post.
        Fragment videoPostDetailFragment = RelatedPostsFragment2.newInstance(arguments);
        ft.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
        ft.replace(R.id.content_frame, videoPostDetailFragment, "youtube_muv_iframe_fragment");
        ft.commit();
    }

    /**
     * The fields are filled from the new bundle before loadVideoPage so the page uses the new URL
     * and content. When args is null, the fields keep the previous post's values while arguments
     * itself becomes null for the calls below.
     */
    @Override
    public void onPostOpened(Bundle args) {
        this.arguments = args;
        if (this.arguments != null) {
            streamData = parseStreamData(arguments);
            videoUrl = arguments.getString("videoUrl");
            contentHtml = arguments.getString("content");
            pageUrl = arguments.getString("b_url");
        }

        loadVideoPage();
        showDetailFragment();

        persistPost(arguments);
        sharePost(TAG);
    }

    @Override
    public void onFallback() {
        // onRefresh delegates here: the page reloads, the fragment is rebuilt, and the refresh
        // indicator is stopped afterwards.
        loadVideoPage();
        showDetailFragment();
        scheduleRefreshStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Either of these two request codes reloads the video page and rebuilds the detail
        // fragment.
        if (requestCode == 1500 || requestCode == 1000) {
            loadVideoPage();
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

            persistPost(arguments);
            sharePost(TAG);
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
