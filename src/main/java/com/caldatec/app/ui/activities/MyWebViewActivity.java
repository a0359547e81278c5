/*
 * Shows one web page in an in-app WebView with a toolbar, pull-to-refresh, a progress bar and
 * video fullscreen, and surrounds it with banner and interstitial ads whose network is picked per
 * slot by remote configuration. The page address and title travel in the webArgs bundle: onCreate
 * fills it from the intent or saved state, reloadPage reads its "b_url", and the two nested
 * WebViewClient classes rewrite it through onPageUrlChanged on navigation, so saved state and
 * share actions see the current page. Links the page opens first pass through handleExternalUrl,
 * which can hand them to another app. Shared preferences act as an event channel:
 * onPreferenceChanged reacts to the hide-banner setting that setFullscreen stores, and to
 * interstitial open and close keys, by swapping banners, blanking the page or finishing. Leaving
 * by the home button or back first shows an interstitial when one is ready, and a later
 * "on_interstitial_ad_closed" change then finishes the activity.
 */
package com.caldatec.app.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.AppRemoteConfig;
import com.caldatec.app.R;
import app.ui.fragments.ShareBottomSheet;
import com.caldatec.app.ui.web.FullscreenChromeClient;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;
import com.appodeal.ads.Appodeal;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Implements OnRefreshListener itself, so the swipe gesture calls onRefresh, which reloads the
 * page now shown rather than the starting address.
 */
