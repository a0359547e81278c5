/*
 * Extends BaseActivity for detail screens that inflate a layout chosen by the subclass, with a
 * toolbar, a font-size menu and banner ads. A bottom banner and a fullscreen banner are each built
 * for the ad network named in remote config, skipped for subscribers, and held in view fields per
 * network. A shared-preferences listener swaps them: when the temporary-hide flag turns on, the
 * fullscreen banner loads and the bottom one is destroyed; when it turns off, the fullscreen one
 * is destroyed and the bottom one reloads one second later.
 */
package com.caldatec.app.ui.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.caldatec.app.R;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubView;

import app.core.AppRemoteConfig;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public abstract class BaseDetailActivity extends BaseActivity {

    /**
     * Set in onCreate only when a content layout was inflated; may stay null.
     */
    public ActionBar actionBar;
    public AdView bottomAdView;
    public com.facebook.ads.AdView bottomFacebookAdView;
    public MoPubView bottomMoPubView;
    public AdView fullscreenAdView;
    public com.facebook.ads.AdView fullscreenFacebookAdView;
    public MoPubView fullscreenMoPubView;
    /**
     * Kept in a field so the same listener instance is passed to both registerPrefsListener and
     * unregisterPrefsListener.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = (sharedPreferences, key) -> onPreferenceChanged(sharedPreferences, key);

    /**
     * Runs after the one-second delay, so it checks again whether the activity is finishing and
     * whether the hide flag was turned back on in the meantime.
     */
    private void loadBottomBannerIfVisible() {
        if (!isFinishing() && !AppPreferences.isTemporaryHideBanner(this)) {
            loadBottomBanner();
        }
    }

    private void onPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // Only the temporary-hide key triggers any work; changes to other preferences are ignored.
        if (Arrays.asList("is_temporary_hide_banner").contains(key)) {
            if ("is_temporary_hide_banner".equals(key)) {
                if (AppPreferences.isTemporaryHideBanner(this)) {
                    loadFullscreenBanner();
                    destroyBottomBanner();
                } else {
                    destroyFullscreenBanner();
                    // Posts a 1000 ms delay on the main looper; nothing cancels the runnable on
                    // destroy, which is why loadBottomBannerIfVisible checks isFinishing.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> loadBottomBannerIfVisible(), TimeUnit.MILLISECONDS.toMillis(1000));
                }
            }
        }
    }

    /**
     * which is the index of the chosen title. Choosing the current index cancels without writing
     * anything; for example, with current 1 and which 2, "2" is stored and the dialog is
     * dismissed.
     */
    private void onFontSizeSelected(final int currentFontSize, final DialogInterface dialog, final int which) {
        if (currentFontSize == which) {
            dialog.cancel();
        } else {
            AppPreferences.setEntryDetailFontSize(this, String.valueOf(which));
            dialog.dismiss();
        }
    }

    /**
     * A value of 0 or less makes onCreate skip the layout, toolbar, preference listener and banner
     * setup.
     */
    public abstract int getContentLayoutId();

    /**
     * Destroys and nulls each bottom-banner view that exists, then empties the container, so a
     * second call finds nothing to destroy. The appodeal banner has no field here and is removed
     * only through the container.
     */
    public void destroyBottomBanner() {
        if (null != bottomAdView) {
            bottomAdView.destroy();
            bottomAdView = null;
        }

        if (null != bottomFacebookAdView) {
            bottomFacebookAdView.destroy();
            bottomFacebookAdView = null;
        }

        if (null != bottomMoPubView) {
            bottomMoPubView.destroy();
            bottomMoPubView = null;
        }

        final RelativeLayout bannerLayoutBottom = findViewById(R.id.bannerLayoutBottom);
        if (null != bannerLayoutBottom) {
            bannerLayoutBottom.removeAllViews();
        }
    }

    /**
     * Does the same teardown for the fullscreen banner and the bannerLayoutFullscreen container.
     */
    public final void destroyFullscreenBanner() {
        if (null != fullscreenAdView) {
            fullscreenAdView.destroy();
            fullscreenAdView = null;
        }

        if (null != fullscreenFacebookAdView) {
            fullscreenFacebookAdView.destroy();
            fullscreenFacebookAdView = null;
        }

        if (null != fullscreenMoPubView) {
            fullscreenMoPubView.destroy();
            fullscreenMoPubView = null;
        }

        final RelativeLayout bannerLayoutTop = findViewById(R.id.bannerLayoutFullscreen);
        if (null != bannerLayoutTop) {
            bannerLayoutTop.removeAllViews();
        }
    }

    /**
     * Picks the network from the remote-config string; an unknown value loads nothing. On large
     * screens the Facebook banner is 90 high, otherwise 50.
     */
    public final void loadBottomBanner() {
        // do not load ad if user has subscription
        if (!AppPreferences.hasSubscription(this)) {
            switch (AppRemoteConfig.getDefaultBannerAdsEntryDetail()) {
                case "admob":
                    bottomAdView = new AdView(this);
                    final String adMobBannerId = AppRemoteConfig.getAdmobBannerIdEntryDetail();
                    AdBanners.showAdMobBanner(this, bottomAdView, adMobBannerId, true,true);
                    break;
                case "mopub":
                    bottomMoPubView = new MoPubView(this);
                    final String mopubBannerId = AppRemoteConfig.getMopubBannerIdEntryDetail();
                    AdBanners.showMoPubBanner(this, bottomMoPubView, mopubBannerId, true);
                    break;
                case "facebook":
                    final String facebookId = AppRemoteConfig.getFacebookBannerIdEntryDetail();
                    final AdSize adSize = AppUtils.isLargeScreen(this) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
                    bottomFacebookAdView = new com.facebook.ads.AdView(this, facebookId, adSize);
                    AdBanners.showFacebookBanner(this, bottomFacebookAdView, true);
                    break;
                case "appodeal":
                    AdBanners.showAppodealBanner(this, true);
                    break;
            }
        }
    }

    /**
     * The fullscreen Facebook banner is always BANNER_HEIGHT_50, whatever the screen size.
     */
    public final void loadFullscreenBanner() {
        // do not load ad if user has subscription
        if (!AppPreferences.hasSubscription(this)) {
            switch (AppRemoteConfig.getDefaultBannerAdsFullscreenFeeds()) {
                case "admob":
                    fullscreenAdView = new AdView(this);
                    final String admob = AppRemoteConfig.getAdmobBannerIdFullscreen();
                    AdBanners.showAdMobFullscreenBanner(this, fullscreenAdView, admob);
                    break;
                case "mopub":
                    fullscreenMoPubView = new MoPubView(this);
                    final String mopub = AppRemoteConfig.getMopubBannerIdFullscreen();
                    AdBanners.showMoPubFullscreenBanner(this, fullscreenMoPubView, mopub);
                    break;
                case "facebook":
                    final String facebook = AppRemoteConfig.getFacebookBannerIdFullscreen();
                    fullscreenFacebookAdView = new com.facebook.ads.AdView(this, facebook, AdSize.BANNER_HEIGHT_50);
                    AdBanners.showFacebookFullscreenBanner(this, fullscreenFacebookAdView);
                    break;
                case "appodeal":
                    AdBanners.showAppodealFullscreenBanner(this);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getContentLayoutId();
        // The preference listener is registered only inside this branch, so only screens that
        // inflate a layout react to the hide flag.
        if (layoutId > 0) {
            setContentView(layoutId);
            AppPreferences.registerPrefsListener(this, preferenceChangeListener);

            final Toolbar toolbar = findViewById(R.id.toolbar);
            if (null != toolbar) {
                setSupportActionBar(toolbar);
            }

            actionBar = getSupportActionBar();
            if (null != actionBar) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }

            // The first bottom banner loads here without checking the temporary-hide flag.
            loadBottomBanner();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_entry_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Banner views are torn down before the superclass destroy, and the preference listener is
        // removed last.
        destroyBottomBanner();
        destroyFullscreenBanner();
        super.onDestroy();
        AppPreferences.unregisterPrefsListener(this, preferenceChangeListener);
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        if (item.getItemId() == R.id.menu_font_size) {
            // The stored font size must parse as an integer, and that integer becomes the
            // preselected index in the list of titles.
            final int currentValue = Integer.parseInt(AppPreferences.getEntryDetailFontSize(this));
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.pref_title_item_font_size);
            dialog.setSingleChoiceItems(getResources().getStringArray(R.array.pref_font_size_titles), currentValue, (dialog1, which) -> onFontSizeSelected(currentValue, dialog1, which));
            dialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Only the AdMob views get pause and resume calls here; the MoPub and Facebook views get
        // none.
        if (null != bottomAdView) {
            bottomAdView.pause();
        }
        if (null != fullscreenAdView) {
            fullscreenAdView.pause();
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each of the two items is updated by AppUtils.updateMenuItem only if the inflated menu
        // contains it.
        MenuItem item = menu.findItem(R.id.menu_font_size);
        if (item != null) {
            AppUtils.updateMenuItem(this, item);
        }

        item = menu.findItem(R.id.menu_share);
        if (item != null) {
            AppUtils.updateMenuItem(this, item);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != bottomAdView) {
            bottomAdView.resume();
        }
        if (null != fullscreenAdView) {
            fullscreenAdView.resume();
        }
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        // Any exception from setting the toolbar is swallowed, which can leave getSupportActionBar
        // null; onCreate checks for that.
        try {
            super.setSupportActionBar(toolbar);
        } catch (Exception ignore) {
        }
    }
}
