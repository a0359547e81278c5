/*
 * Shows one stream inside a WebView that onCreate builds from the launching Intent's "i_bundle" or
 * from saved state, and whose "x_stream_data" JSON Gson turns into the VideoItem held in
 * streamData. startLoading then takes one of two paths: for a direct stream, a disk-executor task
 * downloads the stream page with Jsoup, rebuilds it around one selected element and posts the HTML
 * back to the UI thread; otherwise player HTML built from videoUrl is loaded under a chosen
 * origin. Both WebViewClient variants block navigation and, when a page finishes, tap the
 * WebView's centre and hide the progress overlay. The FullscreenChromeClient toggle drives
 * setFullscreen, which saves and restores window state and loads or destroys fullscreen banners,
 * while the lifecycle methods pause, resume and tear down banners and the WebView.
 */
package com.caldatec.app.ui.activities.modules;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caldatec.app.R;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.mopub.mobileads.MoPubView;

import app.core.AppRemoteConfig;
import app.core.SearchHistory;
import app.feed.HtmlUtils;
import app.model.video.VideoItem;
import app.ui.fragments.ShareBottomSheet;
import app.ui.fragments.WebViewDialog;
import app.ui.entry.detail2.PremiumDialogFragment;
import app.ui.share.SocialShareTarget;
import com.caldatec.app.ui.web.FullscreenChromeClient;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.TaskExecutors;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

/**
 * Abstract player screen that is also the SwipeRefreshLayout listener registered in onCreate;
 * subclasses supply the layout through getLayoutResId.
 */
@SuppressWarnings({"FieldCanBeLocal", "RedundantSuppression"})
public abstract class BasePlayerWebActivity extends BaseAllModulesActivity implements SwipeRefreshLayout.OnRefreshListener {
    // Created in onCreate whether or not it is installed on the WebView, so onBackPressed can
    // still ask it to handle back.
    public FullscreenChromeClient fullscreenChromeClient;
    public FrameLayout progressContainer;
    public FrameLayout webViewContainer;
    // Comes from the Intent extra "i_bundle" on a first start or from "key_bundle" on recreation;
    // it stays null when the Intent has no extras.
    public Bundle argsBundle;
    public WebView webView;
    public VideoItem streamData;
    // Restored from "x_user_agent" on recreation, but onCreate then replaces it with the value
    // from streamData or the fixed desktop string, and fetchDocument sends it.
    public String userAgent;
    public String baseUrl;
    public String videoUrl;
    // Starts as the bundle's "content" value; loadWebPage overwrites it with the generated player
    // HTML.
    public String content;
    // Captured only when fullscreen is entered and written back when it is left.
    public int savedUiVisibility, savedNavBarColor, savedOrientation;
    // When true, back leaves through goHome instead of the normal back handling; it comes from
    // "is_go_home".
    public boolean goHome;
    public SwipeRefreshLayout swipeRefresh;
    // Banner fields are null until their load method runs and are nulled again by destroyAds or
    // destroyFullscreenAds.
    public AdView admobBanner;
    public com.facebook.ads.AdView facebookBanner;
    public MoPubView mopubBanner;
    public AdView admobFullscreenBanner;
    public com.facebook.ads.AdView facebookFullscreenBanner;
    public MoPubView mopubFullscreenBanner;

    // Reads xData.flags.hideFullscreenButton and yields false when the model, xData or flags is
    // null.
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public final boolean isPrimaryFlagSet(VideoItem playerModel) {
        if (hasStreamData(playerModel) && null != playerModel.xData.flags) {
            return playerModel.xData.flags.hideFullscreenButton;
        }
        return false;
    }

    // Same null handling as isPrimaryFlagSet, but reads hideRewardedButton.
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public final boolean isSecondaryFlagSet(VideoItem playerModel) {
        if (hasStreamData(playerModel) && null != playerModel.xData.flags) {
            return playerModel.xData.flags.hideRewardedButton;
        }
        return false;
    }

    // A missing flags object yields false even when remote config turns the fullscreen banner on;
    // with flags present, either source is enough.
    public final boolean shouldShowFullscreenAd(VideoItem playerModel) {
        if (hasStreamData(playerModel) && null != playerModel.xData.flags) {
            return (AppRemoteConfig.isShowFullscreenBanner() || playerModel.xData.flags.showFullscreenBanner);
        }
        return false;
    }

