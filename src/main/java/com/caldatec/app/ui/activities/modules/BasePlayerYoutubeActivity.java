/*
 * Hosts an embedded video page in a WebView built in code, together with bottom and fullscreen ad
 * banners and share, guide and download buttons. onCreate reads the post Bundle from the intent or
 * from saved state, parses the stream JSON into streamData, configures the WebView and calls
 * loadVideoPage, which wraps HTML built from videoUrl and loads it under a chosen base URL. When
 * the page finishes, either nested WebViewClient dispatches a synthetic tap at the view's centre
 * and hides the progress overlay. Fullscreen changes reported by the chrome client drive
 * setFullscreen, which swaps window flags and fullscreen banners, while the lifecycle callbacks
 * pause, resume and destroy the banners and the WebView. Subclasses supply the layout through
 * getLayoutResId and implement onRefresh.
 */
package com.caldatec.app.ui.activities.modules;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.AppRemoteConfig;
import com.caldatec.app.R;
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
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.gson.Gson;
import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.UUID;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

public abstract class BasePlayerYoutubeActivity extends BaseAllModulesActivity implements SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Looked up in onCreate with this activity as its refresh listener; onRefresh itself is not
	 * defined in this class.
	 */
	public SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Overlay shown when loadVideoPage starts and hidden only when a WebViewClient reports the
	 * page finished.
	 */
	public FrameLayout progressContainer;

	/**
	 * onCreate creates the WebView in code and adds it to this container; onDestroy empties the
	 * container, destroys the WebView and nulls the field.
	 */
	public FrameLayout webViewContainer;
	public WebView webView;
	/**
	 * Asked first in onBackPressed and forwards fullscreen changes to setFullscreen, but it is
	 * attached to the WebView only when isAdsDisabled returns true.
	 */
	public FullscreenChromeClient fullscreenChromeClient;

	/**
	 * Bottom banners are created by the load*BottomBanner methods and released by
	 * destroyBottomAds; fullscreen banners are created by loadFullscreenAds and released by
	 * destroyFullscreenAds.
	 */
	public com.google.android.gms.ads.AdView adMobBannerBottom;
	public com.google.android.gms.ads.AdView adMobBannerFullscreen;

	public AdView facebookBannerBottom;
	public AdView facebookBannerFullscreen;

	public MoPubView moPubBannerBottom;
	public MoPubView moPubBannerFullscreen;

	/**
	 * Post extras read by key (title, b_url, videoUrl, content, thumbFull, post_id, x_stream_data)
	 * and saved under key_bundle so they survive recreation.
	 */
	public Bundle arguments;
	public String videoUrl;
	public String contentHtml;
	public String pageUrl;
	/**
	 * When true, a back press that the chrome client does not consume calls goHome instead of the
	 * default back behavior.
	 */
	public boolean goHome;

	/**
	 * Parsed from x_stream_data and may be null; the has/is/can helpers below treat a null item,
	 * xData or miscFlags as no flag set.
	 */
	public VideoItem streamData;

	/**
	 * Window state captured on entering fullscreen and restored on leaving it; until the first
	 * entry they keep their default of 0.
	 */
	public int savedSystemUiVisibility;
	public int savedNavigationBarColor;
	public int savedOrientation;

	/**
	 * Provide a layout id for content view inside a Player activity.
	 */
	public abstract int getLayoutResId();

	/**
	 * Entering saves the current system UI visibility, navigation bar color and requested
	 * orientation before overwriting them, so leaving restores exactly that state. Fullscreen also
	 * keeps the screen on, lets the sensor choose any orientation and loads a fullscreen banner
	 * when canShowAds allows it; leaving destroys that banner. In both directions the temporary
	 * hide-banner preference is set to the new state.
	 */
	private void setFullscreen(boolean enable) {
		if (enable) {
			savedSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
			savedNavigationBarColor = getWindow().getNavigationBarColor();
			savedOrientation = getRequestedOrientation();
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			getWindow().setAttributes(attrs);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			getWindow().setNavigationBarColor(Color.BLACK);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
			loadFullscreenAds(canShowAds(streamData));
		}
		else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			getWindow().setAttributes(attrs);
			getWindow().getDecorView().setSystemUiVisibility(savedSystemUiVisibility);
			getWindow().setNavigationBarColor(savedNavigationBarColor);
			setRequestedOrientation(savedOrientation);
			destroyFullscreenAds();
		}
		AppPreferences.setTemporaryHideBanner(this, enable);
	}

	/**
	 * Called only from the delayed runnable in scheduleRefreshStop.
	 */
	private void hideRefreshIndicator() {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Null-safe because progressContainer stays null before onCreate looks it up or when the
	 * layout has no such view.
	 */
	public final void hideProgress() {
		if (progressContainer != null) {
			progressContainer.setVisibility(View.GONE);
		}
	}

	public final void showProgress() {
		if (progressContainer != null) {
			progressContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Keeps the unwrapped HTML in contentHtml, replacing whatever the content extra held, and
	 * loads the wrapped, jsoup-reserialized version; the progress overlay stays visible until
	 * onPageFinished.
	 */
	public void loadVideoPage() {
		showProgress();
		final String htmlString = HtmlUtils.setupWebHtml(videoUrl);
		contentHtml = htmlString;
		final Document doc = org.jsoup.Jsoup.parse(HtmlUtils.wrapHtml(htmlString), "", Parser.htmlParser());
		// Give the iframe's wrapping div a black background.
		final Element iframeEl = doc.body().selectFirst("iframe");
		// Only a div that is the direct parent of the first iframe is styled, and any style
		// attribute it already had is replaced, not merged.
		if (iframeEl != null && iframeEl.hasParent() && iframeEl.parent().tagName().equals("div")) {
			iframeEl.parent().attr("style", "background-color: #000;");
		}
		final String pageHtml = doc.html();

		// Fallback kept when pageUrl is null or malformed or any URL below fails to parse, because
		// the catch swallows the exception and leaves this value.
		String baseUrlFixed = "https://www.youtube.com";
		try {
			final URL url = new URL(pageUrl);

			String customUrl = AppRemoteConfig.getWebviewCustomBaseUrl();
			if (!TextUtils.isEmpty(customUrl)) {
				final URL customBaseUrl;
				if (URLUtil.isHttpsUrl(customUrl) || URLUtil.isHttpUrl(customUrl)) {
					customBaseUrl = new URL(customUrl);
				}
				else {
					customBaseUrl = url;
				}
				baseUrlFixed = customBaseUrl.getProtocol() + "://" + customBaseUrl.getHost();
			}
			else {
				final String newHost = String.format("%s%s%s", "https://", UUID.randomUUID().toString(), ".com");
				final URL fakeUrl = new URL(newHost);
				baseUrlFixed = fakeUrl.getProtocol() + "://" + fakeUrl.getHost();
			}
		}
		catch (Exception ignored) {}

		// Skipped when the WebView has not been created yet or has already been destroyed.
		if (webView != null) {
			webView.loadDataWithBaseURL(baseUrlFixed, pageHtml, "text/html", "UTF-8", null);
		}
	}

	/**
	 * Hides the spinner on an animation frame 150 ms later rather than at once; does nothing if
	 * the layout was never found.
	 */
	public void scheduleRefreshStop() {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.postOnAnimationDelayed(new Runnable() {
				@Override
				public void run() {
					hideRefreshIndicator();
				}
			}, 150L);
		}
	}

	/**
	 * Does not share anything itself: it only records the post's title and b_url in SearchHistory
	 * under the caller's tag, and does nothing when arguments is null.
	 */
	public void sharePost(final String callerInfo) {
		if (arguments != null) {
			final String entryTitle = arguments.getString("title");
			final String entryUrl = arguments.getString("b_url");
			SearchHistory.saveEntry(this, entryTitle, entryUrl, callerInfo);
		}
	}

	/**
	 * Returns null when arguments is null or the x_stream_data JSON is missing or unparseable,
	 * because every exception is swallowed.
	 */
	public VideoItem parseStreamData(final Bundle arguments) {
		try {
			final Gson gson = new Gson();
			final String json = arguments.getString("x_stream_data");
			final VideoItem modelData = gson.fromJson(json, VideoItem.class);
			return modelData;
		}
		catch (Exception ignored) {}
		return null;
	}

	public void loadAdMobBottomBanner() {
		adMobBannerBottom = new com.google.android.gms.ads.AdView(this);
		AdBanners.loadAdMobBanner(this, adMobBannerBottom, AppRemoteConfig.getAdmobBannerIdPostDetail(), true, true);
	}

	public void loadFacebookBottomBanner() {
		// Tablet screens get the 90 dp tall banner, all others the 50 dp one.
		final AdSize bannerSize = AppUtils.isTabletScreen(this) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
		facebookBannerBottom = new AdView(this, AppRemoteConfig.getFacebookBannerIdPostDetail(), bannerSize);
		AdBanners.loadFacebookBanner(this, facebookBannerBottom, true);
	}

	public void loadMoPubBottomBanner() {
		moPubBannerBottom = new MoPubView(this);
		AdBanners.loadMoPubBanner(this, moPubBannerBottom, AppRemoteConfig.getMopubBannerIdPostDetail(), true);
	}

	/**
	 * Loads a banner only for users without a subscription and only when checkFlags is true; the
	 * remote-config value picks the network, and any value other than mopub, admob, appodeal or
	 * facebook loads nothing. The appodeal branch stores no view in a field of this class.
	 */
	public final void loadFullscreenAds(final boolean checkFlags) {
		if (!AppPreferences.hasSubscription(this) && checkFlags) {
			switch (AppRemoteConfig.getDefaultBannerAdsFullscreenYt()) {
				case "mopub":
					moPubBannerFullscreen = new MoPubView(this);
					AdBanners.loadMoPubFullscreenBanner(this, moPubBannerFullscreen, AppRemoteConfig.getMopubBannerIdFullscreen());
					break;

				case "admob":
					adMobBannerFullscreen = new com.google.android.gms.ads.AdView(this);
					AdBanners.loadAdMobFullscreenBanner(this, adMobBannerFullscreen, AppRemoteConfig.getAdmobBannerIdFullscreen());
					break;

				case "appodeal":
					AdBanners.loadAppodealFullscreenBanner(this);
					break;

				case "facebook":
					facebookBannerFullscreen = new AdView(this, AppRemoteConfig.getFacebookBannerIdFullscreen(), AdSize.BANNER_HEIGHT_50);
					AdBanners.loadFacebookFullscreenBanner(this, facebookBannerFullscreen);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Destroys and nulls each fullscreen banner that exists, then empties the fullscreen
	 * container; a second call finds null fields and an empty container, so repeating it changes
	 * nothing.
	 */
	public final void destroyFullscreenAds() {
		if (adMobBannerFullscreen != null) {
			adMobBannerFullscreen.destroy();
			adMobBannerFullscreen = null;
		}

		if (facebookBannerFullscreen != null) {
			facebookBannerFullscreen.destroy();
			facebookBannerFullscreen = null;
		}

		if (moPubBannerFullscreen != null) {
			moPubBannerFullscreen.destroy();
			moPubBannerFullscreen = null;
		}

		final RelativeLayout adViewContainer = findViewById(R.id.bannerLayoutFullscreen);
		if (adViewContainer != null) {
			adViewContainer.removeAllViews();
		}
	}

	/**
	 * Same teardown as destroyFullscreenAds, applied to the bottom banners and bannerLayoutBottom.
	 */
	public void destroyBottomAds() {
		if (adMobBannerBottom != null) {
			adMobBannerBottom.destroy();
			adMobBannerBottom = null;
		}

		if (facebookBannerBottom != null) {
			facebookBannerBottom.destroy();
			facebookBannerBottom = null;
		}

		if (moPubBannerBottom != null) {
			moPubBannerBottom.destroy();
			moPubBannerBottom = null;
		}

		final RelativeLayout adViewContainer = findViewById(R.id.bannerLayoutBottom);
		if (adViewContainer != null) {
			adViewContainer.removeAllViews();
		}
	}

	@Override
	public void onBackPressed() {
		// The chrome client gets the first chance and consumes the press by returning true; only
		// otherwise does the screen go back, or go home when goHome is set.
		if (!(fullscreenChromeClient != null && fullscreenChromeClient.onBackPressed())) {
			if (!goHome) {
				super.onBackPressed();
			}
			else {
				goHome(this);
			}
		}
	}

	/**
	 * Share data is built before the tapped view is checked, so arguments must be non-null for
	 * every button, including back.
	 */
	public void onClickButton(final View view) {
		final String le_postId = arguments.getString("post_id", null);
		final String le_title = arguments.getString("title");
		final String le_desc = arguments.getString("b_url");
		final String le_imgUrl = arguments.getString("thumbFull");
		final String le_appUrl = arguments.getString("b_url");
		String le_scheme = getString(R.string.scheme_my_app);
		Bundle shareData = AppUtils.buildPostArgs(le_postId, le_title, le_desc, le_imgUrl, le_appUrl, le_scheme);

		if (view.getId() == R.id.btn_back || view.getId() == R.id.btnBackProgress) {
			onBackPressed();
		}
		else if (view.getId() == R.id.share_whatsapp) {
			// valueOf of a constant's own name resolves to that same constant.
			SocialShareTarget shareTarget = SocialShareTarget.valueOf(SocialShareTarget.WHATSAPP.name());
			ShareBottomSheet bottomSheet = new ShareBottomSheet();
			bottomSheet.share(this, shareData, shareTarget);
		}
		else if (view.getId() == R.id.share_facebook) {
			SocialShareTarget shareTarget = SocialShareTarget.valueOf(SocialShareTarget.FACEBOOK.name());
			ShareBottomSheet bottomSheet = new ShareBottomSheet();
			bottomSheet.share(this, shareData, shareTarget);
		}
		else if (view.getId() == R.id.share_twitter) {
			SocialShareTarget shareTarget = SocialShareTarget.valueOf(SocialShareTarget.TWITTER.name());
			ShareBottomSheet bottomSheet = new ShareBottomSheet();
			bottomSheet.share(this, shareData, shareTarget);
		}
		else if (view.getId() == R.id.social_more) {
			ShareBottomSheet moreSheet = ShareBottomSheet.newInstance(shareData);
			moreSheet.show(getSupportFragmentManager(), moreSheet.getTag());
		}
		else if (view.getId() == R.id.epg_btn) {
			// getEpgUrl trims before this check, so a whitespace-only guide URL keeps the dialog
			// closed; the dialog receives the whole arguments Bundle.
			if (!TextUtils.isEmpty(getEpgUrl(streamData))) {
				final WebViewDialog epgDialog = WebViewDialog.newInstance(arguments);
				epgDialog.show(getSupportFragmentManager(), epgDialog.getTag());
			}
		}
		else if (view.getId() == R.id.download_btn) {
			// Premium users open the download link directly. Others see the premium dialog when
			// canShowInterstitial allows it and otherwise also get the link. Each opened link is
			// recorded with the post's title and b_url, defaulting to empty strings.
			final boolean hasSubscription = AppPreferences.hasPremiumAccess(this);
			final String downloadUrl = getDownloadUrl(streamData);
			final String title = arguments.getString("title", "");
			final String url = arguments.getString("b_url", "");

			if (hasSubscription) {
				if (!TextUtils.isEmpty(downloadUrl)) {
					AppUtils.openExternalUrl(this, downloadUrl);
					SearchHistory.saveDownload(this, title, url);
				}
			}
			else {
				if (canShowInterstitial(streamData)) {
					final PremiumDialogFragment dialog = PremiumDialogFragment.newInstance(arguments);
					dialog.show(getSupportFragmentManager(), dialog.getTag());
				}
				else if (!TextUtils.isEmpty(downloadUrl)) {
					AppUtils.openExternalUrl(this, downloadUrl);
					SearchHistory.saveDownload(this, title, url);
				}
			}
		}
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int contentViewId = getLayoutResId();
		// With a layout id of 0 or less the activity sets no content and skips every step below.
		if (contentViewId > 0) {
			setContentView(contentViewId);

			if (savedInstanceState == null) {
				final Intent intent = getIntent();
				if (intent != null && intent.getExtras() != null) {
					arguments = intent.getBundleExtra("i_bundle");
					goHome = intent.getBooleanExtra("is_go_home", false);
				}
			}
			else {
				// After recreation the values come from what onSaveInstanceState stored, not from
				// the intent.
				arguments = savedInstanceState.getBundle("key_bundle");
				goHome = savedInstanceState.getBoolean("is_go_home", false);
			}

			// Missing arguments leave streamData, videoUrl, contentHtml and pageUrl null; a null
			// pageUrl makes loadVideoPage fall back to its default base URL.
			if (arguments != null) {
				streamData = parseStreamData(arguments);

				videoUrl = arguments.getString("videoUrl");
				contentHtml = arguments.getString("content");
				pageUrl = arguments.getString("b_url");
			}

			// Lookup the swipe container view
			swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
			// Configure the refreshing colors
			swipeRefreshLayout.setColorSchemeResources(AppUtils.getRefreshColor(this, true));
			swipeRefreshLayout.setProgressBackgroundColorSchemeResource(AppUtils.getRefreshColor(this, false));
			swipeRefreshLayout.setOnRefreshListener(this);

			// Both layouts are passed to the chrome client for its fullscreen handling.
			final View nonVideoFullscreenLayout = findViewById(R.id.nonVideoFullscreenLayout);
			final ViewGroup videoFullscreenLayout = findViewById(R.id.videoFullscreenLayout);
			progressContainer = findViewById(R.id.progressContainer);

			// Only the container comes from the layout; the WebView itself is built with the
			// application context.
			webViewContainer = findViewById(R.id.webViewContainer);
			// Add in code.
			webView = new WebView(getApplicationContext());
			// Remove scrollbars
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			// Add to views hierarchy.
			webViewContainer.addView(webView);

			// The CookieManager is shared by the whole process, so accepting cookies here affects
			// every WebView in the app; third-party cookies are enabled only on Lollipop and
			// later.
			final CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				cookieManager.setAcceptThirdPartyCookies(webView, true);
			}

			final WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setBuiltInZoomControls(false);
			webSettings.setDisplayZoomControls(false);
			webSettings.setLoadsImagesAutomatically(true);
			// Media may start playing without a user gesture.
			webSettings.setMediaPlaybackRequiresUserGesture(false);

			// onProgressChanged is overridden with an empty body, so the base client's progress
			// handling is not run.
			fullscreenChromeClient = new FullscreenChromeClient(nonVideoFullscreenLayout, videoFullscreenLayout) {
				@Override public void onProgressChanged(WebView view, int newProgress) {
				}
			};
			fullscreenChromeClient.setFullscreenListener(enable -> setFullscreen(enable));
			// Installed only for subscribers, or when remote config shows the fullscreen button
			// and the stream does not hide it; otherwise the WebView keeps its default chrome
			// client.
			if (isAdsDisabled()) {
				// Add our modified chrome client.
				webView.setWebChromeClient(fullscreenChromeClient);
			}
			// Both clients refuse every navigation the page starts and, when it finishes, tap it
			// and hide progress; the flag only chooses which shouldOverrideUrlLoading signature is
			// overridden.
			webView.setWebViewClient(AppUtils.useNewWebViewClient() ? new RequestUrlWebViewClient(this) : new LegacyUrlWebViewClient(this));
			webView.setBackgroundColor(Color.BLACK);
			// Runs last so the settings and clients above are in place before the first page
			// loads.
			loadVideoPage();
		}
	}

	@Override
	public void onDestroy() {
		// Ads are released before super.onDestroy; the WebView teardown that follows swallows any
		// exception from its block.
		destroyBottomAds();
		destroyFullscreenAds();
		super.onDestroy();

		// Destroy webview
		try {
			if (webViewContainer != null && webView != null) {
				webViewContainer.removeAllViews();
				webView.clearHistory();
				webView.clearCache(true);
				webView.setWebChromeClient(null);
				// The blank page is loaded after the chrome client is removed, so the video page
				// is replaced before the WebView is destroyed.
				webView.loadUrl("about:blank");
				webView.onPause();
				webView.removeAllViews();
				webView.destroyDrawingCache();
				webView.destroy();
				webView = null;
			}
		}
		catch (Exception ignored) {}
	}

	@Override
	public void onPause() {
		// Only the AdMob banners are paused and resumed; the Facebook and MoPub views get no
		// lifecycle call here besides destroy.
		if (adMobBannerBottom != null) {
			adMobBannerBottom.pause();
		}

		if (adMobBannerFullscreen != null) {
			adMobBannerFullscreen.pause();
		}
		super.onPause();

		// Pause webview
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adMobBannerBottom != null) {
			adMobBannerBottom.resume();
		}

		if (adMobBannerFullscreen != null) {
			adMobBannerFullscreen.resume();
		}

		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle out) {
		super.onSaveInstanceState(out);
		// Stored under the keys onCreate reads back when savedInstanceState is not null.
		out.putBundle("key_bundle", arguments);
		out.putBoolean("is_go_home", goHome);
	}

	/**
	 * Returns the trimmed URL, or an empty string when streamData, xData or the URL is missing, so
	 * callers test the result with TextUtils.isEmpty.
	 */
	public final String getDownloadUrl(final VideoItem streamData) {
		if (hasStreamData(streamData) && !TextUtils.isEmpty(streamData.xData.downloadUrl)) {
			return streamData.xData.downloadUrl.trim();
		}
		return "";
	}

	public final String getEpgUrl(final VideoItem streamData) {
		if (hasStreamData(streamData) && !TextUtils.isEmpty(streamData.xData.epgUrl)) {
			return streamData.xData.epgUrl.trim();
		}
		return "";
	}

	public final boolean hasStreamData(final VideoItem streamData) {
		return streamData != null && streamData.xData != null;
	}

	/**
	 * False whenever xData or miscFlags is absent.
	 */
	public final boolean isFullscreenButtonHidden(final VideoItem streamData) {
		return hasStreamData(streamData) && streamData.xData.miscFlags != null && streamData.xData.miscFlags.hideFullscreenButton;
	}

	/**
	 * Example: a non-subscriber with the remote fullscreen-button switch on and
	 * hideFullscreenButton set gets false, so onCreate does not install the chrome client.
	 */
	public final boolean isAdsDisabled() {
		final boolean hasSubscription = AppPreferences.hasSubscription(this);
		return hasSubscription || (AppRemoteConfig.isShowFullscreenButton() && !isFullscreenButtonHidden(streamData));
	}

	public final boolean isRewardedButtonHidden(final VideoItem streamData) {
		return hasStreamData(streamData) && streamData.xData.miscFlags != null && streamData.xData.miscFlags.hideRewardedButton;
	}

	/**
	 * Example: with the feature enabled, the secondary flag off, the primary flag on and the
	 * rewarded button hidden, isPromptAllowed is false and so is the result.
	 */
	public final boolean canShowInterstitial(final VideoItem streamData) {
		return isFeatureEnabled() && (isSecondaryFlagEnabled() || isPromptAllowed(streamData));
	}

	public final boolean isPromptAllowed(final VideoItem streamData) {
		return isPrimaryFlagEnabled() && !isRewardedButtonHidden(streamData);
	}

	/**
	 * miscFlags must be present even when the remote switch alone is on: with null miscFlags the
	 * result is false whatever the config says.
	 */
	public final boolean canShowAds(final VideoItem streamData) {
		return hasStreamData(streamData) && streamData.xData.miscFlags != null && (AppRemoteConfig.isShowFullscreenBanner() || streamData.xData.miscFlags.showFullscreenBanner);
	}

	/**
	 * Lets the static WebViewClient classes call into the activity they hold only weakly.
	 */
	public static void hideProgressFromPage(final BasePlayerYoutubeActivity loadingActivity) {
		loadingActivity.hideProgress();
	}

	/**
	 * Blocks every navigation through the String-based callback; the weak reference keeps a late
	 * page load from holding a destroyed activity, and work is skipped once it is finishing.
	 */
	public static class LegacyUrlWebViewClient extends WebViewClient {

		public final WeakReference<BasePlayerYoutubeActivity> activityRef;
		public LegacyUrlWebViewClient(final BasePlayerYoutubeActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
			final BasePlayerYoutubeActivity localActivity = activityRef.get();
			if (localActivity != null && !localActivity.isFinishing()) {
				tapWebView(localActivity, view);
				hideProgressFromPage(localActivity);
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	}

	/**
	 * Same behavior as LegacyUrlWebViewClient, overriding the WebResourceRequest variant of
	 * shouldOverrideUrlLoading instead.
	 */
	public static class RequestUrlWebViewClient extends WebViewClient {

		public final WeakReference<BasePlayerYoutubeActivity> activityRef;
		public RequestUrlWebViewClient(final BasePlayerYoutubeActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return true;
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
			final BasePlayerYoutubeActivity localActivity = activityRef.get();
			if (localActivity != null && !localActivity.isFinishing()) {
				tapWebView(localActivity, view);
				hideProgressFromPage(localActivity);
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	}

	public static void tapWebView(final BasePlayerYoutubeActivity activity, final WebView webView) {
		activity.simulateTap(webView);
	}

	/**
	 * Dispatches a down then an up event at the view's centre, stamped 100 ms and 102 ms after
	 * now. The point is the view's position in its parent plus half its size, divided as integers.
	 * Example: left 0, top 200, size 1080 by 600 gives x 540, y 500.
	 */
	public final void simulateTap(final WebView w) {
		try {
			final long downTime = SystemClock.uptimeMillis();
			final float x = w.getLeft() + (w.getWidth() / 2);
			final float y = w.getTop() + (w.getHeight() / 2);
			final int metaState = 0;
			final MotionEvent motionEventDown = MotionEvent.obtain(downTime, downTime + 100, MotionEvent.ACTION_DOWN, x, y, metaState);
			motionEventDown.setSource(InputDevice.SOURCE_CLASS_POINTER);
			final MotionEvent motionEventUp = MotionEvent.obtain(downTime, downTime + 100 + 2, MotionEvent.ACTION_UP, x, y, metaState);
			motionEventUp.setSource(InputDevice.SOURCE_CLASS_POINTER);
			w.dispatchTouchEvent(motionEventDown);
			w.dispatchTouchEvent(motionEventUp);
		}
		catch (Exception ignored) {}
	}

	/*
	 * The layout, refresh and banner hooks under the names some screens write them: each stands
	 * for the one this class calls.
	 */

	public int getYoutubeLayoutResId() {
		// Each alias below only forwards, so overriding the target method changes the alias as
		// well.
		return getLayoutResId();
	}

	public void onFallback() {
		onRefresh();
	}

	/**
	 * Both onFallback and this hook lead to the subclass's onRefresh.
	 */
	public void onVideoPageReady() {
		onRefresh();
	}

	public void destroyBannerAds() {
		destroyBottomAds();
	}

	/**
	 * Takes another post into this screen: its fields, then its page. Screens that also rebuild
	 * their related list or record the post do so in their own version.
	 */
	public void onArgumentsReceived(Bundle args) {
		arguments = args;
		// A null Bundle clears arguments but keeps the previous stream fields, so loadVideoPage
		// reloads the earlier video.
		if (arguments != null) {
			streamData = parseStreamData(arguments);
			videoUrl = arguments.getString("videoUrl");
			contentHtml = arguments.getString("content");
			pageUrl = arguments.getString("b_url");
		}
		loadVideoPage();
	}
}
