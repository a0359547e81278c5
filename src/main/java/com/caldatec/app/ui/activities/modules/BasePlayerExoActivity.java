package com.caldatec.app.ui.activities.modules;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.web.FullscreenChromeClient;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.mopub.mobileads.MoPubView;

import app.cache.feed.FetchState;
import app.core.AppRemoteConfig;
import app.core.SearchHistory;
import app.feed.HtmlUtils;
import app.model.video.StreamSource;
import app.model.video.VideoDetails;
import app.model.video.VideoItem;
import app.ui.entry.detail2.PremiumDialogFragment;
import app.ui.fragments.ShareBottomSheet;
import app.ui.fragments.WebViewDialog;
import app.ui.share.SocialShareTarget;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.TaskExecutors;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * Base for the detail screens that play a post's stream in ExoPlayer. Subclasses supply the layout
 * through getLayoutResId; it must hold swipe_refresh_layout, playerView, playerThumbnail,
 * webViewContainer, progressContainer, playerShareButton, playerFavoriteButton and
 * playerFavoriteIcon, because onCreate uses them without null checks.
 *
 * The post comes in the "i_bundle" extra; its "x_stream_data" JSON says where the stream is: the
 * "direct_src" list, else a page ("source_url") the stream link is looked up on, else "stream_url".
 * A post with none of them plays its page in a web view instead (loadWebFallback). The position
 * reached is kept per post in recent_watched, and a post opened again starts from there.
 */