    // A subscriber always gets the fullscreen chrome client; otherwise it needs the remote-config
    // switch and no hideFullscreenButton flag on the stream.
    public final boolean shouldUseChromeClient() {
        return AppPreferences.hasSubscription(this) || (AppRemoteConfig.isShowFullscreenButton() && !isPrimaryFlagSet(streamData));
    }

    // In onClickButton a true result makes a non-premium user see the premium dialog instead of
    // starting the download.
    public final boolean canDownloadStream(VideoItem playerModel) {
        return isFeatureEnabled() && (isSecondaryFlagEnabled() || isInterstitialEligible(playerModel));
    }

    // Holds only while isPrimaryFlagEnabled is true and the stream does not set
    // hideRewardedButton.
    public final boolean isInterstitialEligible(VideoItem playerModel) {
        return isPrimaryFlagEnabled() && !isSecondaryFlagSet(playerModel);
    }

    // onCreate skips all setup, including WebView creation, when this is zero or negative.
    public abstract int getLayoutResId();

    // xData.directStream selects the Jsoup rebuild path in startLoading; missing data means the
    // plain web path.
    public final boolean isDirectStream(VideoItem playerModel) {
        return hasStreamData(playerModel) && playerModel.xData.directStream;
    }

    // xData.fullscreenOnly stops loadVideoPage from injecting style_video.css.
    public final boolean isFullscreenOnly(VideoItem playerModel) {
        return hasStreamData(playerModel) && playerModel.xData.fullscreenOnly;
    }

    // The overlay shown here is hidden by onPageFinished on success, or by the error path of
    // loadVideoPage.
    public void startLoading() {
        showProgress();
        if (isDirectStream(streamData)) {
            loadVideoInBackground(this, streamData);
        } else {
            loadWebPage();
        }
    }

    // Moves the network fetch off the UI thread; loadVideoPage comes back to the UI thread with
    // runOnUiThread.
    public final void loadVideoInBackground(Context context, @NonNull VideoItem playerModel) {
        TaskExecutors ex = new TaskExecutors();
        ex.getDiskExecutor().execute(() -> loadVideoPage(playerModel, context));
    }

    // Builds player HTML from videoUrl, keeps it in content, then serialises a Jsoup parse of the
    // prepared copy, after painting the iframe's wrapping div black, so the frame sits on a black
    // box.
    public void loadWebPage() {
        String headHtml = HtmlUtils.buildPlayerHtml(videoUrl);
        content = headHtml;
        String bodyHtml = HtmlUtils.prepareHtml(headHtml);
        Document doc = Jsoup.parse(bodyHtml, "", Parser.htmlParser());
        Element iframe = doc.body().selectFirst("iframe");
        if (null != iframe && iframe.hasParent() && iframe.parent().tagName().equals("div")) {
            iframe.parent().attr("style", "background-color: #000;");
        }
        String formattedHtml = doc.html();
        // Origin choice: baseUrl is parsed first, so a null or malformed baseUrl throws before
        // remote config is read, and the fixed fallback is used; an http or https configured base
        // replaces it, a configured value with another scheme keeps baseUrl, and an empty config
        // gives a random host.
        URL url;
        try {
            url = new URL(baseUrl);
            String base = AppRemoteConfig.getWebviewCustomBaseUrl();
            if (!TextUtils.isEmpty(base)) {
                if (URLUtil.isHttpsUrl(base) || URLUtil.isHttpUrl(base)) {
                    url = new URL(base);
                }
            } else {
                // Without a configured base URL a random host is used as origin.
                String pseudo = String.format("%s%s%s", "https://", UUID.randomUUID().toString(), ".com");
                url = new URL(pseudo);
            }
        } catch (Exception ignored) {
            url = null;
        }
        // Fallback origin whenever any URL parse above failed.
        String validUrl = "http://example.com";
        if (null != url) {
            String protocol = url.getProtocol();
            String host = url.getHost();
            validUrl = protocol + "://" + host;
        }
        // webView is null after onDestroy, so a late call loads nothing.
        if (null != webView) {
            webView.loadDataWithBaseURL(validUrl, formattedHtml, "text/html", "UTF-8", null);
        }
    }

