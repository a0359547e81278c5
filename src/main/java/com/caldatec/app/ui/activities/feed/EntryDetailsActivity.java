/*
 * Hosts the paged article reader and its ads. On first creation it reads the launching intent's
 * "i_bundle" extra, picks a toolbar title from it and adds the pager fragment under the tag
 * "viewpager". It then loads a top banner and an interstitial from whichever network remote config
 * names; subscribers skip both. loadEntryAsync rebuilds args on a background executor from the
 * repository page at a given index, so sharing and saved state follow that entry. Back press first
 * yields to a fullscreen article, then shows a ready interstitial and sets adShown instead of
 * leaving. The activity finishes once the "on_interstitial_ad_closed" preference changes.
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.BaseDetailActivity;
import com.appodeal.ads.Appodeal;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import app.core.AppRemoteConfig;
import app.cache.model.category.PagePosition;
import app.ui.fragments.ShareBottomSheet;
import app.ui.entry.detail.ArticlePagerFragment;
import app.ui.entry.detail.EntryDetailFragment;
import app.ui.share.SocialShareTarget;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.TaskExecutors;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class EntryDetailsActivity extends BaseDetailActivity
{
    public AdView admobBannerView;
    public com.facebook.ads.AdView facebookBannerView;
    public MoPubView mopubBannerView;

    public InterstitialAd admobInterstitial;
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    public MoPubInterstitial mopubInterstitial;
    /**
     * Set only when onBackPressed shows an interstitial. It is never reset, and it is what lets
     * the "on_interstitial_ad_closed" preference finish the activity.
     */
    public boolean adShown = false;

    /**
     * Volatile because updateBundleWithEntry replaces it on a background executor, while
     * onClickButton and onSaveInstanceState read it on the main thread.
     */
    public volatile Bundle args;
    public String title;
    public String subTitle;
    public TaskExecutors taskRunner;

    /**
     * Held in a final field so the same listener instance is passed to both register (onCreate)
     * and unregister (onDestroy).
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = this::onPreferenceChanged2;

    ///////////////////////////////////////////////////////////////////////////
    //
    // Implementation
    //
    ///////////////////////////////////////////////////////////////////////////
    private void loadBottomBannerIfVisible()
    {
        // Re-checked after the one-second delay, because the activity may have started finishing,
        // or the hide preference may have flipped back, since the load was scheduled.
        if (!isFinishing() && !AppPreferences.isTemporaryHideBanner(this))
        {
            loadBannerAd();
        }
    }

    private void finishSafely()
    {
        if (!isFinishing())
        {
            finish();
        }
    }

    /**
     * Reacts to just two preference keys; any other key falls through with no effect.
     */
    private void onPreferenceChanged2(SharedPreferences sharedPreferences, String key)
    {
        List<String> keys = Arrays.asList("is_temporary_hide_banner", "on_interstitial_ad_closed");
        if (keys.contains(key))
        {
            switch (key)
            {
                case "on_interstitial_ad_closed":
                    // Finishes only if this activity itself showed the ad from back press. An ad
                    // shown through showInterstitialAd leaves adShown false, so closing it keeps
                    // the reader open.
                    if (isAdShown())
                    {
                        // Schedule finish with a delay of 50ms
                        new Handler(Looper.getMainLooper()).postDelayed(this::finishSafely, TimeUnit.MILLISECONDS.toMillis(50L));
                    }
                    break;
                case "is_temporary_hide_banner":
                    boolean isChecked = AppPreferences.isTemporaryHideBanner(this);
                    if (isChecked)
                    {
                        destroyBanners();
                    }
                    else
                    {
                        // Schedule banner load with a delay of 1000ms
                        new Handler(Looper.getMainLooper()).postDelayed(this::loadBottomBannerIfVisible, TimeUnit.MILLISECONDS.toMillis(1000L));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the network executor (see loadEntryAsync). It copies the category and feed fields
     * from the current args and replaces the entry fields with the page at newPos. If that page is
     * null, args is still null, or anything throws, args is left as it was.
     */
    private void updateBundleWithEntry(int newPos)
    {
        try
        {
            MyApplication myApplication = (MyApplication) getApplicationContext();
            PagePosition pagePosition = myApplication.getRepository().getPageByIndex(newPos);
            if (pagePosition != null && args != null)
            {
                Bundle bundle = new Bundle();
                // Is category
                bundle.putBoolean("is_category", args.getBoolean("is_category"));
                // Category args
                bundle.putInt("cat_id", args.getInt("cat_id"));
                bundle.putString("cat_title", args.getString("cat_title", ""));
                // Feed args
                bundle.putInt("feed_id", args.getInt("feed_id"));
                bundle.putString("feed_title", args.getString("feed_title", ""));
                // Dynamic args
                bundle.putInt("entry_id", pagePosition.position);
                bundle.putString("post_id", pagePosition.postId);
                bundle.putString("title", pagePosition.title);
                bundle.putString("thumb_url", pagePosition.thumbUrl);
                bundle.putString("b_url", pagePosition.bUrl);
                // A fresh bundle is swapped in whole rather than editing args, so main-thread
                // readers see either the old entry or the new one, never a mix.
                args = bundle;
            }
        }
        catch (Exception ignored)
        {
            //ignored
        }
    }

    /**
     * Destroys and nulls each banner view that exists, then empties the top banner container. This
     * also removes views with no field here, such as the one placed by the appodeal path.
     */
    public void destroyBanners()
    {
        if (admobBannerView != null)
        {
            admobBannerView.destroy();
            admobBannerView = null;
        }
        if (facebookBannerView != null)
        {
            facebookBannerView.destroy();
            facebookBannerView = null;
        }
        if (mopubBannerView != null)
        {
            mopubBannerView.destroy();
            mopubBannerView = null;
        }
        final RelativeLayout bannerContainer = findViewById(R.id.bannerLayoutTop);
        if (bannerContainer != null)
        {
            bannerContainer.removeAllViews();
        }
    }

    /**
     * Only the two interstitial objects that have a destroy call are released here.
     */
    public final void destroyInterstitials()
    {
        if (facebookInterstitial != null)
        {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }
        if (mopubInterstitial != null)
        {
            mopubInterstitial.destroy();
            mopubInterstitial = null;
        }
    }

    /**
     * Returns the visible article page, or null if the pager, its adapter or the "viewpager"
     * fragment is missing, or if any lookup throws.
     */
    @Nullable
    public final EntryDetailFragment findCurrentFragment()
    {
        try
        {
            ViewPager2 viewPager2 = findViewById(R.id.viewPager2);
            if (viewPager2 != null && viewPager2.getAdapter() != null)
            {
                int position = viewPager2.getCurrentItem();
                // FragmentStateAdapter tags each page fragment "f" followed by its item id, so
                // this tag names the current page inside the pager fragment's child manager.
                String tag1 = "f" + viewPager2.getAdapter().getItemId(position);
                ArticlePagerFragment articlePagerFragment = (ArticlePagerFragment) getSupportFragmentManager().findFragmentByTag("viewpager");
                if (articlePagerFragment != null)
                {
                    return (EntryDetailFragment) articlePagerFragment.getChildFragmentManager().findFragmentByTag(tag1);
                }
            }
        }
        catch (Exception e)
        {
            // ignored
        }
        return null;
    }

    public final boolean isAdShown()
    {
        return adShown;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // UI
    //
    ///////////////////////////////////////////////////////////////////////////
    public final void loadBannerAd()
    {
        // Subscribers get no banner. The network string comes from remote config, and an
        // unrecognised value loads nothing.
        if (AppPreferences.hasSubscription(this))
        {
            return;
        }
        final String network = AppRemoteConfig.getDefaultBannerAdsEntryDetailTop();
        switch (network)
        {
            case "admob":
                admobBannerView = new AdView(this);
                final String admobBannerId = AppRemoteConfig.getAdmobBannerIdEntryDetailTop();
                AdBanners.showAdMobBanner(this, admobBannerView, admobBannerId, true, false);
                break;
            case "facebook":
                final String facebookBannerId = AppRemoteConfig.getFacebookBannerIdEntryDetailTop();
                // Tablets get the 90-pixel-high banner; phones get the 50-pixel one.
                final AdSize adSize = AppUtils.isTablet(this) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
                this.facebookBannerView = new com.facebook.ads.AdView(this, facebookBannerId, adSize);
                AdBanners.showFacebookBanner(this, this.facebookBannerView, false);
                break;
            case "mopub":
                mopubBannerView = new MoPubView(this);
                final String mopubBannerId = AppRemoteConfig.getMopubBannerIdEntryDetailTop();
                AdBanners.showMoPubBanner(this, mopubBannerView, mopubBannerId, false);
                break;
            case "appodeal":
                AdBanners.showAppodealBanner(this, false);
                break;
            default:
                // no-op
                break;
        }
    }

    /**
     * Loads but does not show. Showing happens later in onBackPressed or showInterstitialAd, which
     * check the same remote config network.
     */
    public final void loadInterstitialAd()
    {
        if (AppPreferences.hasSubscription(this))
        {
            return;
        }
        final String network = AppRemoteConfig.getDefaultInterstitialAdsEntryDetail();
        switch (network)
        {
            case "admob":
                // The admob load is asynchronous; admobInterstitial stays null until onAdLoaded,
                // so isInterstitialReady reports false until then.
                InterstitialAd.load(this, AdBanners.identity(AppRemoteConfig.getAdmobInterstitialIdEntryDetail()),
                        new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback()
                        {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
                            {
                                admobInterstitial = interstitialAd;
                                AdBanners.logAdLoaded(EntryDetailsActivity.this);
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
                            {
                                admobInterstitial = null;
                                AdBanners.logAdFailed(EntryDetailsActivity.this, loadAdError);
                            }
                        });
                break;
            case "facebook":
                // Any earlier facebook interstitial is destroyed before a new one replaces it, so
                // one instance is held at a time.
                if (this.facebookInterstitial != null)
                {
                    this.facebookInterstitial.destroy();
                    this.facebookInterstitial = null;
                }
                final String facebookInterstitialId = AppRemoteConfig.getFacebookInterstitialIdEntryDetail();
                this.facebookInterstitial = new com.facebook.ads.InterstitialAd(this, facebookInterstitialId);
                AdBanners.showFacebookInterstitial(this, this.facebookInterstitial);
                break;
            case "mopub":
                // An existing mopub interstitial is reused; only the first call creates one.
                if (mopubInterstitial == null)
                {
                    final String mopubInterstitialId = AppRemoteConfig.getMopubInterstitialIdEntryDetail();
                    mopubInterstitial = new MoPubInterstitial(this, mopubInterstitialId);
                }
                AdBanners.showMoPubInterstitial(this, mopubInterstitial);
                break;
            case "appodeal":
                AdBanners.showAppodealInterstitial(this);
                break;
            default:
                // no-op
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Overrides
    //
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these three request codes trigger a global refresh; other results are ignored.
        if (requestCode == 1000
                || requestCode == 1500
                || requestCode == 102)
        {
            AppPreferences.toggleGlobalRefresh(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        AppUtils.applyTheme(this, false);
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so preference changes reach this activity
        // for its whole lifetime.
        AppPreferences.registerPrefsListener(this, preferenceListener);
        taskRunner = new TaskExecutors();
        if (AppUtils.isTablet(this))
        {
            // Let tablets rotate freely
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
        // On a fresh start, args and title come from the intent. On recreation they come from the
        // saved state, and the FragmentManager restores the pager fragment itself, so it is not
        // added twice.
        if (savedInstanceState == null)
        {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null)
            {
                args = intent.getBundleExtra("i_bundle");
                if (args != null)
                {
                    // Falls back to the generic title, with cat_title taking priority over
                    // feed_title. For example, an empty cat_title and a feed_title of "Tech" give
                    // "Tech".
                    title = getString(R.string.title_all_items);
                    if (!TextUtils.isEmpty(args.getString("cat_title")))
                    {
                        title = args.getString("cat_title");
                    }
                    else if (!TextUtils.isEmpty(args.getString("feed_title")))
                    {
                        title = args.getString("feed_title");
                    }
                }
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            // The "viewpager" tag is the one findCurrentFragment looks up.
            ft.replace(R.id.entry_detail_viewpager_fragment, new ArticlePagerFragment(), "viewpager");
            ft.commit();
        }
        else
        {
            // These keys must match the ones written in onSaveInstanceState.
            args = savedInstanceState.getBundle("key_bundle");
            // Retrieve recreation args
            title = savedInstanceState.getString("entry_detail_title");
            subTitle = savedInstanceState.getString("entry_detail_sub_title");
        }
        // Ads are requested on every creation, recreation included.
        setTitleAndSubtitle(title, subTitle);
        // Banner
        loadBannerAd();
        // Interstitial
        loadInterstitialAd();
    }

    @Override
    public void onDestroy()
    {
        // Ad objects are released before super.onDestroy.
        destroyBanners();
        destroyInterstitials();
        super.onDestroy();
        AppPreferences.unregisterPrefsListener(this, preferenceListener);
    }

    @Override
    public void onPause()
    {
        // Only the admob banner is paused and resumed with the activity.
        if (admobBannerView != null)
        {
            admobBannerView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (admobBannerView != null)
        {
            admobBannerView.resume();
        }
    }

    @Override
    public int getContentLayoutId()
    {
        return R.layout.activity_entry_details;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // args may hold the bundle last built by updateBundleWithEntry, so recreation reopens the
        // current entry rather than the one first launched.
        outState.putBundle("key_bundle", args);
        // Save counter pos
        outState.putString("entry_detail_title", title);
        outState.putString("entry_detail_sub_title", subTitle);
    }

    @Override
    public void onBackPressed()
    {
        // A fullscreen article consumes the back press, and nothing else happens.
        EntryDetailFragment fragment = findCurrentFragment();
        if (fragment != null && fragment.isFullscreen())
        {
            return;
        }
        final String network = AppRemoteConfig.getDefaultInterstitialAdsEntryDetail();
        switch (network)
        {
            case "admob":
                if (admobInterstitial != null)
                {
                    // adShown is set before show, so the later "on_interstitial_ad_closed" change
                    // finishes the activity instead of this back press doing it.
                    adShown = true;
                    admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback()
                    {
                        @Override
                        public void onAdFailedToShowFullScreenContent(@NotNull AdError adError)
                        {
                            AdBanners.logAdError(EntryDetailsActivity.this, adError);
                        }

                        @Override
                        public void onAdShowedFullScreenContent()
                        {
                            // Clearing the reference once shown keeps the same admob ad from being
                            // shown twice.
                            admobInterstitial = null;
                            AdBanners.logAdShown(EntryDetailsActivity.this);
                        }

                        @Override
                        public void onAdDismissedFullScreenContent()
                        {
                            AdBanners.logAdClosed(EntryDetailsActivity.this);
                        }
                    });
                    admobInterstitial.show(this);
                    return;
                }
                break;
            case "facebook":
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded())
                {
                    adShown = true;
                    facebookInterstitial.show();
                    return;
                }
                break;
            case "mopub":
                if (mopubInterstitial != null && mopubInterstitial.isReady())
                {
                    adShown = true;
                    mopubInterstitial.show();
                    return;
                }
                break;
            case "appodeal":
                // For appodeal, adShown is set only if show reports success; a failed show falls
                // through to a normal back.
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL) && Appodeal.show(this, Appodeal.INTERSTITIAL))
                {
                    adShown = true;
                    return;
                }
                break;
            default:
                // no-op
                break;
        }
        // Reached only when no interstitial was ready or shown.
        super.onBackPressed();
        AppUtils.logExit(this);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Methods
    //
    ///////////////////////////////////////////////////////////////////////////
    public void updatePageCounter(int position, int count)
    {
        // position is zero-based. For example, position 2 and count 10 give "3/10", or "10/3" in a
        // right-to-left layout. A position below zero or a count of zero leaves the subtitle
        // unchanged.
        if (actionBar != null)
        {
            int currentPosition = position + 1;
            if (currentPosition > 0 && count > 0)
            {
                try
                {
                    if (AppUtils.isRtl(this))
                    {
                        subTitle = String.format(Locale.getDefault(), "%d%s%d", count, "/", currentPosition);
                    }
                    else
                    {
                        subTitle = String.format(Locale.getDefault(), "%d%s%d", currentPosition, "/", count);
                    }
                }
                catch (Exception ignored)
                {
                    // If formatting with the default locale throws, the left-to-right order is
                    // used with US digits.
                    subTitle = String.format(Locale.US, "%d%s%d", currentPosition, "/", count);
                }
                actionBar.setSubtitle(subTitle);
            }
        }
    }

    public void setTitleAndSubtitle(String title, String subTitle)
    {
        if (actionBar != null)
        {
            // A null or empty value leaves the current toolbar text in place rather than clearing
            // it.
            if (!TextUtils.isEmpty(title))
            {
                actionBar.setTitle(title);
            }
            if (!TextUtils.isEmpty(subTitle))
            {
                actionBar.setSubtitle(subTitle);
            }
        }
    }

    public void loadEntryAsync(int newPos)
    {
        // Does nothing if called before onCreate has created taskRunner.
        if (taskRunner != null)
        {
            taskRunner.getNetworkExecutor().execute(() -> updateBundleWithEntry(newPos));
        }
    }

    /**
     * Uses the same readiness checks as onBackPressed; an unrecognised network gives false.
     */
    public boolean isInterstitialReady()
    {
        final String network = AppRemoteConfig.getDefaultInterstitialAdsEntryDetail();
        switch (network)
        {
            case "admob":
                return admobInterstitial != null;
            case "facebook":
                return facebookInterstitial != null && facebookInterstitial.isAdLoaded();
            case "mopub":
                return mopubInterstitial != null && mopubInterstitial.isReady();
            case "appodeal":
                return Appodeal.isLoaded(Appodeal.INTERSTITIAL);
        }
        return false;
    }

    /**
     * Shows the ad without setting adShown, so closing it does not finish the activity.
     */
    public void showInterstitialAd()
    {
        final String network = AppRemoteConfig.getDefaultInterstitialAdsEntryDetail();
        switch (network)
        {
            case "admob":
                if (admobInterstitial != null)
                {
                    admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback()
                    {
                        @Override
                        public void onAdFailedToShowFullScreenContent(@NotNull AdError adError)
                        {
                            AdBanners.logAdError(EntryDetailsActivity.this, adError);
                        }

                        @Override
                        public void onAdShowedFullScreenContent()
                        {
                            admobInterstitial = null;
                            AdBanners.logAdShown(EntryDetailsActivity.this);
                        }

                        @Override
                        public void onAdDismissedFullScreenContent()
                        {
                            AdBanners.logAdClosed(EntryDetailsActivity.this);
                        }
                    });
                    admobInterstitial.show(this);
                }
                break;
            case "facebook":
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded())
                {
                    facebookInterstitial.show();
                }
                break;
            case "mopub":
                if (mopubInterstitial != null && mopubInterstitial.isReady())
                {
                    mopubInterstitial.show();
                }
                break;
            case "appodeal":
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL))
                {
                    Appodeal.show(this, Appodeal.INTERSTITIAL);
                }
                break;
            default:
                // no-op
                break;
        }
    }

    public void onClickButton(View view)
    {
        // Reads args without a null check, so it must run only after args is set. b_url is passed
        // for two of the share fields.
        Bundle bundle = AppUtils.buildShareBundle(
                args.getString("post_id", null),
                args.getString("title"),
                args.getString("b_url"),
                args.getString("thumb_url"),
                args.getString("b_url"),
                getString(R.string.scheme_my_app));
        if (view.getId() == R.id.share_whatsapp)
        {
            // valueOf on a constant's own name returns that constant, so each button shares
            // straight to one target.
            SocialShareTarget whatsAppTarget = SocialShareTarget.valueOf(SocialShareTarget.WHATSAPP.name());
            new ShareBottomSheet().share(this, bundle, whatsAppTarget);
        }
        else if (view.getId() == R.id.share_facebook)
        {
            SocialShareTarget whatsAppTarget = SocialShareTarget.valueOf(SocialShareTarget.FACEBOOK.name());
            new ShareBottomSheet().share(this, bundle, whatsAppTarget);
        }
        else if (view.getId() == R.id.share_twitter)
        {
            SocialShareTarget whatsAppTarget = SocialShareTarget.valueOf(SocialShareTarget.TWITTER.name());
            new ShareBottomSheet().share(this, bundle, whatsAppTarget);
        }
        else if (view.getId() == R.id.social_more)
        {
            // The "more" button opens the full share sheet instead of a single target.
            ShareBottomSheet shareBottomSheet = ShareBottomSheet.newInstance(bundle);
            shareBottomSheet.show(getSupportFragmentManager(), shareBottomSheet.getTag());
        }
    }
}