public abstract class BasePlayerExoActivity extends BaseAllModulesActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * A link on the source page: up to the first blank, quote or angle bracket.
     */
    private static final Pattern LINK_PATTERN = Pattern.compile("https?://[^\\s\"'<>\\\\]+");

    public TaskExecutors executor;
    public Bundle intentBundle;
    public VideoItem streamData;
    public boolean goHome;

    /**
     * Whether the stream starts by itself once it is ready. Kept over a stop, so a paused stream
     * comes back paused.
     */
    public boolean playWhenReady = true;

    /*
     * The post's source, worked out by resolveStream from its stream data: the page the stream is
     * looked up on, the substrings a link on that page must hold, the cookie the page set, and the
     * Flussonic key id and stream name the link is signed with.
     */
    public String sourceUrl = "";
    public String flusId = "";
    public String channelTag = "";
    public String cookie = "";
    public List<String> requiredSubstrings = new ArrayList<>();

    /**
     * The video module's screen clears the outgoing post's source under these names; the source
     * itself is the one above, which resetPlaybackState clears for every screen.
     */
    public String videoSource1 = "", videoSource2 = "";
    public List<String> allowedId = new ArrayList<>();

    /**
     * The post's direct sources, and the media the player was handed for them (or for the one
     * link found).
     */
    public List<StreamSource> playlistItems = Collections.emptyList();
    public List<MediaItem> currentMediaItems = Collections.emptyList();

    /**
     * Where playback stands: the item and the position in it, in ms.
     */
    public int startWindow;
    public long startPosition;

    public ExoPlayer player;
    public PlayerView playerView;
    public ImageView thumbnailView;
    public SwipeRefreshLayout swipeRefresh;
    public FrameLayout progressContainer;
    public FrameLayout webViewContainer;
    public WebView webView;
    public FullscreenChromeClient fullscreenChromeClient;
    public View shareView;
    public View favoriteButton;
    public ImageView favoriteIcon;
    public int savedUiVisibility, savedNavBarColor, savedOrientation;

    public AdView admobBanner;
    public com.facebook.ads.AdView facebookBanner;
    public MoPubView mopubBanner;

    /**
     * Hides the loading cover once the player has something to show.
     */
    public final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_READY) {
                hideProgress();
            }
        }
    };

    public abstract int getLayoutResId();

    /*
     * The refresh hook under the names some screens write it: each stands for onRefresh.
     */

    public void onFallback() {
        onRefresh();
    }

    public void onPageReady() {
        onRefresh();
    }

    //------------------------------------------------------------------------------
    // Stream data
    //------------------------------------------------------------------------------

    /**
     * Returns null when the bundle has no stream JSON or it cannot be read; every check below
     * treats that as a post without stream data.
     */
    public VideoItem parseStreamData(Bundle args) {
        try {
            return new Gson().fromJson(args.getString("x_stream_data"), VideoItem.class);
        } catch (Exception ignored) {
            return null;
        }
    }

    public final boolean hasStreamData(VideoItem item) {
        return item != null && item.xData != null;
    }

    public final String getEpgUrl(VideoItem item) {
        if (hasStreamData(item) && !TextUtils.isEmpty(item.xData.epgUrl)) {
            return item.xData.epgUrl.trim();
        }
        return "";
    }

    public final String getDownloadUrl(VideoItem item) {
        if (hasStreamData(item) && !TextUtils.isEmpty(item.xData.downloadUrl)) {
            return item.xData.downloadUrl.trim();
        }
        return "";
    }

    public final String getUserAgent(VideoItem item) {
        if (hasStreamData(item) && !TextUtils.isEmpty(item.xData.userAgent)) {
            return item.xData.userAgent;
        }
        return "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.130 Safari/537.36";
    }

    /**
     * The premium dialog stands before a download when the remote settings enable it and the
     * stream does not hide the rewarded button, or the subscribe button is shown.
     */
    public final boolean canDownloadStream(VideoItem item) {
        boolean rewardHidden = hasStreamData(item) && item.xData.misc != null && item.xData.misc.hideRewardedButton;
        return isFeatureEnabled() && (isSecondaryFlagEnabled() || (isPrimaryFlagEnabled() && !rewardHidden));
    }

    //------------------------------------------------------------------------------
    // Stream
    //------------------------------------------------------------------------------

    /**
     * Works out the current post's source from its stream data and hands it to the player: the
     * direct sources when there are any, else the link found on the source page, else the stream
     * URL. A post with none of them, or whose source page yields no link, plays its page in the
     * web view.
     */
    public void resolveStream() {
        showProgress();
        VideoDetails details = hasStreamData(streamData) ? streamData.xData : null;
        if (details != null) {
            sourceUrl = TextUtils.isEmpty(details.sourceUrl) ? "" : details.sourceUrl.trim();
            flusId = TextUtils.isEmpty(details.flussonicId) ? "" : details.flussonicId;
            channelTag = TextUtils.isEmpty(details.channelTag) ? "" : details.channelTag;
            requiredSubstrings = details.sourceContains != null ? new ArrayList<>(details.sourceContains) : new ArrayList<>();
            playlistItems = details.directSrc != null ? details.directSrc : Collections.emptyList();
        }

        List<MediaItem> items = new ArrayList<>();
        for (StreamSource source : playlistItems) {
            if (source != null && !TextUtils.isEmpty(source.url)) {
                items.add(MediaItem.fromUri(signStreamUrl(source.url.trim())));
            }
        }
        if (!items.isEmpty()) {
            preparePlayer(items);
        } else if (!TextUtils.isEmpty(sourceUrl)) {
            final Bundle post = intentBundle;
            final String pageUrl = sourceUrl;
            final List<String> required = new ArrayList<>(requiredSubstrings);
            final String userAgent = getUserAgent(streamData);
            final String referer = details != null ? details.referer : null;
            executor.getNetworkExecutor().execute(() -> lookUpStream(post, pageUrl, required, userAgent, referer));
        } else if (streamData != null && !TextUtils.isEmpty(streamData.streamUrl)) {
            preparePlayer(Collections.singletonList(MediaItem.fromUri(signStreamUrl(streamData.streamUrl.trim()))));
        } else {
            loadWebFallback(false);
        }
    }

    /**
     * Runs on the network executor. Fetches the source page and takes the first link on it that
     * holds every required substring (an HLS playlist, ".m3u8", when none is given). The result is
     * dropped when another post has been opened in the meantime.
     */
    private void lookUpStream(Bundle post, String pageUrl, List<String> required, String userAgent, String referer) {
        String found = null;
        String pageCookie = "";
        try {
            Connection connection = Jsoup.connect(pageUrl)
                    .userAgent(userAgent)
                    .ignoreContentType(true)
                    .timeout((int) TimeUnit.SECONDS.toMillis(60));
            if (!TextUtils.isEmpty(referer)) {
                connection.referrer(referer);
            }
            Connection.Response response = connection.execute();
            StringBuilder cookies = new StringBuilder();
            for (Map.Entry<String, String> entry : response.cookies().entrySet()) {
                if (cookies.length() > 0) {
                    cookies.append("; ");
                }
                cookies.append(entry.getKey()).append('=').append(entry.getValue());
            }
            pageCookie = cookies.toString();
            List<String> wanted = required.isEmpty() ? Collections.singletonList(".m3u8") : required;
            Matcher matcher = LINK_PATTERN.matcher(response.body());
            while (found == null && matcher.find()) {
                String link = matcher.group();
                boolean holdsAll = true;
                for (String part : wanted) {
                    if (!link.contains(part)) {
                        holdsAll = false;
                        break;
                    }
                }
                if (holdsAll) {
                    found = link;
                }
            }
        } catch (Exception ignored) {
        }
        final String streamUrl = found;
        final String streamCookie = pageCookie;
        runOnUiThread(() -> {
            if (isFinishing() || post != intentBundle) {
                return;
            }
            cookie = streamCookie;
            if (streamUrl != null) {
                List<MediaItem> found1 = Collections.singletonList(MediaItem.fromUri(signStreamUrl(streamUrl)));
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    preparePlayer(found1);
                } else {
                    // Stopped: onResume builds the player for these.
                    currentMediaItems = found1;
                }
            } else {
                loadWebFallback(false);
            }
        });
    }

    /**
     * A stream with a Flussonic key id gets the token parameter appended: the MD5 of the stream
     * name (the channel tag, else the link's path) followed by the key. Without a key id, or with
     * an id the remote settings don't list, the link stays as it is.
     */
    public final String signStreamUrl(String url) {
        if (TextUtils.isEmpty(flusId)) {
            return url;
        }
        String key = lookupConfigValue(flusId);
        if (TextUtils.isEmpty(key)) {
            return url;
        }
        String streamName = !TextUtils.isEmpty(channelTag) ? channelTag : Uri.parse(url).getPath();
        return url + getTokenParam() + md5Hex(streamName + key);
    }

    /**
     * Hands the media to the player (built on first use) and starts it from the position
     * recent_watched holds for the post, read on the disk executor.
     */
    public final void preparePlayer(List<MediaItem> items) {
        currentMediaItems = items;
        destroyWebView();
        if (player == null) {
            player = new ExoPlayer.Builder(this).build();
            player.addListener(playerListener);
        }
        playerView.setPlayer(player);
        playerView.setVisibility(View.VISIBLE);
        final Bundle post = intentBundle;
        final String postId = post != null ? post.getString("post_id") : null;
        executor.getDiskExecutor().execute(() -> {
            FetchState state = null;
            try {
                state = ((MyApplication) getApplicationContext()).getRepository().getCategoryItemByName(postId);
            } catch (Exception ignored) {
            }
            final FetchState watched = state;
            runOnUiThread(() -> startPlayback(post, watched));
        });
    }

    private void startPlayback(Bundle post, FetchState watched) {
        // The post may have changed, or the player been released, while the position was read.
        if (isFinishing() || post != intentBundle || player == null) {
            return;
        }
        if (watched != null) {
            startWindow = watched.retryCount;
            startPosition = watched.startTime;
        }
        player.setMediaItems(currentMediaItems);
        player.seekTo(startWindow, startPosition);
        player.prepare();
        player.setPlayWhenReady(playWhenReady);
    }

    /**
     * Stores where the current post's playback stands in recent_watched (post id, item, position,
     * and the time, which the expiry purge goes by). Nothing is stored while no player runs.
     */
    public void savePlaybackState() {
        if (player == null || intentBundle == null) {
            return;
        }
        playWhenReady = player.getPlayWhenReady();
        startWindow = player.getCurrentMediaItemIndex();
        startPosition = Math.max(0, player.getCurrentPosition());
        final FetchState state = new FetchState();
        state.key = intentBundle.getString("post_id");
        state.retryCount = startWindow;
        state.startTime = startPosition;
        state.endTime = System.currentTimeMillis();
        executor.getDiskExecutor().execute(() -> {
            try {
                ((MyApplication) getApplicationContext()).getRepository().updateCategory(state);
            } catch (Exception ignored) {
            }
        });
    }

    public void releasePlayer() {
        if (player != null) {
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
        if (playerView != null) {
            playerView.setPlayer(null);
        }
    }

    /**
     * Forgets the outgoing post's position and source, so the next post starts from its own.
     */
    public void resetPlaybackState() {
        startWindow = 0;
        startPosition = 0;
        sourceUrl = "";
        flusId = "";
        channelTag = "";
        cookie = "";
        requiredSubstrings = new ArrayList<>();
        playlistItems = Collections.emptyList();
        currentMediaItems = Collections.emptyList();
    }

    /**
     * Shows the post's picture behind the player until the stream shows; an empty address gives
     * the placeholder. A failed load hides the picture.
     */
    public void loadThumbnail() {
        if (thumbnailView == null) {
            return;
        }
        String image = intentBundle != null ? intentBundle.getString("thumbFull", "") : "";
        if (TextUtils.isEmpty(image) && intentBundle != null) {
            image = intentBundle.getString("thumb", "");
        }
        thumbnailView.setVisibility(View.VISIBLE);
        try {
            Glide.with(this).load(TextUtils.isEmpty(image) ? "https://dummy.website/dfake.jpg" : image).into(thumbnailView);
        } catch (Exception e) {
            thumbnailView.setVisibility(View.GONE);
        }
    }

    //------------------------------------------------------------------------------
    // Web fallback
    //------------------------------------------------------------------------------

    /**
     * With reload set (a refresh), the current post is played again from where it stands: its
     * source is worked out anew. Without it, the player gives way to the web view, which plays the
     * post's page: its "videoUrl" in the player HTML, else the page the stream was looked up on.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadWebFallback(boolean reload) {
        if (reload) {
            savePlaybackState();
            destroyWebView();
            releasePlayer();
            resolveStream();
            return;
        }
        releasePlayer();
        playerView.setVisibility(View.GONE);
        destroyWebView();
        String videoUrl = intentBundle != null ? intentBundle.getString("videoUrl", "") : "";
        if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(sourceUrl)) {
            // Nothing to play: the picture stays.
            hideProgress();
            return;
        }
        webView = new WebView(getApplicationContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setBackgroundColor(0xFF000000);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(getUserAgent(streamData));
        settings.setMediaPlaybackRequiresUserGesture(false);
        if (shouldUseChromeClient()) {
            webView.setWebChromeClient(fullscreenChromeClient);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The page stays the one loaded here.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgress();
            }
        });
        webViewContainer.addView(webView);
        webViewContainer.setVisibility(View.VISIBLE);
        CookieManager.getInstance().setAcceptCookie(true);
        if (AppUtils.supportsThirdPartyCookies()) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            String html = HtmlUtils.prepareHtml(HtmlUtils.buildPlayerHtml(videoUrl));
            webView.loadDataWithBaseURL(getPageOrigin(videoUrl), html, "text/html", "UTF-8", null);
        } else {
            if (!TextUtils.isEmpty(cookie)) {
                CookieManager.getInstance().setCookie(sourceUrl, cookie);
            }
            webView.loadUrl(sourceUrl);
        }
    }

    /**
     * The configured web view base when it is an http(s) address, else the video's own origin.
     */
    private String getPageOrigin(String videoUrl) {
        String base = AppRemoteConfig.getWebviewCustomBaseUrl();
        String origin = !TextUtils.isEmpty(base) && (base.startsWith("http://") || base.startsWith("https://")) ? base : videoUrl;
        try {
            URL url = new URL(origin);
            return url.getProtocol() + "://" + url.getHost();
        } catch (Exception ignored) {
            return "http://example.com";
        }
    }

    public final boolean shouldUseChromeClient() {
        boolean buttonHidden = hasStreamData(streamData) && streamData.xData.misc != null && streamData.xData.misc.hideFullscreenButton;
        return AppPreferences.hasSubscription(this) || (AppRemoteConfig.isShowFullscreenButton() && !buttonHidden);
    }

    public void destroyWebView() {
        if (webView != null) {
            webViewContainer.removeAllViews();
            webView.setWebChromeClient(null);
            webView.loadUrl("about:blank");
            webView.onPause();
            webView.destroy();
            webView = null;
        }
        if (webViewContainer != null) {
            webViewContainer.setVisibility(View.GONE);
        }
    }

    private void setFullscreen(boolean enabled) {
        if (enabled) {
            savedUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            savedNavBarColor = getWindow().getNavigationBarColor();
            savedOrientation = getRequestedOrientation();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().setNavigationBarColor(0xFF000000);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
            getWindow().setNavigationBarColor(savedNavBarColor);
            setRequestedOrientation(savedOrientation);
        }
        // The screens hide their bottom banner while this is set.
        AppPreferences.setTemporaryHideBanner(this, enabled);
    }

    //------------------------------------------------------------------------------
    // Progress and share
    //------------------------------------------------------------------------------

    public final void showProgress() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    public final void hideProgress() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the refresh indicator after the delay the stream settings give (1000 ms by default).
     */
    public void scheduleHideRefresh() {
        if (swipeRefresh != null) {
            swipeRefresh.postOnAnimationDelayed(() -> {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
            }, getCacheDuration());
        }
    }

    /**
     * Records the post's opening with the caller's label and offers the share button for it when
     * the post has a link.
     */
    public void showShareDialog(String tag) {
        if (intentBundle == null) {
            return;
        }
        String title = intentBundle.getString("title");
        String url = intentBundle.getString("b_url");
        SearchHistory.addShare(this, title, url, tag);
        if (shareView != null) {
            shareView.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The share bundle is built before the button id is checked, so intentBundle must be set, as
     * onCreate leaves it whenever the screen was started with a post.
     */
    public void onClickButton(View view) {
        String postId = intentBundle.getString("post_id", null);
        String title = intentBundle.getString("title");
        String url = intentBundle.getString("b_url");
        String imageUrl = intentBundle.getString("thumbFull");
        String scheme = getString(R.string.scheme_my_app);
        Bundle shareBundle = AppUtils.buildShareBundle(postId, title, url, imageUrl, url, scheme);
        int id = view.getId();
        if (id == R.id.btn_back || id == R.id.btnBackProgress) {
            onBackPressed();
        } else if (id == R.id.share_whatsapp) {
            new ShareBottomSheet().share(this, shareBundle, SocialShareTarget.WHATSAPP);
        } else if (id == R.id.share_facebook) {
            new ShareBottomSheet().share(this, shareBundle, SocialShareTarget.FACEBOOK);
        } else if (id == R.id.share_twitter) {
            new ShareBottomSheet().share(this, shareBundle, SocialShareTarget.TWITTER);
        } else if (id == R.id.social_more || id == R.id.playerShareButton) {
            ShareBottomSheet sheet = ShareBottomSheet.newInstance(shareBundle);
            sheet.show(getSupportFragmentManager(), sheet.getTag());
        } else if (id == R.id.epg_btn) {
            // The dialog gets the whole post bundle; it reads the EPG address from its stream data.
            if (!TextUtils.isEmpty(getEpgUrl(streamData))) {
                WebViewDialog dialog = WebViewDialog.newInstance(intentBundle);
                dialog.show(getSupportFragmentManager(), dialog.getTag());
            }
        } else if (id == R.id.download_btn) {
            String downloadUrl = getDownloadUrl(streamData);
            String downloadTitle = intentBundle.getString("title", "");
            String downloadPage = intentBundle.getString("b_url", "");
            // Premium users download at once; others meet the premium dialog when the settings
            // put it before downloads. An empty download URL does nothing.
            if (!AppPreferences.hasPremiumAccess(this) && canDownloadStream(streamData)) {
                PremiumDialogFragment dialog = PremiumDialogFragment.newInstance(intentBundle);
                dialog.show(getSupportFragmentManager(), dialog.getTag());
            } else if (!TextUtils.isEmpty(downloadUrl)) {
                AppUtils.startDownload(this, downloadUrl);
                SearchHistory.addDownload(this, downloadTitle, downloadPage);
            }
        }
    }

    //------------------------------------------------------------------------------
    // Ads
    //------------------------------------------------------------------------------

    public void loadGoogleBanner() {
        admobBanner = new AdView(this);
        AdBanners.loadAdMobBanner(this, admobBanner, AppRemoteConfig.getAdmobBannerIdPostDetail(), true, true);
    }

    public void loadFacebookBanner() {
        com.facebook.ads.AdSize size = AppUtils.isTablet(this) ? com.facebook.ads.AdSize.BANNER_HEIGHT_90 : com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        facebookBanner = new com.facebook.ads.AdView(this, AppRemoteConfig.getFacebookBannerIdPostDetail(), size);
        AdBanners.loadFacebookBanner(this, facebookBanner, true);
    }

    public void loadMoPubBanner() {
        mopubBanner = new MoPubView(this);
        AdBanners.loadMoPubBanner(this, mopubBanner, AppRemoteConfig.getMopubBannerIdPostDetail(), true);
    }

    public void destroyBottomAds() {
        if (admobBanner != null) {
            admobBanner.destroy();
            admobBanner = null;
        }
        if (facebookBanner != null) {
            facebookBanner.destroy();
            facebookBanner = null;
        }
        if (mopubBanner != null) {
            mopubBanner.destroy();
            mopubBanner = null;
        }
        RelativeLayout bannerContainer = findViewById(R.id.bannerLayoutBottom);
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
    }

    //------------------------------------------------------------------------------
    // Lifecycle
    //------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        executor = new TaskExecutors();
        // A layout id of 0 or below skips all setup; the views and the player stay null.
        if (getLayoutResId() <= 0) {
            return;
        }
        setContentView(getLayoutResId());
        // A fresh start reads the intent; a restore reads what onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                intentBundle = intent.getBundleExtra("i_bundle");
                goHome = intent.getBooleanExtra("is_go_home", false);
            }
        } else {
            intentBundle = savedInstanceState.getBundle("key_bundle");
            goHome = savedInstanceState.getBoolean("is_go_home", false);
            playWhenReady = savedInstanceState.getBoolean("is_play_when_ready", true);
        }
        if (intentBundle != null) {
            streamData = parseStreamData(intentBundle);
        }

        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(AppUtils.getRefreshColor(this, true));
        swipeRefresh.setProgressBackgroundColorSchemeResource(AppUtils.getRefreshColor(this, false));
        swipeRefresh.setOnRefreshListener(this);

        progressContainer = findViewById(R.id.progressContainer);
        webViewContainer = findViewById(R.id.webViewContainer);
        playerView = findViewById(R.id.playerView);
        thumbnailView = findViewById(R.id.playerThumbnail);
        shareView = findViewById(R.id.playerShareButton);
        favoriteButton = findViewById(R.id.playerFavoriteButton);
        favoriteIcon = findViewById(R.id.playerFavoriteIcon);

        final View nonVideoLayout = findViewById(R.id.nonVideoFullscreenLayout);
        final ViewGroup videoLayout = findViewById(R.id.videoFullscreenLayout);
        fullscreenChromeClient = new FullscreenChromeClient(nonVideoLayout, videoLayout);
        fullscreenChromeClient.setFullscreenListener(this::setFullscreen);

        loadThumbnail();
        resolveStream();
    }

    /**
     * A player released by onStop is built again, from the position it stopped at.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (player == null && !currentMediaItems.isEmpty()) {
            preparePlayer(currentMediaItems);
        }
        if (admobBanner != null) {
            admobBanner.resume();
        }
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (admobBanner != null) {
            admobBanner.pause();
        }
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        savePlaybackState();
        releasePlayer();
    }

    @Override
    public void onBackPressed() {
        // The chrome client takes the press first when it leaves a fullscreen video.
        if (fullscreenChromeClient != null && fullscreenChromeClient.handleBackPressed()) {
            return;
        }
        if (!goHome) {
            super.onBackPressed();
        } else {
            goHome(this);
        }
    }

    @Override
    public void onDestroy() {
        destroyBottomAds();
        super.onDestroy();
        releasePlayer();
        destroyWebView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("key_bundle", intentBundle);
        outState.putBoolean("is_go_home", goHome);
        outState.putBoolean("is_play_when_ready", player != null ? player.getPlayWhenReady() : playWhenReady);
    }
}