    // Runs on the UI thread with the rebuilt page, using the fetched stream URL's scheme and host
    // as the base, or a null base when videoUrl does not parse.
    private void loadHtmlIntoWebView(@NonNull String videoUrl, @NonNull String formattedHtml) {
        URL url;
        try {
            url = new URL(videoUrl);
        } catch (Exception ignored) {
            url = null;
        }
        String validUrl = null;
        if (null != url) {
            String protocol = url.getProtocol();
            String host = url.getHost();
            validUrl = protocol + "://" + host;
        }
        // If loading throws, the catch also skips hideProgress, so the overlay stays visible.
        try {
            webView.loadDataWithBaseURL(validUrl, formattedHtml, "text/html", "UTF-8", null);
            hideProgress();
        } catch (Exception ignored) {
        }
    }

    // Fetches the stream page and rebuilds it so that only the video element and the scripts remain.
    private void loadVideoPage(@NonNull VideoItem playerModel, Context context) {
        // Any failure in the fetch or rebuild, such as a network error or a selector lookup that
        // throws, lands in the outer catch, which only hides the progress overlay.
        try {
            final String videoUrl = getStreamVideoUrl(playerModel);
            // By the code, thumb is xData.referer and is sent as the Referer header; target is
            // xData.subtitle and remove is xData.webCssRemove, both used as CSS selectors.
            String thumb = getStreamThumbnail(playerModel);
            String target = getStreamSubtitle(playerModel);
            String remove = getStreamDescription(playerModel);
            // Blocking network call; it runs here because loadVideoPage is only started from the
            // disk executor.
            Document doc = fetchDocument(videoUrl, thumb, userAgent);
            if (!isFullscreenOnly(playerModel)) {
                String css = AppUtils.readAssetText(context, "style_video.css");
                String stylesheet = String.format(
                        "<style type='text/css'>%s</style>", css);
                doc.head().append(stylesheet);
            }
            // Zero margin and padding, no scrolling and a black background make the page fill the
            // WebView.
            doc.body().attr("style", "margin: 0 !important;padding:0 !important; overflow: hidden !important; background: #000 !important");
            // Skeleton that receives the selected element: bodywrap_x wraps content_x, prepended
            // so it is the first child of body.
            String content = "<div class='bodywrap_x'><div class='content_x'></div></div>";
            doc.body().prepend(content);
            // A selector Jsoup cannot parse throws; catching it here lets the rebuild go on
            // without removals.
            try {
                doc.body().select(remove).remove();
            } catch (Exception ignored) {
            }
            // Only the first match is used; if nothing matches, no element is moved and content_x
            // stays empty.
            Element e = doc.body().selectFirst(target);
            if (null != e) {
                // A div gets the videoBox widescreen vimeo classes and is moved into content_x
                // itself; any other element is wrapped in a new x_vid_box_x div carrying those
                // classes, because appendTo detaches the element from its old place.
                if (e.tagName().equals("div")) {
                    @SuppressWarnings("UnusedAssignment") String oldClass = "";
                    if (!TextUtils.isEmpty(e.className())) {
                        oldClass = e.className();
                    }
                    if (!TextUtils.isEmpty(oldClass)) {
                        e.addClass(String.format("%s %s",
                                oldClass,
                                "videoBox widescreen vimeo"));
                    } else {
                        e.addClass("videoBox widescreen vimeo");
                    }
                    e.appendTo(doc.body().selectFirst("div[class=content_x]"));
                } else {
                    doc.body().selectFirst("div[class=content_x]").append("<div id='x_vid_box_x' class='videoBox widescreen vimeo'></div>");
                    e.appendTo(doc.body().selectFirst("div[id=x_vid_box_x]"));
                }
            }
            // Scripts are moved into bodywrap_x first so they survive the next step, which removes
            // every sibling of the wrapper.
            ArrayList<Element> elements = doc.body().select("script");
            if (!elements.isEmpty()) {
                for (Element item : elements) {
                    item.appendTo(doc.body().selectFirst("div[class=bodywrap_x]"));
                }
            }
            doc.body().selectFirst("div[class=bodywrap_x]").siblingElements().remove();
            // The scripts are then moved back out and appended to body, so body ends as the
            // wrapper followed by every script in its original order; scripts in head are not
            // touched.
            ArrayList<Element> scriptElements = doc.body().select("script");
            if (!scriptElements.isEmpty()) {
                for (Element item : scriptElements) {
                    item.appendTo(doc.body());
                }
            }
            final String formattedHtml = doc.html();
            // Skips posting to the UI thread when the screen is already closing.
            if (isFinishing()) {
                return;
            }
            runOnUiThread(() -> loadHtmlIntoWebView(videoUrl, formattedHtml));
        } catch (Exception ignored) {
            if (!isFinishing()) {
                runOnUiThread(this::hideProgress);
            }
        }
    }