public class MyWebViewActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Intent extra key for the page bundle read into webArgs; the keys this class reads from that
     * bundle are "b_url", "title", "thumb_url" and "post_id".
     */
    public static final String INTENT_EXTRA_BUNDLE = "i_bundle";

    private static final String KEY_BUNDLE = "key_bundle";
    /**
     * Used both as the intent extra key and as the saved-state key for goHome, so the flag
     * survives recreation under the same name.
     */
    private static final String KEY_CLICK_HOME = "is_go_home";

    public SwipeRefreshLayout swipeRefreshLayout;
    public NestedScrollView nestedScrollView;

    public AppBarLayout appBarLayout;
    public ActionBar actionBar;

    public WebView webView;

    public ProgressBar progressBar;
    public FullscreenChromeClient webChromeClient;

    /**
     * Page bundle shared by loading, sharing and saved state; onPageUrlChanged overwrites its
     * "title", "b_url" and "thumb_url" on navigation, so after recreation reloadPage loads the
     * last recorded page, not the first one.
     */
    public Bundle webArgs;

    /**
     * When true, back calls goHome(this) instead of walking web history or showing ads, and
     * shouldShowInterstitial returns false so no interstitial is prepared.
     */
    public boolean goHome;

    /**
     * Window state captured when video fullscreen starts and put back when it ends; these values
     * mean something only after an entering call to setFullscreen.
     */
    public int savedSystemUiVisibility;

    public int savedNavigationBarColor;

    public int savedOrientation;

    /**
     * Set just before an interstitial is shown from the home button or back; onPreferenceChanged
     * reads it on the close event to choose between finishing and reloading.
     */
    public boolean interstitialShown = false;

    /**
     * Banner views per slot and network; each load call creates one view for the configured
     * network, and the destroy methods null the fields so a later load starts fresh.
     */
    public AdView topAdmobView;
    public com.facebook.ads.AdView topFacebookAdView;
    public MoPubView topMoPubView;

    public AdView bottomAdmobView;
    public com.facebook.ads.AdView bottomFacebookAdView;
    public MoPubView bottomMoPubView;

    public AdView fullscreenAdmobView;
    public com.facebook.ads.AdView fullscreenFacebookAdView;
    public MoPubView fullscreenMoPubView;

    /**
     * Interstitials kept between loading and showing; the admob one is filled asynchronously by
     * its load callback and cleared once shown, so it is null until a load finishes.
     */
    public InterstitialAd admobInterstitial;
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    public MoPubInterstitial mopubInterstitial;

    /**
     * Kept as a field so the same listener object is passed to register in onCreate and to
     * unregister in onDestroy; a fresh method reference each time would be a different object and
     * could not be unregistered.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            this::onPreferenceChanged;

    /**
     * Held as one object that is attached on each resume and detached on stop.
     */
    public final DownloadListener downloadListener = this::onDownloadRequested;

    @Override
    @SuppressLint({ "SetJavaScriptEnabled" })
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.configureWindow(this, false);

        // We need to call the super onCreate AFTER configuring it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_webview);

        // Add the preferences listener.
        AppPreferences.registerPrefsListener(this, preferenceListener);

        if (AppUtils.isTablet(this)) {
            // On tablets, allow rotation to any orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

        appBarLayout = findViewById(R.id.appbar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The layout may lack a toolbar; getSupportActionBar can then return null, and every later
        // use of actionBar checks for that.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_24);
        }

        // Attempt to extract the arguments from the intent.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                // With no extras, webArgs and goHome stay null and false; reloadPage below reads
                // webArgs, so a bundle under INTENT_EXTRA_BUNDLE is required for the first load.
                webArgs = intent.getBundleExtra(INTENT_EXTRA_BUNDLE);
                goHome = intent.getBooleanExtra(KEY_CLICK_HOME, false);
            }
        } else {
            // We will load from the previous args.
            webArgs = savedInstanceState.getBundle(KEY_BUNDLE);
            goHome = savedInstanceState.getBoolean(KEY_CLICK_HOME, false);
        }

        // The two containers handed to the chrome client: the normal content and the host for a
        // video's fullscreen view.
        View contentView = findViewById(R.id.nonVideoFullscreenLayout);
        ViewGroup videoView = findViewById(R.id.videoFullscreenLayout);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        nestedScrollView = findViewById(R.id.nestedScrollView);

        webView = findViewById(R.id.myWebView);
        progressBar = findViewById(R.id.progress_bar);

        // getSwipeColor is asked once for the spinner colors (true) and once for the spinner
        // background (false).
        swipeRefreshLayout.setColorSchemeResources(AppUtils.getSwipeColor(this, true));
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(AppUtils.getSwipeColor(this, false));
        swipeRefreshLayout.setOnRefreshListener(this);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // Third-party cookie control is per WebView and exists only from Lollipop; earlier
        // releases rely on the global accept flag set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Wide viewport with overview mode lays pages out at their declared width and zooms out to
        // fit the screen; pinch zoom stays on while the on-screen zoom buttons are hidden.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setMediaPlaybackRequiresUserGesture(true);

        // Progress runs 0 to 100; at 100 the bar hides and stopRefreshDelayed ends the refresh
        // spinner 250 ms later, so a pull-to-refresh ends when the page completes rather than when
        // the reload starts.
        webChromeClient = new FullscreenChromeClient(contentView, videoView) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                        stopRefreshDelayed();
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        // Toggle fullscreen mode for videos.
        webChromeClient.setOnFullscreenListener(this::setFullscreen);
        webView.setWebChromeClient(webChromeClient);

        // Both clients do the same work; the choice depends only on
        // AppUtils.useModernWebViewClient, and they differ in which shouldOverrideUrlLoading
        // signature they override.
        webView.setWebViewClient(AppUtils.useModernWebViewClient() ?
                new ModernWebViewClient(this) : new LegacyWebViewClient(this));

        // Load the url into web view. We should also display progress.
        reloadPage(false);

        // Load the banners.
        loadTopBanner();
        loadBottomBanner();
        // Each loader returns early for subscribers, and loadInterstitial also when goHome is set;
        // the interstitial is only prepared here and shown later from home or back.
        loadInterstitial();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // webArgs holds the latest page here because onPageUrlChanged rewrites it, so restoring it
        // makes a recreated activity reload that page.
        outState.putBundle(KEY_BUNDLE, webArgs);
        outState.putBoolean(KEY_CLICK_HOME, goHome);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Render the menu resource.
        getMenuInflater().inflate(R.menu.menu_webview, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home tries an interstitial from the network named by remote config; a shown ad
            // returns true without finishing, leaving the exit to the "on_interstitial_ad_closed"
            // branch of onPreferenceChanged, and any case without a ready ad, or an unknown name,
            // falls through to finish().
            switch (AppRemoteConfig.getDefaultInterstitialAdsWebview()) {
                case "admob":
                    if (admobInterstitial != null) {
                        interstitialShown = true;
                        admobInterstitial.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(
                                            @NotNull AdError adError) {
                                        AdBanners.logAdError(MyWebViewActivity.this, adError);
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        AdBanners.logAdClosed(MyWebViewActivity.this);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Cleared once shown, so the null check above stops the
                                        // same ad object from being shown again; another ad needs
                                        // a new loadInterstitial call.
                                        admobInterstitial = null;
                                        AdBanners.logAdShown(MyWebViewActivity.this);
                                    }
                                });
                        admobInterstitial.show(this);
                        return true;
                    }
                    break;
                case "mopub":
                    // Shown only when the network reports it ready; otherwise the case breaks and
                    // the activity finishes.
                    if (mopubInterstitial != null && mopubInterstitial.isReady()) {
                        interstitialShown = true;
                        mopubInterstitial.show();
                        return true;
                    }
                    break;
                case "facebook":
                    if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                        interstitialShown = true;
                        facebookInterstitial.show();
                        return true;
                    }
                    break;
                case "appodeal":
                    // Both the ready check and the show call must succeed, with the same value 3
                    // passed to each; if show returns false, the activity just finishes.
                    if (Appodeal.isLoaded(3) &&
                            Appodeal.show(this, 3)) {
                        interstitialShown = true;
                        return true;
                    }
                    break;
            }

            finish();
            return true;

        } else if (item.getItemId() == R.id.menu_share) {
            // Create the bundle for the post sharing options.
            Bundle bundle = AppUtils.buildShareBundle(
                    webArgs.getString("post_id", null),
                    webArgs.getString("title"),
                    webArgs.getString("b_url"),
                    webArgs.getString("thumb_url"),
                    webArgs.getString("b_url"),
                    getString(R.string.scheme_my_app)
            );

            // Hide the report button.
            bundle.putBoolean("show_report_button", false);

            // Show the share sheet fragment.
            ShareBottomSheet fragment = ShareBottomSheet.newInstance(bundle);
            // The sheet gets the current page's id, title, address and thumbnail from webArgs;
            // "b_url" fills both address slots of buildShareBundle, and "post_id" is null when the
            // bundle lacks it.
            fragment.show(getSupportFragmentManager(), fragment.getTag());

            // We are done!
            return true;
        } else if (item.getItemId() == R.id.menu_refresh) {
            // reload() refreshes whatever page the WebView now shows, which can differ from the
            // address the activity was opened with.
            reloadPage(true);
            return true;
        } else if (item.getItemId() == R.id.menu_open_in_browser) {
            // Hands the last recorded page address to AppUtils.openUrl, or about:blank if the
            // bundle has no "b_url".
            AppUtils.openUrl(this, webArgs.getString("b_url", "about:blank"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // updateShareMenuItem runs each time the menu is prepared, so the share item can change
        // between displays.
        MenuItem menuItem = menu.findItem(R.id.menu_share);
        if (menuItem != null) {
            // Update the share menu item.
            AppUtils.updateShareMenuItem(this, menuItem);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every slot is checked separately because any of them may be null, depending on which
        // network and mode were loaded.
        if (topAdmobView != null) topAdmobView.resume();
        if (bottomAdmobView != null) bottomAdmobView.resume();
        if (fullscreenAdmobView != null) fullscreenAdmobView.resume();

        if (webView != null) {
            webView.onResume();
            // The context menu and download listener live only between resume and stop, so a
            // backgrounded page cannot raise either.
            registerForContextMenu(webView);
            webView.setDownloadListener(downloadListener);
        }
    }

    @Override
    public void onPause() {
        // Ads pause before super.onPause and the WebView after it; webView.onPause pauses the
        // page's processing while the activity is not in front.
        if (topAdmobView != null) topAdmobView.pause();
        if (bottomAdmobView != null) bottomAdmobView.pause();
        if (fullscreenAdmobView != null) fullscreenAdmobView.pause();

        super.onPause();

        if (webView != null) webView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (webView != null) {
            unregisterForContextMenu(webView);
            webView.setDownloadListener(null);
        }
    }

    @Override
    public void onDestroy() {
        // All ad objects are torn down before the WebView; each destroy method checks its fields
        // for null, so it works whether or not that slot was ever loaded.
        destroyTopBanners();
        destroyBottomBanners();
        destroyFullscreenBanners();
        destroyInterstitials();

        super.onDestroy();
        // Remove the preferences listener.
        AppPreferences.unregisterPrefsListener(this, preferenceListener);

        // The WebView is emptied step by step: history and cache cleared, chrome client detached
        // so no further progress or fullscreen callbacks reach this activity, the page blanked,
        // then the view destroyed and the field nulled so the null checks elsewhere skip it. Any
        // exception is swallowed so teardown continues.
        try {
            if (webView != null) {
                webView.clearHistory();
                webView.clearCache(true);
                webView.setWebChromeClient(null);

                webView.loadUrl("about:blank");
                webView.onPause();

                webView.removeAllViews();
                webView.destroyDrawingCache();
                webView.destroy();
                webView = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Called when a shared preference changes.
     */
    private void onPreferenceChanged(SharedPreferences pref, String key) {
        // Check to see if any of the keys belong to our webview preferences.
        if (Arrays.asList(
                "is_temporary_hide_banner",
                "on_interstitial_ad_opened",
                "on_interstitial_ad_closed"
        ).contains(key)) {
            // The list test above admits only these three keys, so other keys, and a null key that
            // would make a String switch throw, never reach here.
            switch (key) {
                case "on_interstitial_ad_opened":
                    // Blanking the page stops its scripts and media while the ad covers it; the
                    // close branch reloads it when the activity stays open.
                    if (webView != null) {
                        // Stop all web execution, we have an interstitial.
                        webView.loadUrl("about:blank");
                    }
                    break;
                case "on_interstitial_ad_closed":
                    // An ad shown from home or back means the user was leaving, so the activity
                    // finishes after a 50 ms delay; otherwise reloadPage(false) loads the address
                    // stored in webArgs.
                    if (isInterstitialShown()) {
                        // We do not need to reload the URL, we are exiting.
                        new Handler(Looper.getMainLooper()).postDelayed(
                                this::finishActivitySafely, TimeUnit.MILLISECONDS.toMillis(50));
                    } else {
                        // Otherwise reload the URL.
                        reloadPage(false);
                    }
                    break;
                case "is_temporary_hide_banner":
                    // When in fullscreen mode, we should hide all other banners.
                    boolean isTemporaryHideBanners = AppPreferences.isTemporaryHideBanner(this);

                    // true means video fullscreen is on, so the fullscreen slot is loaded and the
                    // top and bottom slots removed; false removes the fullscreen slot and
                    // schedules top and bottom for 1000 ms later.
                    if (isTemporaryHideBanners) {
                        // Show fullscreen banner ad.
                        loadFullscreenBanner();
                        // Destroy top and bottom ads.
                        destroyTopBanners();
                        destroyBottomBanners();
                    } else {
                        // Destroy fullscreen banners.
                        destroyFullscreenBanners();
                        // Reload the top and bottom banners after a short delay.
                        new Handler(Looper.getMainLooper()).postDelayed(
                                this::loadBannersAfterDelay,
                                TimeUnit.MILLISECONDS.toMillis(1000)
                        );
                    }

                    break;
            }
        }
    }

    /**
     * We should attempt to finish the current activity.
     */
    private void finishActivitySafely() {
        // Skips finish when the activity is already finishing, since the delayed call can arrive
        // after another exit began.
        if (!isFinishing()) finish();
    }

    /**
     * Will load the banners for the top and bottom.
     */
    private void loadBannersAfterDelay() {
        // The activity is probably destroyed already, do nothing.
        if (isFinishing()) return;

        // Load banners only if we are not in fullscreen mode.
        if (!AppPreferences.isTemporaryHideBanner(this)) {
            // Load banners.
            loadTopBanner();
            // The hide flag is read again because fullscreen may have been re-entered during the
            // 1000 ms wait, and loading then would put banners beside the fullscreen one.
            loadBottomBanner();
        }
    }

    /**
     * Will be triggered for all downloads. Handles the navigation to the url
     */
    private void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only the address is passed on; an empty address does nothing, and any exception from
        // opening it is swallowed so the page stays as it was.
        try {
            if (!TextUtils.isEmpty(url)) {
                AppUtils.openUrl(this, url);
            }
        } catch (Exception ignored) {
        }
    }

    /** Stops the refresh spinner. */
    private void stopRefreshing() {
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
    }

    /** Expands the app bar and scrolls the content back to the top. */
    public void expandAppBarAndScrollTop() {
        // Called before back navigation and whenever a link stays in the WebView, so each new page
        // starts with the toolbar expanded and at the top.
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, true);
        }

        if (nestedScrollView != null) {
            nestedScrollView.scrollTo(0, 0);
        }
    }

    /** We can update the current action bar title for the page. */
    public void updateActionBarTitle(String title, String url) {
        if (actionBar != null) {
            // A null or empty title becomes "", while the subtitle takes the url as given, which
            // onPageUrlChanged has already reduced to a host.
            actionBar.setTitle(TextUtils.isEmpty(title) ? "" : title);
            actionBar.setSubtitle(url);
        }
    }

    /**
     * Some links can be opened externally. Attempt to open them if we
     * have a supporting application.
     */
    public final boolean handleExternalUrl(String url) {
        // Returns true when the link was handed to another app, which tells the WebView client not
        // to load it; false lets the WebView load it in place.
        try {
            String site;
            try {
                // java.net.URL rejects schemes it has no handler for, such as the app schemes
                // tested below, so site then falls back to the whole link and the contains checks
                // scan the full string.
                site = new URL(url).getHost();
            } catch (Exception ignored) {
                site = url;
            }

            if (site.contains("instagram.com") || site.contains("twitter.com") ||
                    url.startsWith("whatsapp://") || url.startsWith("mailto:") ||
                    url.startsWith("intent://") && url.endsWith("end")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                // In each app-specific case the main package is tried first and a second package
                // replaces it only if AppUtils.resolvesIntent finds no handler; the second is set
                // without a further check, so startActivity can still throw, and the outer catch
                // then turns that into a return of false.
                if (site.contains("instagram.com")) {
                    // Attempt to find a compatible Instagram application on the system.
                    intent.setPackage("com.instagram.android");

                    if (!AppUtils.resolvesIntent(intent, this)) {
                        // We could not find the intent. Maybe they installed the lite version???
                        intent.setPackage("com.instagram.lite");
                    }
                } else if (site.contains("twitter.com")) {
                    // Attempt to find a compatible Twitter application on the system.
                    intent.setPackage("com.twitter.android");

                    if (!AppUtils.resolvesIntent(intent, this)) {
                        // We could not find the intent. Maybe they installed the lite version???
                        intent.setPackage("com.twitter.android.lite");
                    }
                } else if (url.startsWith("whatsapp://")) {
                    // Attempt to find a compatible WhatsApp application on the system.
                    intent.setPackage("com.whatsapp");

                    if (!AppUtils.resolvesIntent(intent, this)) {
                        // We could not find the intent. Maybe they installed the business version???
                        intent.setPackage("com.whatsapp.w4b");
                    }
                } else if (url.startsWith("mailto:")) {
                    // This intent carries the full "mailto:" link, with its recipient and fields.
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                } else if (url.startsWith("intent://") && url.endsWith("end")) {
                    // The part before the fragment holds the target address.
                    String baseUrl = TextUtils.split(url, "#")[0];

                    // Extract the scheme, we need it to replace the url so we can parse the new
                    // scheme.
                    int schemeStart = url.indexOf("scheme=") + "scheme=".length();
                    int schemeEnd = url.indexOf(";", schemeStart);
                    String scheme = url.substring(schemeStart, schemeEnd);

                    // Extract the package, we need it to obtain a valid application intent to open.
                    int packageStart = url.indexOf("package=") + "package=".length();
                    int packageEnd = url.indexOf(";", packageStart);
                    String aPackage = url.substring(packageStart, packageEnd);

                    // Only the leading "intent" scheme of baseUrl is swapped for the real scheme.
                    String newUrl = scheme + baseUrl.substring("intent".length());
                    Uri newUri = Uri.parse(newUrl);
                    intent = new Intent(Intent.ACTION_VIEW, newUri);

                    // Check to see if we can find a valid application.
                    AppUtils.applyIntentPackage(this, intent, aPackage);
                }

                // Start the activity.
                startActivity(intent);
                return true;
            }
        } catch (Exception ignored) {
        }

        // No external links were found.
        expandAppBarAndScrollTop();
        // Also reached when any step above throws, so a link that cannot be parsed or opened is
        // loaded by the WebView instead.
        return false;
    }

    /**
     * Called any time the current url changes. Can be called when we go to previous/next link.
     */
    public final void onPageUrlChanged(WebView view, String url) {
        // Both clients call this from doUpdateVisitedHistory and again from onPageFinished, so it
        // can run twice for one page; the later run picks up a title that was not yet known at the
        // first.
        String title = view.getTitle();
        webArgs.putString("title", title);
        webArgs.putString("b_url", url);
        // The thumbnail is emptied on every change, so after the first navigation the share
        // actions carry no thumbnail.
        webArgs.putString("thumb_url", "");

        try {
            // Strip down the URL for site display.
            url = new URL(url).getHost();
            if (url.startsWith("www."))
                url = url.substring("www.".length());
        } catch (Exception ignored) {
            // skip any errors.
        }

        // Update the action bar with proper title.
        updateActionBarTitle(title, url);
    }

    /**
     * Will destroy bottom banners. Can change configurations at runtime.
     */
    public void destroyBottomBanners() {
        // The admob field is nulled even when already null, while the other two are nulled inside
        // their checks; all three end null. Clearing bannerLayoutBottom removes any views left in
        // that container, including for the "appodeal" case, which keeps no field here.
        if (bottomAdmobView != null) bottomAdmobView.destroy();
        bottomAdmobView = null;
        if (bottomFacebookAdView != null) {
            bottomFacebookAdView.destroy();
            bottomFacebookAdView = null;
        }
        if (bottomMoPubView != null) {
            bottomMoPubView.destroy();
            bottomMoPubView = null;
        }
        RelativeLayout bannerLayout = findViewById(R.id.bannerLayoutBottom);
        if (bannerLayout != null)
            bannerLayout.removeAllViews();
    }

    /**
     * Will destroy fullscreen banners. Can change configurations at runtime.
     */
    public final void destroyFullscreenBanners() {
        // Wrapped in a catch, unlike the top and bottom versions, so a failure while destroying
        // cannot interrupt the fullscreen enter or exit path that calls it.
        try {
            if (fullscreenAdmobView != null) fullscreenAdmobView.destroy();
            fullscreenAdmobView = null;
            if (fullscreenFacebookAdView != null) {
                fullscreenFacebookAdView.destroy();
                fullscreenFacebookAdView = null;
            }
            if (fullscreenMoPubView != null) {
                fullscreenMoPubView.destroy();
                fullscreenMoPubView = null;
            }
            RelativeLayout bannerLayout = findViewById(R.id.bannerLayoutFullscreen);
            if (bannerLayout != null) {
                bannerLayout.removeAllViews();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Will destroy top banners. Can change configurations at runtime.
     */
    public void destroyTopBanners() {
        // Same steps as destroyBottomBanners, for the top fields and the bannerLayoutTop
        // container.
        if (topAdmobView != null) topAdmobView.destroy();
        topAdmobView = null;
        if (topFacebookAdView != null) {
            topFacebookAdView.destroy();
            topFacebookAdView = null;
        }
        if (topMoPubView != null) {
            topMoPubView.destroy();
            topMoPubView = null;
        }
        RelativeLayout bannerLayout = findViewById(R.id.bannerLayoutTop);
        if (bannerLayout != null)
            bannerLayout.removeAllViews();
    }

    /**
     * Will destroy interstitial ads.
     */
    public final void destroyInterstitials() {
        // Only the facebook and mopub interstitials are destroyed; the admob one has no destroy
        // call here and is only replaced or cleared by its callbacks.
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }
        if (mopubInterstitial != null) {
            mopubInterstitial.destroy();
            mopubInterstitial = null;
        }
    }

    /**
     * Handles the loading of bottom banners.
     */
    public final void loadBottomBanner() {
        // If we are subscribed, do not show any banners.
        if (AppPreferences.hasSubscription(this)) {
            return;
        }

        // Remote config names one network for this slot; an unknown or empty name matches no case
        // and leaves the slot empty. It differs from loadTopBanner only in the config key read and
        // in passing true as the last argument where the top slot passes false.
        switch (AppRemoteConfig.getDefaultBannerAdsWebview()) {
            case "appodeal":
                AdBanners.showAppodealBanner(this, true);
                break;
            case "admob":
                bottomAdmobView = new AdView(this);
                String admobBannerId = AppRemoteConfig.getAdmobBannerIdWebview();
                AdBanners.showAdMobBanner(this, bottomAdmobView, admobBannerId, true, true);
                break;
            case "facebook":
                String facebookBannerId = AppRemoteConfig.getFacebookBannerIdWebview();
                // Tablets get the 90-high banner size, phones the 50-high one.
                AdSize facebookBannerSize =
                        AppUtils.isTablet(this) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
                bottomFacebookAdView = new com.facebook.ads.AdView(this, facebookBannerId, facebookBannerSize);
                AdBanners.showFacebookBanner(this, bottomFacebookAdView, true);
                break;
            case "mopub":
                bottomMoPubView = new MoPubView(this);
                String mopubBannerId = AppRemoteConfig.getMopubBannerIdWebview();
                AdBanners.showMoPubBanner(this, bottomMoPubView, mopubBannerId, true);
                break;
        }
    }

    /**
     * Handles the loading of top banners.
     */
    public final void loadTopBanner() {
        // If we are subscribed, do not show any banners.
        if (AppPreferences.hasSubscription(this)) {
            return;
        }

        // Same as loadBottomBanner except for this config key and the last argument, false here;
        // the ad unit ids are shared with the bottom slot.
        switch (AppRemoteConfig.getDefaultBannerAdsWebviewTop()) {
            case "appodeal":
                AdBanners.showAppodealBanner(this, false);
                break;
            case "admob":
                topAdmobView = new AdView(this);
                String admobBannerId = AppRemoteConfig.getAdmobBannerIdWebview();
                AdBanners.showAdMobBanner(this, topAdmobView, admobBannerId, true, false);
                break;
            case "facebook":
                String facebookBannerId = AppRemoteConfig.getFacebookBannerIdWebview();
                AdSize facebookBannerSize =
                        AppUtils.isTablet(this) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
                topFacebookAdView = new com.facebook.ads.AdView(this, facebookBannerId, facebookBannerSize);
                AdBanners.showFacebookBanner(this, topFacebookAdView, false);
                break;
            case "mopub":
                topMoPubView = new MoPubView(this);
                String mopubBannerId = AppRemoteConfig.getMopubBannerIdWebview();
                AdBanners.showMoPubBanner(this, topMoPubView, mopubBannerId, false);
                break;
        }
    }

    /**
     * Handles the loading of fullscreen banners.
     */
    public final void loadFullscreenBanner() {
        // If we are subscribed, do not show any banners.
        if (AppPreferences.hasSubscription(this)) {
            return;
        }

        // The fullscreen slot uses its own config key and ad unit ids, and its facebook size is
        // the 50-high banner on every device, tablets included.
        switch (AppRemoteConfig.getDefaultBannerAdsWebviewFullscreen()) {
            case "appodeal":
                AdBanners.showAppodealFullscreenBanner(this);
                break;
            case "admob":
                fullscreenAdmobView = new AdView(this);
                String admobBannerId = AppRemoteConfig.getAdmobBannerIdFullscreen();
                AdBanners.showAdMobFullscreenBanner(this, fullscreenAdmobView, admobBannerId);
                break;
            case "facebook":
                String facebookBannerId = AppRemoteConfig.getFacebookBannerIdFullscreen();
                AdSize facebookBannerSize = AdSize.BANNER_HEIGHT_50;
                fullscreenFacebookAdView = new com.facebook.ads.AdView(this, facebookBannerId, facebookBannerSize);
                AdBanners.showFacebookFullscreenBanner(this, fullscreenFacebookAdView);
                break;
            case "mopub":
                fullscreenMoPubView = new MoPubView(this);
                String mopubBannerId = AppRemoteConfig.getMopubBannerIdFullscreen();
                AdBanners.showMoPubFullscreenBanner(this, fullscreenMoPubView, mopubBannerId);
                break;
        }
    }

    /**
     * Handles the loading of interstitial ads.
     */
    public final void loadInterstitial() {
        // Nothing is prepared for subscribers or when goHome is set, so the admob, mopub and
        // facebook fields then stay null and home or back exits without them.
        if (!shouldShowInterstitial()) {
            return;
        }

        switch (AppRemoteConfig.getDefaultInterstitialAdsWebview()) {
            case "appodeal":
                AdBanners.showAppodealInterstitial(this);
                break;
            case "mopub":
                // The mopub interstitial is created once and reused on later calls, while the
                // facebook one is destroyed and rebuilt on each call.
                if (mopubInterstitial == null) {
                    String interstitialId = AppRemoteConfig.getMopubInterstitialIdWebview();
                    mopubInterstitial =
                            new MoPubInterstitial(this, interstitialId);
                }
                AdBanners.showMoPubInterstitial(this, mopubInterstitial);
                break;
            case "facebook":
                if (facebookInterstitial != null) {
                    facebookInterstitial.destroy();
                    facebookInterstitial = null;
                }
                facebookInterstitial = new com.facebook.ads.InterstitialAd(this,
                        AppRemoteConfig.getFacebookInterstitialIdWebview());
                AdBanners.showFacebookInterstitial(this, facebookInterstitial);
                break;
            case "admob":
                // The admob ad loads asynchronously: admobInterstitial stays null until
                // onAdLoaded, so a home or back press before then exits without an ad, and a
                // failed load also leaves it null.
                String interstitialId = AdBanners.identity(AppRemoteConfig.getAdmobInterstitialIdWebview());
                AdRequest haveAdRequest = new AdRequest.Builder().build();
                InterstitialAd.load(this, interstitialId, haveAdRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        admobInterstitial = interstitialAd;
                        AdBanners.logAdLoaded(MyWebViewActivity.this);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        admobInterstitial = null;
                        AdBanners.logAdFailed(MyWebViewActivity.this, loadAdError);
                    }
                });
                break;
        }
    }

    public final boolean isInterstitialShown() {
        return interstitialShown;
    }

    /**
     * True only for non-subscribers who did not arrive with goHome set.
     */
    public final boolean shouldShowInterstitial() {
        // Do not show the interstitial if we have a subscription.
        // Do not show when we have the home button clicked to exit
        return !AppPreferences.hasSubscription(this) && !goHome;
    }

    @Override
    public void onRefresh() {
        // Reload the page, refresh-style.
        reloadPage(true);
    }

    @Override
    public void onBackPressed() {
        // Order matters: the chrome client gets the first chance and handles back when it reports
        // so, goHome then overrides history and ads, and web history is walked back before any
        // exit ad is tried.
        if (webChromeClient != null && webChromeClient.onBackPressed()) {
            // The chrome client has handled the back press.

        } else if (goHome) {
            goHome(this);

        } else if (webView != null && webView.canGoBack()) {
            // Expand the app bar and scroll back to the top.
            expandAppBarAndScrollTop();
            // Navigate to the previous page in our browsing history.
            webView.goBack();

        } else {
            // Same per-network rules as the home button: a shown ad returns without finishing and
            // the close event ends the activity later, while no ready ad falls through to the
            // normal back exit.
            switch (AppRemoteConfig.getDefaultInterstitialAdsWebview()) {
                case "admob":
                    if (admobInterstitial != null) {
                        interstitialShown = true;
                        admobInterstitial.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        AdBanners.logAdClosed(MyWebViewActivity.this);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(
                                            @NotNull AdError adError) {
                                        AdBanners.logAdError(MyWebViewActivity.this, adError);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        admobInterstitial = null;
                                        AdBanners.logAdShown(MyWebViewActivity.this);
                                    }
                                });
                        admobInterstitial.show(this);
                        return;
                    }
                    break;
                case "mopub":
                    if (mopubInterstitial != null && mopubInterstitial.isReady()) {
                        interstitialShown = true;
                        mopubInterstitial.show();
                        return;
                    }
                    break;
                case "facebook":
                    if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                        interstitialShown = true;
                        facebookInterstitial.show();
                        return;
                    }
                    break;
                case "appodeal":
                    if (Appodeal.isLoaded(3)) {
                        if (Appodeal.show(this, 3)) {
                            interstitialShown = true;
                            return;
                        }
                    }
                    break;
            }

            // Exit the current activity
            super.onBackPressed();
            // The back transition is applied after super.onBackPressed has started finishing the
            // activity.
            AppUtils.applyBackTransition(this);
        }
    }

    @Override
    public void onCreateContextMenu(@NotNull ContextMenu menu, @NotNull View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        try {
            // Items are added only for the WebView and only when the press is on an image or a
            // linked image with a non-empty address; other targets get no items.
            if (v.getId() == R.id.myWebView) {
                if (webView == null) return;

                WebView.HitTestResult hitTestResult = webView.getHitTestResult();

                // getExtra carries the image address for these hit types and can be null, so it is
                // checked before trimming.
                if (hitTestResult.getExtra() == null) return;
                String url = hitTestResult.getExtra().trim();
                if (TextUtils.isEmpty(url)) return;

                // Check for image menu.
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

                    // Items 1 to 3 in group 0; each listener returns false, so the press is not
                    // consumed there and the activity's usual context item handling still runs.
                    menu.add(0, 1, 0, getString(R.string.browse_open_in_browser))
                            .setOnMenuItemClickListener(menuItem -> openInBrowser(url, menuItem));

                    menu.add(0, 2, 0, getString(R.string.save))
                            .setOnMenuItemClickListener(menuItem -> saveImage(url, menuItem));

                    menu.add(0, 3, 0, getString(R.string.share))
                            .setOnMenuItemClickListener(menuItem -> shareLink(url, menuItem));
                }
            }
        } catch (Exception ignored) {
        }
    }

    private boolean openInBrowser(String url, MenuItem item) {
        if (!TextUtils.isEmpty(url)) {
            AppUtils.openUrl(this, url);
        }
        return false;
    }

    /**
     * Handles the save item by passing the image address to AppUtils.openUrl, the same call as
     * openInBrowser; nothing is written here.
     */
    private boolean saveImage(String url, MenuItem item) {
        if (TextUtils.isEmpty(url)) return false;

        // Open the image URL.
        AppUtils.openUrl(this, url);
        return false;
    }

    private boolean shareLink(String url, MenuItem item) {
        if (TextUtils.isEmpty(url)) return false;

        String title = "";
        String thumbUrl = "";

        try {
            // Attempt to validate with the bundle URL. Only use if we have.
            if (url.equals(webArgs.getString("b_url", ""))) {
                title = webArgs.getString("title", "");
                thumbUrl = webArgs.getString("thumb_url", "");
            }
        } catch (Exception ignored) {
        }

        // Create the bundle for the post sharing options.
        Bundle bundle = AppUtils.buildShareBundle(
                null, title, url, thumbUrl, url,
                getString(R.string.scheme_my_app)
        );

        // Hide the report button.
        bundle.putBoolean("show_report_button", false);

        // Show the share sheet fragment.
        ShareBottomSheet fragment = ShareBottomSheet.newInstance(bundle);
        // Unlike the menu share, no post id is passed, and the pressed address fills both address
        // slots.
        fragment.show(getSupportFragmentManager(), fragment.getTag());

        // We are done!
        return false;
    }

    /** Will handle the state of the UI between full screen and non full screen modes. */
    private void setFullscreen(boolean isFullscreen) {
        // Entering saves the current UI flags, navigation bar color and requested orientation
        // before changing them; leaving restores those saved values, so each exit must follow an
        // entering call to restore the right state.
        if (isFullscreen) {
            savedSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            savedNavigationBarColor = getWindow().getNavigationBarColor();
            savedOrientation = getRequestedOrientation();

            // Go full screen.
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // FLAG_FULLSCREEN hides the status bar and FLAG_KEEP_SCREEN_ON stops the display
            // sleeping during playback; on exit both are cleared bit by bit so other window flags
            // stay as they were.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

            getWindow().setAttributes(attrs);
            // Immersive mode keeps the bars hidden until the user swipes in from an edge.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE
            );

            getWindow().setNavigationBarColor(Color.BLACK);
            // Video may rotate freely while fullscreen, even on phones where onCreate left the
            // orientation unchanged.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            // Exit full screen.
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

            getWindow().setAttributes(attrs);
            getWindow().getDecorView().setSystemUiVisibility(savedSystemUiVisibility);
            getWindow().setNavigationBarColor(savedNavigationBarColor);
            setRequestedOrientation(savedOrientation);
        }

        // Stores the hide-banner setting on both entering and exiting; onPreferenceChanged answers
        // its change by swapping banners.
        AppPreferences.setTemporaryHideBanner(this, isFullscreen);
    }

    /**
     * refresh=true reloads the page now shown; false loads the "b_url" in webArgs, or about:blank
     * when absent, which after navigation is the last page onPageUrlChanged recorded.
     */
    public final void reloadPage(boolean refresh) {
        if (refresh) {
            // Refresh the web view.
            webView.reload();
        } else {
            webView.loadUrl(webArgs.getString("b_url", "about:blank"));
        }
    }

    /** This method will stop the refreshing state with a small amount of delay. */
    public final void stopRefreshDelayed() {
        if (swipeRefreshLayout != null) {
            // Posted for an animation frame at least 250 ms later, so the spinner stays visible
            // briefly after progress reaches 100.
            swipeRefreshLayout.postOnAnimationDelayed(this::stopRefreshing, 250);
        }
    }

    /**
     * Used when AppUtils.useModernWebViewClient is false and overrides the String form of
     * shouldOverrideUrlLoading. The activity is held weakly so this client, owned by the WebView,
     * does not keep a destroyed activity alive.
     */
    public static class LegacyWebViewClient extends WebViewClient {
        public final WeakReference<MyWebViewActivity> activityRef;

        public LegacyWebViewClient(MyWebViewActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Acquire the activity reference.
            MyWebViewActivity activity = activityRef.get();
            // With no live activity the decision falls to the default WebViewClient, which lets
            // the WebView load the link itself.
            if (activity == null || activity.isFinishing()) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Should we catch this on the app?
            return activity.handleExternalUrl(url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Acquire the activity reference.
            MyWebViewActivity activity = activityRef.get();
            // Runs on every history change, including back and forward, so the title bar and
            // bundle follow in-page navigation too.
            if (activity != null && !activity.isFinishing()) {
                activity.onPageUrlChanged(view, url);
            }
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Acquire the activity reference.
            MyWebViewActivity activity = activityRef.get();
            // Repeated after loading so the toolbar and bundle get the title once the page has
            // finished.
            if (activity != null && !activity.isFinishing()) {
                activity.onPageUrlChanged(view, url);
            }
        }

        /**
         * Overridden with an empty body, so load errors cause no action here.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }

    /**
     * Same work as LegacyWebViewClient, but it overrides the WebResourceRequest form of
     * shouldOverrideUrlLoading and passes the request's address on as a string.
     */
    public static class ModernWebViewClient extends WebViewClient {

        public final WeakReference<MyWebViewActivity> activityRef;

        public ModernWebViewClient(MyWebViewActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Acquire the activity reference.
            MyWebViewActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            // Should we catch this on the app?
            return activity.handleExternalUrl(request.getUrl().toString());
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Acquire the activity reference.
            MyWebViewActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.onPageUrlChanged(view, url);
            }
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Acquire the activity reference.
            MyWebViewActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.onPageUrlChanged(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }
}
