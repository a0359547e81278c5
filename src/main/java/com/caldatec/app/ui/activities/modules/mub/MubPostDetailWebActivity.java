/*
 * Shows a post through the inherited web player with the related-posts fragment in content_frame,
 * and hands any post picked from that fragment to MubPostDetailExoActivity, finishing itself.
 * onCreate registers a preference listener and, on a fresh start, shows the fragment, records the
 * post as recent and opens the share prompt, then tries to load a banner. A banner loads only when
 * the activity is not finishing, the temporary-hide preference is off and the user has no
 * subscription, with the network chosen by a remote config string.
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
import com.caldatec.app.ui.activities.modules.BasePlayerWebActivity;

import app.core.AppRemoteConfig;
import app.ui.modules.mub.related.RelatedPostsFragment2;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MubPostDetailWebActivity extends BasePlayerWebActivity implements RelatedPostsFragment2.Host {

    public static final String TAG = MubPostDetailWebActivity.class.getSimpleName();

    /**
     * Kept as a field so the unregister call in onDestroy matches the registered instance.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            (preferences, key) -> onPreferenceChanged(preferences, key);

    @Override
    public int getLayoutResId() {
        return R.layout.activity_web_player;
    }

    private void loadBannerIfAllowed() {
        // Stops a banner load that was delayed by onPreferenceChanged and arrives while the
        // activity is finishing.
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
                // Turning hiding on removes the ads at once; turning it off reloads them after
                // 1000 ms, and the flag is read again then.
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
        // A config value that none of the cases match shows no banner.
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
     * Each call replaces the content_frame fragment with a new one built from argsBundle.
     */
    public final void showDetailFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment = RelatedPostsFragment2.newInstance(argsBundle);
        fragmentTransaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
        fragmentTransaction.replace(R.id.content_frame, fragment, "mub_post_detail_fragment");
        fragmentTransaction.commit();
    }

    //------------------------------------------------------------------------------
    // Callbacks
    //------------------------------------------------------------------------------

    @Override
    public void onRefresh() {
        // Starts the page reload, rebuilds the fragment, then posts the stop of the refresh
        // indicator.
        startLoading();
        showDetailFragment();
        postStopRefresh();
    }

    //------------------------------------------------------------------------------
    // Detail open
    //------------------------------------------------------------------------------

    @Override
    public void onPostSelected(Bundle postBundle) {
        // The selected post goes to the ExoPlayer screen under "i_bundle", along with the current
        // goHome flag.
        Intent intent = new Intent(this, MubPostDetailExoActivity.class);
        intent.putExtra("i_bundle", postBundle);
        intent.putExtra("is_go_home", goHome);
        startActivity(intent);
        overridePendingTransition(R.anim.stay, R.anim.stay);
        // Finishing here keeps this web screen off the back stack; the stay animations avoid a
        // visible transition between the two screens.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate.
        AppUtils.applyPlayerTheme(this);
        super.onCreate(savedInstanceState);

        AppPreferences.registerPrefsListener(this, preferenceListener);

        // A recreated activity gets its fragment back from the fragment manager and has already
        // logged the post, so this block runs only on a fresh start.
        if (savedInstanceState == null) {
            showDetailFragment();
            addToRecent(argsBundle);
            shareContent(TAG);
        }

        loadBannerIfAllowed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener that onCreate registered.
        AppPreferences.unregisterPrefsListener(this, preferenceListener);
    }
}