    // ignoreContentType lets non-HTML responses be parsed instead of rejected; the timeout is 120
    // seconds, and an empty referer means no Referer header is set.
    public final Document fetchDocument(@NonNull String videoUrl, String thumb, String userAgent) throws IOException {
        if (!TextUtils.isEmpty(thumb)) {
            return Jsoup
                    .connect(videoUrl)
                    .referrer(thumb)
                    .userAgent(userAgent)
                    .ignoreContentType(true)
                    .timeout((int) TimeUnit.SECONDS.toMillis(120))
                    .get();
        } else {
            return Jsoup
                    .connect(videoUrl)
                    .userAgent(userAgent)
                    .ignoreContentType(true)
                    .timeout((int) TimeUnit.SECONDS.toMillis(120))
                    .get();
        }
    }

    // Each xData getter returns an empty string when the model, xData or the field is missing or
    // empty, so callers only test with TextUtils.isEmpty.
    public final String getStreamThumbnail(VideoItem playerModel) {
        if (hasStreamData(playerModel)) {
            if (!TextUtils.isEmpty(playerModel.xData.referer)) {
                return playerModel.xData.referer;
            }
        }
        return "";
    }

    public final String getStreamVideoUrl(VideoItem playerModel) {
        if (hasStreamData(playerModel)) {
            if (!TextUtils.isEmpty(playerModel.xData.videoUrl)) {
                return playerModel.xData.videoUrl;
            }
        }
        return "";
    }

    public final String getStreamSubtitle(VideoItem playerModel) {
        if (hasStreamData(playerModel)) {
            if (!TextUtils.isEmpty(playerModel.xData.subtitle)) {
                return playerModel.xData.subtitle;
            }
        }
        return "";
    }

    public final String getStreamDescription(VideoItem playerModel) {
        if (hasStreamData(playerModel)) {
            if (!TextUtils.isEmpty(playerModel.xData.webCssRemove)) {
                return playerModel.xData.webCssRemove;
            }
        }
        return "";
    }

    // Guard used by every VideoItem helper, since streamData is null whenever parsing failed.
    public final boolean hasStreamData(VideoItem playerModel) {
        return null != playerModel && null != playerModel.xData;
    }

    // Trimmed, so a value made only of spaces becomes empty and onClickButton starts no download.
    public final String getDownloadUrl(VideoItem playerModel) {
        if (hasStreamData(playerModel)) {
            if (!TextUtils.isEmpty(playerModel.xData.downloadUrl)) {
                return playerModel.xData.downloadUrl.trim();
            }
        }
        return "";
    }

    public final String getEpgUrl(VideoItem playerModel) {
        if (hasStreamData(playerModel)) {
            if (!TextUtils.isEmpty(playerModel.xData.epgUrl)) {
                return playerModel.xData.epgUrl.trim();
            }
        }
        return "";
    }

    public final String getUserAgent(VideoItem playerModel) {
        if (hasStreamData(playerModel)) {
            if (!TextUtils.isEmpty(playerModel.xData.userAgent)) {
                return playerModel.xData.userAgent;
            }
        }
        return "";
    }

    // A missing "x_stream_data" key makes Gson return null, and malformed JSON is caught and also
    // gives null.
    public VideoItem parseStreamData(@NonNull Bundle args) {
        VideoItem streamData;
        try {
            Gson gson = new Gson();
            streamData = gson.fromJson(args.getString("x_stream_data"), VideoItem.class);
        } catch (Exception ignored) {
            streamData = null;
        }
        return streamData;
    }

    // Chosen in onCreate when AppUtils.supportsWebResourceRequest is false; it overrides the
    // String form of shouldOverrideUrlLoading.
    public static class LegacyPlayerWebViewClient extends WebViewClient {
        /**
         * Held weakly so a WebView that outlives the screen does not keep the activity alive;
         * callbacks do nothing once it is collected.
         */
        public final WeakReference<BasePlayerWebActivity> activityRef;

