/*
 * Shows a single feed entry: the intent's bundle supplies the entry id for an EntryDetailFragment,
 * a backdrop image URL and the share data. It also loads one interstitial ad from whichever
 * network remote config names. On back press, when an ad is ready, the activity shows it instead
 * of closing and sets interstitialClosed. A shared-preference listener then finishes the activity
 * once the "on_interstitial_ad_closed" key changes while that flag is set. Ad objects are held in
 * fields until onDestroy releases the Facebook and MoPub ones.
 */
package com.caldatec.app.ui.activities.feed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.AppRemoteConfig;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.BaseDetailActivity;
import app.ui.fragments.ShareBottomSheet;
import app.ui.entry.detail.EntryDetailFragment;
import app.ui.share.SocialShareTarget;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;
import com.appodeal.ads.Appodeal;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class EntryDetailActivity extends BaseDetailActivity {

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_entry_detail;
    }

    /**
     * Read from the intent extra "i_bundle" on first launch or from "key_bundle" on recreation; it
     * carries entry_id, thumb_url, post_id, title and b_url.
     */
    public Bundle detailBundle;
    public InterstitialAd admobInterstitial;
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    public MoPubInterstitial mopubInterstitial;
    /**
     * goHome suppresses interstitial loading and sends back presses to goHome().
     * interstitialLoaded comes only from the intent and is not saved, so after recreation it is
     * false.
     */
    public boolean goHome, interstitialLoaded;
    /**
     * Set only in onBackPressed when an ad is about to show; the preference listener reads it to
     * decide whether to finish.
     */
    public boolean interstitialClosed = false;

    /**
     * Despite its name, this only closes the activity, and skips finish() when it is already
     * finishing so it isn't called twice.
     */
    private void loadBottomBannerIfVisible() {
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Kept as a final field so the same instance can be unregistered in onDestroy.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = (sharedPreferences, key) -> {
        onPreferenceChanged(sharedPreferences, key);
    };

    private void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A single-key filter, so any other preference change is ignored.
        List<String> preferenceFilters = Arrays.asList("on_interstitial_ad_closed");
        if (preferenceFilters.contains(key)) {
            // Both conditions must hold: a change to this key while no ad was shown from back
            // press leaves the activity open.
            if ("on_interstitial_ad_closed".equals(key)
                    && isInterstitialClosed()) {
                // The finish runs on the main thread 50 ms later; toMillis on a millisecond value
                // returns 50 unchanged.
                new Handler(Looper.getMainLooper()).postDelayed(this::loadBottomBannerIfVisible,
                        TimeUnit.MILLISECONDS.toMillis(50));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, because an Android theme must be set before views are
        // inflated.
        AppUtils.applyTheme(this, true);
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the listener lives exactly as long as the
        // activity.
        AppPreferences.registerPrefsListener(this, preferenceListener);
        if (AppUtils.isOrientationLocked(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

        // On recreation the FragmentManager restores the detail fragment itself, so only the saved
        // fields are read and no new transaction is made.
        if (savedInstanceState != null) {
            detailBundle = savedInstanceState.getBundle("key_bundle");
            goHome = savedInstanceState.getBoolean("is_go_home", false);
        } else {
            final Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                detailBundle = intent.getBundleExtra("i_bundle");
                goHome = intent.getBooleanExtra("is_go_home", false);
                interstitialLoaded = intent.getBooleanExtra("is_interstitial_loaded", false);
            }

            // Without a bundle no fragment is added and the backdrop and share data are
            // unavailable.
            if (detailBundle != null) {
                // getInt returns 0 when "entry_id" is absent, and that 0 is passed on to the
                // fragment.
                int entryId = detailBundle.getInt("entry_id");

                final FragmentManager manager = getSupportFragmentManager();
                final FragmentTransaction ft = manager.beginTransaction();
                ft.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                int frameId = R.id.detail_fragment;
                Fragment detailFrag = EntryDetailFragment.newInstance(entryId);
                // The tag "frag_entry_detail" is how onActivityResult and onBackPressed find this
                // fragment later.
                ft.replace(frameId, detailFrag, "frag_entry_detail");
                ft.commit();
            }
        }
        ImageView imageView = findViewById(R.id.backdrop);
        if (imageView != null && detailBundle != null) {
            try {
                String url = detailBundle.getString("thumb_url");
                // An empty or null thumb_url is replaced by a fixed URL, so Glide always gets a
                // non-empty string.
                Glide.with(this)
                        .load(TextUtils.isEmpty(url) ? "https://dummy.website/dfake.jpg" : url)
                        .into(imageView);

            } catch (Exception ignored) {
                // Any exception while starting the load hides the backdrop rather than leaving it
                // blank.
                imageView.setVisibility(View.GONE);
            }
        }

        // Runs on every creation, including after recreation; the checks at the start of
        // loadInterstitialAd decide whether anything loads.
        loadInterstitialAd();
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy; the AdMob interstitial has no destroy call here and is
        // simply left in its field.
        destroyAds();
        super.onDestroy();
        AppPreferences.unregisterPrefsListener(this, preferenceListener);
    }

    public final void destroyAds() {
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }
        if (mopubInterstitial != null) {
            mopubInterstitial.destroy();
            mopubInterstitial = null;
        }
    }

    public final void loadInterstitialAd() {
        // Three early exits: a subscriber sees no ads, an ad already loaded by the caller is not
        // loaded again, and goHome mode never shows one.
        if (AppPreferences.hasSubscription(this)) {
            return;
        }
        if (interstitialLoaded) {
            return;
        }
        if (goHome) {
            return;
        }
        // The network name comes from remote config; a value matching none of the four cases loads
        // nothing.
        switch (AppRemoteConfig.getDefaultInterstitialAdsEntryDetail()) {
            case "admob":
                InterstitialAd.load(this, AdBanners.identity(AppRemoteConfig.getAdmobInterstitialIdEntryDetail()),
                        new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // This callback is the only place the AdMob field gets a value;
                                // onBackPressed and showInterstitialAd check it for null to know
                                // an ad is ready.
                                admobInterstitial = interstitialAd;
                                AdBanners.logAdLoaded(EntryDetailActivity.this);
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                admobInterstitial = null;
                                AdBanners.logAdFailed(EntryDetailActivity.this, loadAdError);
                            }
                        });
                break;

            case "facebook":
                // Any earlier Facebook ad is destroyed before a new one replaces it, so no
                // instance is left unreleased.
                if (facebookInterstitial != null) {
                    facebookInterstitial.destroy();
                    facebookInterstitial = null;
                }

                facebookInterstitial = new com.facebook.ads.InterstitialAd(this,
                        AppRemoteConfig.getFacebookInterstitialIdEntryDetail());
                AdBanners.showFacebookInterstitial(this, facebookInterstitial);

                break;
            case "mopub":
                // MoPub reuses an existing instance and only creates one when the field is null.
                if (mopubInterstitial == null) {
                    mopubInterstitial = new MoPubInterstitial(this,
                            AppRemoteConfig.getMopubInterstitialIdEntryDetail());
                }
                AdBanners.showMoPubInterstitial(this, mopubInterstitial);

                break;
            case "appodeal":
                // Appodeal keeps its ad inside the SDK, so no field is stored and readiness is
                // asked of Appodeal.isLoaded.
                AdBanners.showAppodealInterstitial(this);

                break;
        }
    }

    public boolean isInterstitialClosed() {
        return interstitialClosed;
    }

    /**
     * Applies the same network choice as loadInterstitialAd and returns false for an unknown
     * network or an ad that is not loaded.
     */
    @SuppressWarnings({"BooleanMethodIsAlwaysInverted", "UnnecessaryLabelOnReturnStatement"})
    public boolean isInterstitialReady() {
        boolean result = false;

        switch (AppRemoteConfig.getDefaultInterstitialAdsEntryDetail()) {
            case "admob":
                if (admobInterstitial == null) {
                    result = false;
                    break;
                }

                result = true;
                break;
            case "facebook":
                if (facebookInterstitial == null || !facebookInterstitial.isAdLoaded()) {
                    result = false;
                    break;
                }

                result = true;
                break;
            case "mopub":
                if (mopubInterstitial == null || !mopubInterstitial.isReady()) {
                    result = false;
                    break;
                }

                result = true;
                break;
            case "appodeal":
                if (!Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    result = false;
                    break;
                }

                result = true;
                break;
        }
        return result;
    }

    /**
     * Shows the loaded ad without touching interstitialClosed, so closing it here never triggers
     * the delayed finish.
     */
    public void showInterstitialAd() {
        switch (AppRemoteConfig.getDefaultInterstitialAdsEntryDetail()) {
            case "admob":
                if (admobInterstitial != null) {
                    admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(@NotNull AdError adError) {
                            // Called when fullscreen content failed to show.
                            AdBanners.logAdError(EntryDetailActivity.this, adError);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            admobInterstitial = null;
                            AdBanners.logAdShown(EntryDetailActivity.this);
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            AdBanners.logAdClosed(EntryDetailActivity.this);
                        }
                    });
                    admobInterstitial.show(EntryDetailActivity.this);
                }
                break;
            case "facebook":
                if (facebookInterstitial != null) {
                    if (facebookInterstitial.isAdLoaded()) {
                        facebookInterstitial.show();
                    }
                }
                break;
            case "mopub":
                if (mopubInterstitial != null) {
                    if (mopubInterstitial.isReady()) {
                        mopubInterstitial.show();
                    }
                }
                break;

            case "appodeal":
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    Appodeal.show(this, Appodeal.INTERSTITIAL);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these three request codes make the fragment reload its entry; all results still go
        // on to super.
        if (requestCode == 1000
                || requestCode == 1500
                || requestCode == 102) {
            EntryDetailFragment frag = (EntryDetailFragment) getSupportFragmentManager()
                    .findFragmentByTag("frag_entry_detail");

            // isAdded guards against reloading a fragment that has been detached.
            if (frag != null && frag.isAdded()) {
                frag.reloadEntry();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        EntryDetailFragment frag = (EntryDetailFragment) getSupportFragmentManager()
                .findFragmentByTag("frag_entry_detail");

        // While the fragment is fullscreen, back is consumed here and does nothing.
        boolean fullscreen = frag != null && frag.isFullscreen();
        if (fullscreen) {
            return;
        }

        if (goHome) {
            goHome(EntryDetailActivity.this);
        } else {
            switch (AppRemoteConfig.getDefaultInterstitialAdsEntryDetail()) {
                case "admob":
                    if (admobInterstitial != null) {
                        // For AdMob the flag is set before show() is called, so it stays true even
                        // if onAdFailedToShowFullScreenContent fires.
                        interstitialClosed = true;
                        admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(@NotNull AdError adError) {
                                // Called when fullscreen content failed to show.
                                AdBanners.logAdError(EntryDetailActivity.this, adError);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                admobInterstitial = null;
                                AdBanners.logAdShown(EntryDetailActivity.this);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                AdBanners.logAdClosed(EntryDetailActivity.this);
                            }
                        });
                        admobInterstitial.show(EntryDetailActivity.this);
                        // Returning skips super.onBackPressed, so the activity stays open behind
                        // the ad until the preference listener finishes it.
                        return;
                    }
                    break;

                case "facebook":
                    if (facebookInterstitial != null) {
                        if (facebookInterstitial.isAdLoaded()) {
                            interstitialClosed = true;
                            facebookInterstitial.show();
                            return;
                        }
                    }
                    break;

                case "mopub":
                    if (mopubInterstitial != null) {
                        if (mopubInterstitial.isReady()) {
                            interstitialClosed = true;
                            mopubInterstitial.show();
                            return;
                        }
                    }
                    break;

                case "appodeal":
                    if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                        // Here the flag is set only when Appodeal.show reports success, unlike the
                        // other networks.
                        if (Appodeal.show(this, Appodeal.INTERSTITIAL)) {
                            interstitialClosed = true;
                            return;
                        }
                    }
                    break;

                default:
                    break;
            }
            // Reached when no ad was shown, for example with an unknown network or none loaded, so
            // back closes normally and the press is tracked.
            super.onBackPressed();
            AppUtils.trackBackPress(this);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void onClickButton(View view) {
        // detailBundle must be non-null here or this throws. "b_url" fills two arguments, and
        // "post_id" falls back to null.
        Bundle args = AppUtils.buildShareBundle(detailBundle.getString("post_id", null),
                detailBundle.getString("title"), detailBundle.getString("b_url"),
                detailBundle.getString("thumb_url"), detailBundle.getString("b_url"),
                getString(R.string.scheme_my_app));

        // A view id matching no branch builds the bundle and then does nothing.
        if (view.getId() == R.id.share_whatsapp) {
            new ShareBottomSheet().share(this, args, SocialShareTarget.WHATSAPP);
        } else if (view.getId() == R.id.share_facebook) {
            new ShareBottomSheet().share(this, args, SocialShareTarget.FACEBOOK);
        } else if (view.getId() == R.id.share_twitter) {
            new ShareBottomSheet().share(this, args, SocialShareTarget.TWITTER);
        } else if (view.getId() == R.id.social_more) {
            // Only the "more" button opens the sheet; the three named targets share directly
            // through a fresh ShareBottomSheet.
            ShareBottomSheet sheet = ShareBottomSheet.newInstance(args);
            sheet.show(getSupportFragmentManager(), sheet.getTag());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the two values onCreate reads back; interstitialLoaded and the ad objects are not
        // kept across recreation.
        outState.putBundle("key_bundle", detailBundle);
        outState.putBoolean("is_go_home", goHome);
    }
}
