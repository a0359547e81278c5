/*
 * Static helpers that place ads from the Google Mobile Ads, Appodeal, Facebook ads and MoPub SDKs
 * into RelativeLayout containers found by id: top, bottom, fullscreen or rectangle. The banner and
 * rectangle helpers follow one sequence: find the container, clear it, add the ad view, configure
 * it, then load or show it with a listener. The AdMob, Facebook and MoPub rectangle helpers reveal
 * bannerRectLayoutContainer once an ad loads. The interstitial helpers prepare or load an ad and
 * record its lifecycle events through AppPreferences, each time with a newly generated random
 * UUID. The caller's layout must contain the container ids used, since a missing one makes
 * removeAllViews throw NullPointerException.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.caldatec.app.R;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.BannerView;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.MrecCallbacks;
import com.appodeal.ads.MrecView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.util.EnumSet;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class AdBanners {

    /**
     * Returns an anchored adaptive size for the full screen width in dp. The SMART_BANNER or
     * BANNER default chosen from isBottom is returned only if measuring the display throws.
     */
    public static AdSize getAdaptiveBannerSize(Activity activity, boolean isBottom) {
        AdSize dfp = isBottom ? AdSize.SMART_BANNER : AdSize.BANNER;
        try {
            final Display display = activity.getWindowManager().getDefaultDisplay();
            final DisplayMetrics actualDisplayMetrics = new DisplayMetrics();
            display.getMetrics(actualDisplayMetrics);
            final float density = actualDisplayMetrics.density;
            // Example: 1080 px wide at density 2.625 gives 411.43 dp, which the int cast turns
            // into 411 for the size request.
            final float actualWidthDp = (float) actualDisplayMetrics.widthPixels / density;
            dfp = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    activity,
                    (int) actualWidthDp);
        } catch (Exception ignored) {
        }
        return dfp;
    }

    /**
     * The container is bannerLayoutBottom or bannerLayoutTop depending on isBottom. When
     * isLargeBanner is false the size is always BANNER, whatever isBottom is.
     */
    public static void showAdMobBanner(Activity context, AdView adView, String adUnitId,
                                       boolean isLargeBanner, final boolean isBottom) {
        final RelativeLayout layoutBanner = context.findViewById(isBottom ? R.id.bannerLayoutBottom :
                R.id.bannerLayoutTop);
        // Both callbacks are empty, so a failed load leaves the AdView attached to the container
        // without an ad in it.
        final AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(@NotNull LoadAdError loadAdResult) {

            }

        };
        // The Mobile Ads SDK lets the unit id and size of an AdView be set only once, so each
        // AdView instance can go through this helper a single time.
        adView.setAdUnitId(adUnitId);
        // Clearing first keeps only this ad in the container when a screen places a banner again.
        layoutBanner.removeAllViews();
        layoutBanner.addView(adView);
        // Past choosing the container, isBottom changes the size only through the fallback default
        // inside getAdaptiveBannerSize.
        final AdSize size = isLargeBanner ? getAdaptiveBannerSize(context, isBottom) :
                AdSize.BANNER;
        adView.setAdSize(size);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(adListener);
        adView.loadAd(adRequest);
    }

    /**
     * Fullscreen variant, which always uses the fixed BANNER size in bannerLayoutFullscreen with
     * no adaptive sizing.
     */
    public static void showAdMobFullscreenBanner(Activity context, AdView adView, String adUnitId) {
        final RelativeLayout layoutBanner = context.findViewById(R.id.bannerLayoutFullscreen);
        final AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(@NotNull LoadAdError loadAdResult) {

            }

        };
        adView.setAdUnitId(adUnitId);
        layoutBanner.removeAllViews();
        layoutBanner.addView(adView);
        adView.setAdSize(AdSize.BANNER);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(adListener);
        adView.loadAd(adRequest);
    }

    /**
     * Unlike the activity variants, it looks up its containers inside the passed view, which must
     * hold bannerLayoutRectangle.
     */
    public static void showAdMobRectangle(Context context, View view, AdView adView, String adUnitId) {
        final RelativeLayout layoutBanner = view.findViewById(R.id.bannerLayoutRectangle);
        final AdListener adListener = new AdListener() {
            // On load, reveals bannerRectLayoutContainer and gives it top and bottom padding from
            // banner_rectangle_padding_top_bottom. If the view lacks that container nothing
            // happens, and any exception is swallowed.
            public void onAdLoaded() {
                try {
                    final RelativeLayout layout = view.findViewById(R.id.bannerRectLayoutContainer);
                    if (layout != null) {
                        final int paddingTopBottom = context.getResources()
                                .getDimensionPixelSize(R.dimen.banner_rectangle_padding_top_bottom);
                        layout.setPadding(0, paddingTopBottom, 0, paddingTopBottom);
                        layout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAdFailedToLoad(@NotNull LoadAdError loadAdResult) {

            }

        };
        adView.setAdUnitId(adUnitId);
        layoutBanner.removeAllViews();
        layoutBanner.addView(adView);
        // MEDIUM_RECTANGLE is the 300 by 250 dp size.
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(adListener);
        adView.loadAd(adRequest);
    }

    /**
     * Initializes Appodeal for the banner type with the stored consent on every call, then
     * configures and shows its banner view in the top or bottom container.
     */
    public static void showAppodealBanner(Activity context, boolean isBottom) {
        final RelativeLayout layoutBanner = context.findViewById(isBottom ? R.id.bannerLayoutBottom :
                R.id.bannerLayoutTop);
        // The view Appodeal returns is the one added to the container below; show is called only
        // after it is attached and the callbacks are set.
        final BannerView bannerView = Appodeal.getBannerView(context);
        final BannerCallbacks callbacks = new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int height, boolean isPrecache) {

            }

            @Override
            public void onBannerFailedToLoad() {

            }

            @Override
            public void onBannerShown() {

            }

            @Override
            public void onBannerShowFailed() {

            }

            @Override
            public void onBannerClicked() {

            }

            @Override
            public void onBannerExpired() {

            }


        };
        final String appKey = context.getString(R.string.appodeal_app_key);
        // Appodeal banner view ad type
        final int bannerViewFlag = 64;
        final boolean consent = AppPreferences.hasConsent(context);
        Appodeal.initialize(context, appKey, bannerViewFlag, consent);
        // Smart banners are on here, while the fullscreen variant turns them off.
        Appodeal.setSmartBanners(true);
        final boolean isTablet = AppUtils.isTablet(context);
        // True only when AppUtils.isTablet reports a tablet.
        Appodeal.set728x90Banners(isTablet);
        Appodeal.setBannerCallbacks(callbacks);
        layoutBanner.removeAllViews();
        layoutBanner.addView(bannerView);
        Appodeal.show((Activity) context, bannerViewFlag);
    }

    /**
     * Same sequence as showAppodealBanner but into bannerLayoutFullscreen, with smart banners off
     * and no tablet size switch.
     */
    public static void showAppodealFullscreenBanner(Activity context) {
        final RelativeLayout layoutBanner = context.findViewById(R.id.bannerLayoutFullscreen);
        final BannerView bannerView = Appodeal.getBannerView(context);
        final BannerCallbacks callbacks = new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int height, boolean isPrecache) {

            }

            @Override
            public void onBannerFailedToLoad() {

            }

            @Override
            public void onBannerShown() {

            }

            @Override
            public void onBannerShowFailed() {

            }

            @Override
            public void onBannerClicked() {

            }

            @Override
            public void onBannerExpired() {

            }


        };
        final String appKey = context.getString(R.string.appodeal_app_key);
        // Appodeal banner view ad type
        final int bannerViewFlag = 64;
        final boolean consent = AppPreferences.hasConsent(context);
        Appodeal.initialize(context, appKey, bannerViewFlag, consent);
        Appodeal.setSmartBanners(false);
        Appodeal.setBannerCallbacks(callbacks);
        layoutBanner.removeAllViews();
        layoutBanner.addView(bannerView);
        Appodeal.show((Activity) context, bannerViewFlag);
    }

    /**
     * Initializes Appodeal for the interstitial type with the stored consent and registers
     * callbacks that record each interstitial event; no ad view is placed in any layout.
     */
    public static void showAppodealInterstitial(Activity context) {
        final String appKey = context.getString(R.string.appodeal_app_key);
        // Appodeal interstitial ad type
        final int type = 3;
        final boolean consent = AppPreferences.hasConsent(context);
        Appodeal.initialize(context, appKey, type, consent);
        final InterstitialCallbacks callbacks = new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                // Each recorded event carries a newly generated random UUID string, so repeated
                // events never pass the same value.
                final String adUnitId = UUID.randomUUID().toString();
                AppPreferences.setOnInterstitialAdLoaded(context, adUnitId);
            }

            @Override
            public void onInterstitialFailedToLoad() {
                // Load failures and show failures are both recorded through
                // setOnInterstitialAdFailed.
                final String adUnitId = UUID.randomUUID().toString();
                AppPreferences.setOnInterstitialAdFailed(context, adUnitId);
            }

            @Override
            public void onInterstitialShown() {
                final String adUnitId = UUID.randomUUID().toString();
                AppPreferences.setOnInterstitialAdOpened(context, adUnitId);
            }

            @Override
            public void onInterstitialShowFailed() {
                final String adUnitId = UUID.randomUUID().toString();
                AppPreferences.setOnInterstitialAdFailed(context, adUnitId);
            }

            @Override
            public void onInterstitialClicked() {

            }

            @Override
            public void onInterstitialClosed() {
                final String adUnitId = UUID.randomUUID().toString();
                AppPreferences.setOnInterstitialAdClosed(context, adUnitId);
            }

            @Override
            public void onInterstitialExpired() {

            }


        };
        Appodeal.setInterstitialCallbacks(callbacks);
    }

    /**
     * MREC counterpart, which fills bannerLayoutRectangle inside the passed view with Appodeal's
     * MREC view after initializing with the stored consent.
     */
    public static void showAppodealRectangle(Activity context, View view) {
        final RelativeLayout layoutBanner = view.findViewById(R.id.bannerLayoutRectangle);
        final MrecView mrecView = Appodeal.getMrecView(context);
        final MrecCallbacks callbacks = new MrecCallbacks() {
            @Override
            public void onMrecLoaded(boolean isPrecache) {

            }

            @Override
            public void onMrecFailedToLoad() {

            }

            @Override
            public void onMrecShown() {

            }

            @Override
            public void onMrecShowFailed() {

            }

            @Override
            public void onMrecClicked() {

            }

            @Override
            public void onMrecExpired() {

            }

        };
        final String appKey = context.getString(R.string.appodeal_app_key);
        // Appodeal MREC ad type
        final int bannerViewFlag = 256;
        final boolean consent = AppPreferences.hasConsent(context);
        Appodeal.initialize(context, appKey, bannerViewFlag, consent);
        Appodeal.setMrecCallbacks(callbacks);
        layoutBanner.removeAllViews();
        layoutBanner.addView(mrecView);
        Appodeal.show((Activity) context, bannerViewFlag);
    }

    /**
     * No size or placement is set here, so the Facebook AdView must arrive already built with
     * them; only the listener is added, through the load config.
     */
    public static void showFacebookBanner(Activity context, com.facebook.ads.AdView adView, boolean isBottom) {
        final RelativeLayout layoutBanner = context.findViewById(isBottom ? R.id.bannerLayoutBottom :
                R.id.bannerLayoutTop);
        final com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }


        };
        layoutBanner.removeAllViews();
        layoutBanner.addView(adView);
        // The listener reaches the view only through this load config, so it applies to this load
        // alone.
        final com.facebook.ads.AdView.AdViewLoadConfigBuilder builder = adView.buildLoadAdConfig();
        builder.withAdListener(adListener);
        adView.loadAd(builder.build());
    }

    /**
     * Fullscreen variant that places the given Facebook AdView in bannerLayoutFullscreen and loads
     * it.
     */
    public static void showFacebookFullscreenBanner(Activity context, com.facebook.ads.AdView adView) {
        final RelativeLayout layoutBanner = context.findViewById(R.id.bannerLayoutFullscreen);
        final com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        };
        layoutBanner.removeAllViews();
        layoutBanner.addView(adView);
        final com.facebook.ads.AdView.AdViewLoadConfigBuilder builder = adView.buildLoadAdConfig();
        builder.withAdListener(adListener);
        adView.loadAd(builder.build());
    }

    /**
     * Loads only when interstitialAd is non-null and not yet loaded. An already loaded ad is left
     * untouched and gets no new listener, and a null one is ignored.
     */
    public static void showFacebookInterstitial(Context context, InterstitialAd interstitialAd) {
        final InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Displayed, dismissed, error and loaded map to the opened, closed, failed and
                // loaded records. Clicks and impressions are not recorded.
                final String adUnitId = UUID.randomUUID().toString();
                AppPreferences.setOnInterstitialAdOpened(context, adUnitId);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                final String adUnitId = UUID.randomUUID().toString();
                AppPreferences.setOnInterstitialAdClosed(context, adUnitId);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                final String adUnitId = UUID.randomUUID().toString();
                AppPreferences.setOnInterstitialAdFailed(context, adUnitId);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                final String adUnitId = UUID.randomUUID().toString();
                AppPreferences.setOnInterstitialAdLoaded(context, adUnitId);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        };

        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            final InterstitialAd.InterstitialAdLoadConfigBuilder config = interstitialAd.buildLoadAdConfig();
            config.withAdListener(interstitialAdListener);
            // CacheFlag.VIDEO asks the SDK to precache the ad's video assets as part of the load.
            config.withCacheFlags(EnumSet.of(CacheFlag.VIDEO));
            interstitialAd.loadAd(config.build());
        }
    }

    /**
     * Rectangle variant for a passed view, which reveals bannerRectLayoutContainer with padding on
     * load in the same way as showAdMobRectangle.
     */
    public static void showFacebookRectangle(Context context, View view, com.facebook.ads.AdView adView) {
        final RelativeLayout layoutBanner = view.findViewById(R.id.bannerLayoutRectangle);
        final com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            public void onAdLoaded(Ad ad) {
                try {
                    final RelativeLayout layout = view.findViewById(R.id.bannerRectLayoutContainer);
                    if (layout != null) {
                        final int paddingTopBottom = context.getResources()
                                .getDimensionPixelSize(R.dimen.banner_rectangle_padding_top_bottom);
                        layout.setPadding(0, paddingTopBottom, 0, paddingTopBottom);
                        layout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        };
        layoutBanner.removeAllViews();
        layoutBanner.addView(adView);
        final com.facebook.ads.AdView.AdViewLoadConfigBuilder builder = adView.buildLoadAdConfig();
        builder.withAdListener(adListener);
        adView.loadAd(builder.build());
    }

    /**
     * The container follows isBottom. The size is 90 dp tall when AppUtils.isTablet reports a
     * tablet and 50 dp tall otherwise.
     */
    public static void showMoPubBanner(Activity context, MoPubView adView, String adUnitId,
                                       final boolean isBottom) {
        final RelativeLayout layoutBanner = context.findViewById(isBottom ? R.id.bannerLayoutBottom :
                R.id.bannerLayoutTop);
        final MoPubView.BannerAdListener adListener = new MoPubView.BannerAdListener() {

            @Override
            public void onBannerLoaded(MoPubView moPubView) {

            }

            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {

            }

            @Override
            public void onBannerClicked(MoPubView moPubView) {

            }

            @Override
            public void onBannerExpanded(MoPubView banner) {

            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {

            }

        };
        layoutBanner.removeAllViews();
        layoutBanner.addView(adView);
        final MoPubView.MoPubAdSize size = AppUtils.isTablet(context) ? MoPubView.MoPubAdSize.HEIGHT_90 :
                MoPubView.MoPubAdSize.HEIGHT_50;
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(size);
        // Passing null sends the request with no keywords and no user-data keywords, even if
        // earlier loads of this view set some.
        adView.setKeywords(null);
        adView.setUserDataKeywords(null);
        adView.setBannerAdListener(adListener);
        adView.loadAd();
    }

    /**
     * Fullscreen variant that always uses HEIGHT_50 with no tablet switch.
     */
    public static void showMoPubFullscreenBanner(Activity context, MoPubView adView, String adUnitId) {
        final RelativeLayout layoutBanner = context.findViewById(R.id.bannerLayoutFullscreen);
        final MoPubView.BannerAdListener adListener = new MoPubView.BannerAdListener() {

            @Override
            public void onBannerLoaded(MoPubView moPubView) {

            }

            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {

            }

            @Override
            public void onBannerClicked(MoPubView moPubView) {

            }

            @Override
            public void onBannerExpanded(MoPubView banner) {

            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {

            }

        };
        layoutBanner.removeAllViews();
        layoutBanner.addView(adView);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);
        adView.setKeywords(null);
        adView.setUserDataKeywords(null);
        adView.setBannerAdListener(adListener);
        adView.loadAd();
    }

    /**
     * Attaches a listener that records loaded, failed, shown and dismissed events, clears both
     * keyword sets, then starts loading.
     */
    public static void showMoPubInterstitial(Context context, MoPubInterstitial adView) {
        final MoPubInterstitial.InterstitialAdListener userDataKeywordsIAd = new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                final String adUnitId = UUID.randomUUID().toString();
                AppPreferences.setOnInterstitialAdLoaded(context, adUnitId);
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial moPubInterstitial,
                                             MoPubErrorCode errorCode) {
                final String adUnitId = UUID.randomUUID().toString();
                AppPreferences.setOnInterstitialAdFailed(context, adUnitId);
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
                final String adUnitId = UUID.randomUUID().toString();
                AppPreferences.setOnInterstitialAdOpened(context, adUnitId);
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {

            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                final String adUnitId = UUID.randomUUID().toString();
                AppPreferences.setOnInterstitialAdClosed(context, adUnitId);
            }

        };
        // The listener is attached before load so that no callback from this load goes unrecorded.
        adView.setInterstitialAdListener(userDataKeywordsIAd);
        adView.setKeywords(null);
        adView.setUserDataKeywords(null);
        adView.load();
    }

    /**
     * Uses the 250 dp tall size and reveals bannerRectLayoutContainer with padding on load, like
     * the other rectangle helpers.
     */
    public static void showMoPubRectangle(Context context, View view, MoPubView adView, String adUnitId) {
        final RelativeLayout layoutBanner = view.findViewById(R.id.bannerLayoutRectangle);
        final MoPubView.BannerAdListener adListener = new MoPubView.BannerAdListener() {

            @Override
            public void onBannerLoaded(MoPubView moPubView) {
                try {
                    final RelativeLayout layout = view.findViewById(R.id.bannerRectLayoutContainer);
                    if (layout != null) {
                        final int paddingTopBottom = context.getResources()
                                .getDimensionPixelSize(R.dimen.banner_rectangle_padding_top_bottom);
                        layout.setPadding(0, paddingTopBottom, 0, paddingTopBottom);
                        layout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {

            }

            @Override
            public void onBannerClicked(MoPubView moPubView) {

            }

            @Override
            public void onBannerExpanded(MoPubView banner) {

            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {

            }

        };
        layoutBanner.removeAllViews();
        layoutBanner.addView(adView);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_250);
        adView.setKeywords(null);
        adView.setUserDataKeywords(null);
        adView.setBannerAdListener(adListener);
        adView.loadAd();
    }

    /**
     * Records a failure through the same preference setter the interstitial callbacks use, with a
     * fresh UUID.
     */
    public static void logAdFailed(Context context, LoadAdError adError) {
        final String adUnitId = UUID.randomUUID().toString();
        AppPreferences.setOnInterstitialAdFailed(context, adUnitId);
    }

    /**
     * Records a close event with a fresh UUID, matching what the interstitial dismissal callbacks
     * record.
     */
    public static void logAdClosed(Context context) {
        final String adUnitId = UUID.randomUUID().toString();
        AppPreferences.setOnInterstitialAdClosed(context, adUnitId);
    }

    public static void logAdError(Context context, com.google.android.gms.ads.AdError adError) {
        final String adUnitId = UUID.randomUUID().toString();
        AppPreferences.setOnInterstitialAdClosed(context, adUnitId);
    }

    /**
     * Records a loaded event with a fresh UUID, as the interstitial load callbacks do.
     */
    public static void logAdLoaded(Context context) {
        final String adUnitId = UUID.randomUUID().toString();
        AppPreferences.setOnInterstitialAdLoaded(context, adUnitId);
    }

    /**
     * Records an opened event with a fresh UUID, as the interstitial shown callbacks do.
     */
    public static void logAdShown(Context context) {
        final String adUnitId = UUID.randomUUID().toString();
        AppPreferences.setOnInterstitialAdOpened(context, adUnitId);
    }

    public static String identity(String value) {
        return value;
    }

    /**
     * The player screens call the show* helpers above under load* names.
     */
    public static void loadAdMobBanner(Activity context, AdView adView, String adUnitId,
                                       boolean isLargeBanner, boolean isBottom) {
        showAdMobBanner(context, adView, adUnitId, isLargeBanner, isBottom);
    }

    public static void loadAdMobFullscreenBanner(Activity context, AdView adView, String adUnitId) {
        showAdMobFullscreenBanner(context, adView, adUnitId);
    }

    public static void loadAppodealFullscreenBanner(Activity context) {
        showAppodealFullscreenBanner(context);
    }

    public static void loadFacebookBanner(Activity context, com.facebook.ads.AdView adView, boolean isBottom) {
        showFacebookBanner(context, adView, isBottom);
    }

    public static void loadFacebookFullscreenBanner(Activity context, com.facebook.ads.AdView adView) {
        showFacebookFullscreenBanner(context, adView);
    }

    public static void loadMoPubBanner(Activity context, MoPubView adView, String adUnitId, boolean isBottom) {
        showMoPubBanner(context, adView, adUnitId, isBottom);
    }

    public static void loadMoPubFullscreenBanner(Activity context, MoPubView adView, String adUnitId) {
        showMoPubFullscreenBanner(context, adView, adUnitId);
    }


}