        public LegacyPlayerWebViewClient(BasePlayerWebActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * Returning true cancels every navigation the page starts, so links and redirects never
         * leave the loaded HTML.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        /**
         * The tap and hiding the overlay only happen while the activity still exists and is not
         * finishing.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            BasePlayerWebActivity activity = activityRef.get();
            if (null != activity && !activity.isFinishing()) {
                tapWebView(activity, view);
                notifyPageLoaded(activity);
            }
        }
    }

    // Used when request-based callbacks are available; otherwise it behaves the same as
    // LegacyPlayerWebViewClient.
    public static class PlayerWebViewClient extends WebViewClient {
        public final WeakReference<BasePlayerWebActivity> activityRef;

        public PlayerWebViewClient(BasePlayerWebActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * Returning true blocks every navigation request, as in the legacy client.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            BasePlayerWebActivity activity = activityRef.get();
            if (null != activity && !activity.isFinishing()) {
                tapWebView(activity, view);
                notifyPageLoaded(activity);
            }
        }
    }

    public static void tapWebView(@NonNull BasePlayerWebActivity activity, WebView view) {
        activity.simulateTouch(view);
    }

    public static void notifyPageLoaded(@NonNull BasePlayerWebActivity activity) {
        activity.hideProgress();
    }

    // Ends the refresh spinner 150 ms later, on an animation frame, instead of immediately.
    public void postStopRefresh() {
        if (null != swipeRefresh) {
            swipeRefresh.postOnAnimationDelayed(this::stopRefreshing, 150L);
        }
    }

    private void stopRefreshing() {
        if (null != swipeRefresh) {
            swipeRefresh.setRefreshing(false);
        }
    }

    public final void showProgress() {
        if (null != progressContainer) {
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    public final void hideProgress() {
        if (null != progressContainer) {
            progressContainer.setVisibility(View.GONE);
        }
    }

    // Order matters: arguments and streamData come first because the user agent and the choice of
    // chrome client depend on them, and startLoading runs last so both clients are installed
    // before the first page loads.
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutResId() > 0) {
            setContentView(getLayoutResId());
            // A first start reads the Intent; a recreation reads the keys written in
            // onSaveInstanceState.
            if (null == savedInstanceState) {
                Intent i = getIntent();
                if (null != i && null != i.getExtras()) {
                    argsBundle = i.getBundleExtra("i_bundle");
                    goHome = i.getBooleanExtra("is_go_home", false);
                }
            } else {
                argsBundle = savedInstanceState.getBundle("key_bundle");
                userAgent = savedInstanceState.getString("x_user_agent", "");
                goHome = savedInstanceState.getBoolean("is_go_home", false);
            }
            if (null != argsBundle) {
                streamData = parseStreamData(argsBundle);
                videoUrl = argsBundle.getString("videoUrl");
                content = argsBundle.getString("content");
                baseUrl = argsBundle.getString("b_url");
            }
            // The layout must contain swipe_refresh_layout, the two fullscreen layouts,
            // progressContainer and webViewContainer, since these lookups are used without null
            // checks.
            swipeRefresh = findViewById(R.id.swipe_refresh_layout);
            swipeRefresh.setColorSchemeResources(AppUtils.getRefreshColor(this, true));
            swipeRefresh.setProgressBackgroundColorSchemeResource(AppUtils.getRefreshColor(this, false));
            swipeRefresh.setOnRefreshListener(this);

            final View nonVideoLayout = findViewById(R.id.nonVideoFullscreenLayout);
            final ViewGroup videoLayout = findViewById(R.id.videoFullscreenLayout);
            progressContainer = findViewById(R.id.progressContainer);
            webViewContainer = findViewById(R.id.webViewContainer);

            // Built with the application context rather than the activity and added to the
            // container by code, which lets onDestroy detach and destroy it.
            webView = new WebView(getApplicationContext());

            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);

            webViewContainer.addView(webView);

            CookieManager.getInstance().setAcceptCookie(true);

            // Third-party cookies are set per WebView and only where
            // AppUtils.supportsThirdPartyCookies reports support.
            if (AppUtils.supportsThirdPartyCookies()) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }

            userAgent = getUserAgent(streamData);
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.130 Safari/537.36";
            }

            WebSettings settings = webView.getSettings();

            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setUserAgentString(userAgent);
            settings.setBuiltInZoomControls(false);
            settings.setDisplayZoomControls(false);
            settings.setLoadsImagesAutomatically(true);
            // Lets media start without a real gesture; the simulated tap after each page load
            // relies on this.
            settings.setMediaPlaybackRequiresUserGesture(false);

            // onProgressChanged is overridden with an empty body, so load progress is not reported
            // through this client.
            fullscreenChromeClient = new FullscreenChromeClient(nonVideoLayout, videoLayout) {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                }
            };

            // Entering or leaving fullscreen video from the page drives setFullscreen, which also
            // shows or clears fullscreen banners.
            fullscreenChromeClient.setOnFullscreenToggledListener(enabled -> setFullscreen(enabled));

            if (shouldUseChromeClient()) {
                webView.setWebChromeClient(fullscreenChromeClient);
            }

            WebViewClient wvc;
            if (AppUtils.supportsWebResourceRequest()) {
                wvc = new PlayerWebViewClient(this);
            } else {
                wvc = new LegacyPlayerWebViewClient(this);
            }
            webView.setWebViewClient(wvc);
            webView.setBackgroundColor(0xFF000000);
            startLoading();
        }
    }

    // Dispatches a synthetic tap in the centre of the view.
    public final void simulateTouch(@NonNull WebView webView) {
        try {
            long downTime = SystemClock.uptimeMillis();
            long eventTime = downTime + 100L;
            float x = (webView.getLeft() + (webView.getWidth() / 2));
            float y = (webView.getTop() + (webView.getHeight() / 2));
            int metaState = 0;
            {
                MotionEvent pointerEvent = MotionEvent.obtain(downTime, eventTime,
                        MotionEvent.ACTION_DOWN, x, y, metaState);
                pointerEvent.setSource(InputDevice.SOURCE_CLASS_POINTER);
                MotionEvent pointerEvent1 = MotionEvent.obtain(downTime, eventTime + 2,
                        MotionEvent.ACTION_UP, x, y, metaState);
                pointerEvent1.setSource(InputDevice.SOURCE_CLASS_POINTER);
                webView.dispatchTouchEvent(pointerEvent);
                webView.dispatchTouchEvent(pointerEvent1);
            }
        } catch (Exception ignored) {
        }
    }

    // Each banner loader creates a new view, keeps it in its field and hands it to AdBanners,
    // which places it; AdMob and MoPub take their unit IDs from remote config.
    public void loadAdmobBanner() {
        admobBanner = new AdView(this);
        String adUnitId = AppRemoteConfig.getAdmobBannerIdPostDetail();
        AdBanners.showAdMobBanner(BasePlayerWebActivity.this, admobBanner, adUnitId, true, true);
    }

    public void loadFacebookBanner() {
        // Tablets get the 90-pixel-high Facebook banner and phones the 50-pixel one.
        com.facebook.ads.AdSize size = AppUtils.isTablet(BasePlayerWebActivity.this) ? com.facebook.ads.AdSize.BANNER_HEIGHT_90 : com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        String adUnitId = AppRemoteConfig.getFacebookBannerIdPostDetail();
        facebookBanner = new com.facebook.ads.AdView(this, adUnitId, size);
        AdBanners.showFacebookBanner(BasePlayerWebActivity.this, facebookBanner, true);
    }

    public void loadMopubBanner() {
        mopubBanner = new MoPubView(this);
        String adUnitId = AppRemoteConfig.getMopubBannerIdPostDetail();
        AdBanners.showMoPubBanner(BasePlayerWebActivity.this, mopubBanner, adUnitId, true);
    }

    // Subscribers never get a fullscreen banner; the provider comes from remote config, and a
    // value matching no case loads nothing.
    public final void loadFullscreenAd(boolean shouldShowFullscreenAd) {
        if (AppPreferences.hasSubscription(this)) {
            return;
        }
        if (!shouldShowFullscreenAd) {
            return;
        }
        String flag = AppRemoteConfig.getDefaultBannerAdsFullscreenPost();
        switch (flag) {
            case "admob": {
                admobFullscreenBanner = new AdView(this);
                String adUnitId = AppRemoteConfig.getAdmobBannerIdFullscreen();
                AdBanners.showAdMobFullscreenBanner(BasePlayerWebActivity.this, admobFullscreenBanner, adUnitId);
                break;
            }

            // This case keeps no view in a field, so destroyFullscreenAds can only clear the
            // fullscreen container for it.
            case "appodeal": {
                AdBanners.showAppodealFullscreenBanner(BasePlayerWebActivity.this);
                break;
            }

            case "facebook": {
                String adUnitId = AppRemoteConfig.getFacebookBannerIdFullscreen();
                com.facebook.ads.AdSize size = com.facebook.ads.AdSize.BANNER_HEIGHT_50;
                facebookFullscreenBanner = new com.facebook.ads.AdView(this, adUnitId, size);
                AdBanners.showFacebookFullscreenBanner(BasePlayerWebActivity.this, facebookFullscreenBanner);
                break;
            }

            case "mopub": {
                mopubFullscreenBanner = new MoPubView(this);
                String adUnitId = AppRemoteConfig.getMopubBannerIdFullscreen();
                AdBanners.showMoPubFullscreenBanner(BasePlayerWebActivity.this, mopubFullscreenBanner, adUnitId);
                break;
            }
        }
    }

    // Leaving restores what the last entry saved, so an entry must come before an exit for the
    // restored values to mean anything.
    private void setFullscreen(boolean enabled) {
        if (enabled) {
            savedUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            savedNavBarColor = getWindow().getNavigationBarColor();
            savedOrientation = getRequestedOrientation();
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // The flags are OR-ed in here and cleared with AND NOT on exit, leaving the window's
            // other flags as they were.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(attrs);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().setNavigationBarColor(0xFF000000);
            // Full sensor allows all four rotations while the video is fullscreen.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            boolean shouldShowFullscreenAd = shouldShowFullscreenAd(streamData);
            loadFullscreenAd(shouldShowFullscreenAd);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(attrs);
            getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
            getWindow().setNavigationBarColor(savedNavBarColor);
            setRequestedOrientation(savedOrientation);
            destroyFullscreenAds();
        }
        // Mark preference.
        AppPreferences.setTemporaryHideBanner(this, enabled);
    }

    @Override
    public void onBackPressed() {
        // When the chrome client handles the press, nothing else runs; a null client counts as not
        // handled.
        boolean isFullscreen = null != fullscreenChromeClient && fullscreenChromeClient.handleBackPressed();
        if (!isFullscreen) {
            if (!goHome) {
                super.onBackPressed();
            } else {
                goHome(BasePlayerWebActivity.this);
            }
        }
    }

    // The share bundle is built on every click from argsBundle, which must be non-null here; the
    // URL and web URL both come from "b_url".
    public void onClickButton(View v) {
        String bPostId = argsBundle.getString("post_id", null);
        String bTitle = argsBundle.getString("title");
        String bUrl = argsBundle.getString("b_url");
        String bImageUri = argsBundle.getString("thumbFull");
        String bWebUrl = argsBundle.getString("b_url");
        String scheme = getString(R.string.scheme_my_app);
        Bundle shareBundle = AppUtils.buildShareBundle(bPostId, bTitle, bUrl, bImageUri, bWebUrl, scheme);
        if (v.getId() == R.id.btn_back || v.getId() == R.id.btnBackProgress) {
            onBackPressed();
        } else if (v.getId() == R.id.share_whatsapp) {
            // valueOf on a constant's own name returns that same constant.
            SocialShareTarget target = SocialShareTarget.valueOf(SocialShareTarget.WHATSAPP.name());
            ShareBottomSheet instance = new ShareBottomSheet();
            instance.share(BasePlayerWebActivity.this, shareBundle, target);
        } else if (v.getId() == R.id.share_facebook) {
            SocialShareTarget target = SocialShareTarget.valueOf(SocialShareTarget.FACEBOOK.name());
            ShareBottomSheet instance = new ShareBottomSheet();
            instance.share(BasePlayerWebActivity.this, shareBundle, target);
        } else if (v.getId() == R.id.share_twitter) {
            SocialShareTarget target = SocialShareTarget.valueOf(SocialShareTarget.TWITTER.name());
            ShareBottomSheet instance = new ShareBottomSheet();
            instance.share(BasePlayerWebActivity.this, shareBundle, target);
        } else if (v.getId() == R.id.social_more) {
            ShareBottomSheet instance = ShareBottomSheet.newInstance(shareBundle);
            instance.show(getSupportFragmentManager(), instance.getTag());
        } else if (v.getId() == R.id.epg_btn) {
            // The EPG dialog opens only when the stream has an EPG URL, and it receives the whole
            // argsBundle.
            String epgUrl = getEpgUrl(streamData);
            if (!TextUtils.isEmpty(epgUrl)) {
                WebViewDialog instance = WebViewDialog.newInstance(argsBundle);
                instance.show(getSupportFragmentManager(), instance.getTag());
            }
        } else if (v.getId() == R.id.download_btn) {
            // Premium users download directly; others see the premium dialog when
            // canDownloadStream is true and otherwise download directly. An empty download URL
            // starts nothing and records nothing.
            boolean isVIP = AppPreferences.hasPremiumAccess(BasePlayerWebActivity.this);
            final String downloadUrl = getDownloadUrl(streamData);
            String bTitle2 = argsBundle.getString("title", "");
            String bUrl2 = argsBundle.getString("b_url", "");
            if (isVIP) {
                if (!TextUtils.isEmpty(downloadUrl)) {
                    AppUtils.startDownload(BasePlayerWebActivity.this, downloadUrl);
                    SearchHistory.addDownload(BasePlayerWebActivity.this, bTitle2, bUrl2);
                }
            } else {
                if (canDownloadStream(streamData)) {
                    PremiumDialogFragment instance = PremiumDialogFragment.newInstance(argsBundle);
                    instance.show(getSupportFragmentManager(), instance.getTag());
                } else {
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        AppUtils.startDownload(BasePlayerWebActivity.this, downloadUrl);
                        SearchHistory.addDownload(BasePlayerWebActivity.this, bTitle2, bUrl2);
                    }
                }
            }
        }
    }

    // Only the AdMob banners are paused and resumed here; the WebView is resumed after super.
    @Override
    public void onResume() {
        super.onResume();
        if (null != admobBanner) {
            admobBanner.resume();
        }
        if (null != admobFullscreenBanner) {
            admobFullscreenBanner.resume();
        }
        if (null != webView) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (null != admobBanner) {
            admobBanner.pause();
        }
        if (null != admobFullscreenBanner) {
            admobFullscreenBanner.pause();
        }
        super.onPause();
        if (null != webView) {
            webView.onPause();
        }
    }

    // Each banner is destroyed and nulled, so a second call does nothing more than clear
    // bannerLayoutBottom again.
    public void destroyAds() {
        if (null != admobBanner) {
            admobBanner.destroy();
            admobBanner = null;
        }

        if (null != facebookBanner) {
            facebookBanner.destroy();
            facebookBanner = null;
        }

        if (null != mopubBanner) {
            mopubBanner.destroy();
            mopubBanner = null;
        }

        RelativeLayout bannerContainer = findViewById(R.id.bannerLayoutBottom);
        if (null != bannerContainer) {
            bannerContainer.removeAllViews();
        }
    }

    // Runs on every fullscreen exit and again in onDestroy; nulling the fields keeps the second
    // run from destroying anything twice.
    public final void destroyFullscreenAds() {
        if (null != admobFullscreenBanner) {
            admobFullscreenBanner.destroy();
            admobFullscreenBanner = null;
        }

        if (null != facebookFullscreenBanner) {
            facebookFullscreenBanner.destroy();
            facebookFullscreenBanner = null;
        }

        if (null != mopubFullscreenBanner) {
            mopubFullscreenBanner.destroy();
            mopubFullscreenBanner = null;
        }

        RelativeLayout bannerContainer = findViewById(R.id.bannerLayoutFullscreen);
        if (null != bannerContainer) {
            bannerContainer.removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        destroyAds();
        destroyFullscreenAds();
        super.onDestroy();
        // The WebView is detached before being destroyed, and loading about:blank stops the page
        // and its media; any exception during teardown is swallowed, and webView ends null.
        try {
            if (null != webViewContainer && null != webView) {
                webViewContainer.removeAllViews();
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

    // These three keys are exactly what onCreate reads back when savedInstanceState is not null.
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("key_bundle", argsBundle);
        outState.putString("x_user_agent", userAgent);
        outState.putBoolean("is_go_home", goHome);
    }

    // Records the share with the title and "b_url" only when arguments exist; otherwise the call
    // does nothing.
    public void shareContent(String content) {
        if (null != argsBundle) {
            final String title = argsBundle.getString("title");
            final String bUrl = argsBundle.getString("b_url");
            SearchHistory.addShare(this, title, bUrl, content);
        }
    }

    /*
     * The layout and refresh hooks under the names some screens write them: each stands for the
     * one this class calls.
     */

    public int getWebLayoutResId() {
        return getLayoutResId();
    }

    public void onFallback() {
        onRefresh();
    }

    public void onPageReady() {
        onRefresh();
    }

    public void loadFacebookAdBanner() {
        loadFacebookBanner();
    }
}
