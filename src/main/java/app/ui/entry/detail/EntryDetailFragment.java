/*
 * Shows one cached feed entry inside a WebView and sends the reader on from links in it.
 * EntryContentLoader reads the entry by index on a disk executor. On the UI thread it builds
 * themed HTML plus CSS, prunes images with jsoup and loads the result. Loading also schedules
 * RelatedEntriesLoader, which fills the related list and places a rectangle ad. The two
 * WebViewClient variants send each navigation to handleUrl, which opens video, social and intent
 * links outside the page. Other links are looked up as cached entries through UrlEntryLoader. Each
 * loader holds the fragment weakly and checks isAdded before it touches views, so results that
 * arrive after the fragment leaves are dropped.
 */
package app.ui.entry.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.feed.EntryDetailActivity;
import com.caldatec.app.ui.activities.feed.EntryDetailsActivity;
import com.caldatec.app.ui.view.RecyclerEmptyErrorView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.gson.Gson;
import com.mopub.mobileads.MoPubView;

import app.core.AppRemoteConfig;
import app.cache.CacheRepository;
import app.cache.model.category.PagePosition;
import app.feed.HtmlUtils;
import app.remote.dto.ItemList;
import app.ui.adapter.RelatedEntryAdapter;
import app.ui.fragments.ShareBottomSheet;
import com.caldatec.app.ui.web.FullscreenChromeClient;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DateUtils2;
import app.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLDecoder;
import java.text.Bidi;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import org.jetbrains.annotations.NotNull;

/**
 * Fragment for one entry, and listener for taps on its related-entry rows; the nested static
 * classes reach back into its public fields through weak references.
 */
public class EntryDetailFragment extends Fragment implements RelatedEntryAdapter.RelatedEntryListener {
    /**
     * Created in onCreateView and shared by every loader; the loaders call getDiskExecutor() on
     * it, so none may start before onCreateView has run.
     */
    public TaskExecutors executor;
    public RecyclerEmptyErrorView relatedList;
    public TextView recommendedTitle;
    public RelatedEntryAdapter relatedAdapter;
    public WebView webView;
    /**
     * Kept so isFullscreen can ask whether a video is currently shown fullscreen; it stays null
     * before onCreateView, and isFullscreen then answers false.
     */
    public FullscreenChromeClient chromeClient;

    /**
     * Window state captured by setFullscreen on entering fullscreen and written back on leaving
     * it; these values only mean something after an enter call.
     */
    public int mSavedUiVisibility;
    public int mSavedOrientation;
    @ColorInt
    public int mSavedNavBarColor;
    /**
     * Index of the entry in the cache; it comes from the "entry_id" argument or saved state and
     * drives every EntryContentLoader.
     */
    public int entryId;
    public String entryTitle;
    public String entryUrl;
    public String thumbUrl;
    /**
     * These are filled by renderEntry from the cached entry and then read by share, bookmark,
     * open-in-browser and related lookups; they stay null until the first render finishes.
     */
    public String postId = null;
    /**
     * 1 means the entry is bookmarked: onPrepareOptionsMenu then shows the un-bookmark title and
     * filled icon, and toggleBookmark writes 0. Any other value is treated as not bookmarked.
     */
    public int bookmarkState;
    /**
     * Read only from the host intent's "is_single_layout" extra; it gates marking as read and
     * removing the thumbnail image from the content.
     */
    public boolean isSingleLayout;
    /**
     * Passed on to every EntryDetailActivity this fragment starts, so the value survives chains of
     * entry-to-entry navigation.
     */
    public boolean isGoHome;
    public com.google.android.gms.ads.AdView adMobView;
    public AdView facebookAdView;
    public MoPubView moPubView;

    /**
     * Protocol plus host of the current entry URL, set by renderEntry. The context menu skips
     * links that start with it, so same-site links get no save/share items. While it is empty,
     * startsWith("") is true and every link is skipped.
     */
    public String baseUrl = "";
    /**
     * "#RRGGBB" strings that buildCustomCss pastes straight into CSS; onViewCreated fills them
     * from theme attributes.
     */
    public String bgColor = "";
    public String textColor = "";
    public String headerColor = "";
    public String subHeaderColor = "";
    public String feedTitleColor = "";
    public String linkColor = "";
    public String buttonColor = "";
    public String buttonBorderColor = "";
    /**
     * Rebuilt from scratch by buildCustomCss and then appended to by renderEntry for RTL, image,
     * centering and button rules before it goes into the page.
     */
    public String customCss;
    public LinearLayout socialButtonsContainer;

    // listen for entry preferences change
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            (sharedPreferences, key) -> onPreferenceChanged(sharedPreferences, key);

    // listen for webview downloads
    public final DownloadListener downloadListener =
            (url, userAgent, contentDisposition, mimeType, contentLength) -> onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);

    public EntryDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Only the entry index goes into the arguments; onCreateView reads it back under "entry_id"
     * when there is no saved state.
     */
    public static EntryDetailFragment newInstance(int entryId) {
        EntryDetailFragment fragment = new EntryDetailFragment();
        Bundle args = new Bundle();
        args.putInt("entry_id", entryId);
        fragment.setArguments(args);
        return fragment;
    }

    // preferences
    private void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key outside this list returns early, so unrelated preference writes never reload the
        // page.
        final List<String> keys = Arrays.asList("global_refresh",
                "entry_detail_font_size",
                "on_interstitial_ad_opened");
        if (!keys.contains(key)) {
            return;
        }
        // The cases fall through on purpose, so all three keys end in the same reloadEntry call.
        switch (key) {
            case "global_refresh":
                // refresh
            case "on_interstitial_ad_opened":
                // reload entry after ad interstitial opened
            case "entry_detail_font_size":
                // entry content has a new font size
                reloadEntry();
                break;
        }
    }

    /**
     * Receives WebView download requests through downloadListener; an empty URL is ignored, and
     * any exception during setup is swallowed so a bad download never crashes the page.
     */
    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            if (!TextUtils.isEmpty(url)) {
                // download
                String mimeType = AppUtils.getMimeType(url, mimetype);
                // The file name comes from the URL, the Content-Disposition header and the
                // resolved MIME type, and is passed to the download as its title.
                String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                Bundle args = new Bundle();
                args.putString("b_url", url);
                args.putString("title", fileName);
                args.putString("x_mime_type", mimeType);
                AppUtils.startDownload(requireActivity(), args);
            }
        } catch (Exception ignore) {
        }
    }

    // context menu
    @Override
    public void onCreateContextMenu(@NotNull ContextMenu menu, @NotNull View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        try {
            // Only the entry WebView builds a menu; long-presses on other registered views fall
            // through with no items.
            switch ((v.getId())) {
                case R.id.detailWebView:
                    if (webView == null) {
                        return;
                    }
                    WebView.HitTestResult result = webView.getHitTestResult();
                    // A hit with no extra, such as plain text, carries no URL, so no menu is
                    // built.
                    if (result.getExtra() == null) {
                        return;
                    }
                    final String url = result.getExtra().trim();
                    // Local file content, comment-scheme links and links on the entry's own site
                    // get no menu.
                    if (TextUtils.isEmpty(url)
                            || url.startsWith("file:///")
                            || url.startsWith("comments://")
                            || url.startsWith(baseUrl)) {
                        return;
                    }
                    // Only image hits (a plain image or an image inside a link) get items;
                    // link-only and other hit types leave the menu empty.
                    switch (result.getType()) {
                        case WebView.HitTestResult.IMAGE_TYPE:
                        case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                            // open in browser
                            menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.browse_open_in_browser))
                                    .setOnMenuItemClickListener(item -> openInBrowserFromMenu(url, item));

                            // save
                            menu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.save))
                                    .setOnMenuItemClickListener(item -> saveFromMenu(url, item));

                            // share
                            menu.add(Menu.NONE, 3, Menu.NONE, getString(R.string.share))
                                    .setOnMenuItemClickListener(item -> shareFromMenu(url, item));
                            break;
                    }
                    break;
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Sets up views, WebView settings and clients, and reads the entry id. No content is loaded
     * here; loading starts in onViewCreated once the theme colours are resolved.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_entry_detail, container, false);

        // init task executor
        executor = new TaskExecutors();

        // get entry id
        if (savedInstanceState != null) {
            // Saved state wins over arguments, so a recreated fragment shows the same entry. The
            // colours restored here are replaced in onViewCreated when the theme is resolved
            // again.
            entryId = savedInstanceState.getInt("entry_id");

            isGoHome = savedInstanceState.getBoolean("is_go_home");

            // colors
            bgColor = savedInstanceState.getString("mBgHexColor", "");
            textColor = savedInstanceState.getString("mTextHexColor", "");
            headerColor = savedInstanceState.getString("mHeaderHexColor", "");
            subHeaderColor = savedInstanceState.getString("mSubHeaderHexColor", "");
            feedTitleColor = savedInstanceState.getString("mFeedTitleHexColor", "");
            linkColor = savedInstanceState.getString("mLinkHexColor", "");
            buttonColor = savedInstanceState.getString("mButtonHexColor", "");
            buttonBorderColor = savedInstanceState.getString("mBtnBorderHexColor", "");

        } else {
            entryId = requireArguments().getInt("entry_id");
        }
        // Host intent extras override isGoHome from saved state whenever the intent has extras;
        // isSingleLayout is set only here.
        final Intent intent = requireActivity().getIntent();
        if (intent != null && intent.getExtras() != null) {
            // layout type
            isSingleLayout = intent.getBooleanExtra("is_single_layout", false);
            isGoHome = intent.getBooleanExtra("is_go_home", false);
        }

        // views
        final View nonVideoLayout = requireActivity().findViewById(R.id.nonVideoFullscreenLayout);
        // The fullscreen containers belong to the host activity rather than this layout, so the
        // activity must already hold both ids when the view is created.
        final ViewGroup videoLayout = requireActivity().findViewById(R.id.videoFullscreenLayout);
        webView = rootView.findViewById(R.id.detailWebView);

        // related entries
        relatedList = rootView.findViewById(R.id.related_list);
        recommendedTitle = rootView.findViewById(R.id.recommended);
        socialButtonsContainer = rootView.findViewById(R.id.socialButtonsContainer);

        // webview cookies support
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are enabled per WebView and only on Lollipop or later; first-party
        // cookies are enabled above for every version.
        if (AppUtils.isLollipopOrLater()) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        // webview setting
        final WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are on so embedded players and widgets inside entry content
        // can run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSaveFormData(false);
        // Remote config decides whether embedded media needs a tap before it plays.
        webSettings.setMediaPlaybackRequiresUserGesture(AppRemoteConfig.isMediaRequireUserGesture());

        // The progress callback is overridden with an empty body, so load progress is not shown
        // anywhere.
        chromeClient = new FullscreenChromeClient(nonVideoLayout, videoLayout) {
            @Override
            public void onProgressChanged(WebView view, final int progress) {
            }
        };
        // The chrome client calls setFullscreen(true) or setFullscreen(false) when a page video
        // enters or leaves fullscreen.
        chromeClient.setFullscreenListener(this::setFullscreen);
        webView.setWebChromeClient(chromeClient);
        // Both clients send navigations into handleUrl and every loaded resource into
        // handleYoutubeUrl; the choice only decides which shouldOverrideUrlLoading overload the
        // WebView calls.
        webView.setWebViewClient(AppUtils.isModernWebView()
                ? new EntryWebViewClient(EntryDetailFragment.this)
                : new LegacyEntryWebViewClient(EntryDetailFragment.this));

        // setup related list view
        relatedAdapter = new RelatedEntryAdapter(requireContext(), this);
        // The list is wired to the adapter now but stays empty until RelatedEntriesLoader delivers
        // rows after the page renders.
        setupRelatedList(relatedAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One TypedValue is reused for all eight attributes, and each resolve overwrites data
        // before it is read.
        final TypedValue typedValue = new TypedValue();
        final Resources.Theme theme = requireActivity().getTheme();

        theme.resolveAttribute(R.attr.entryDetailBackground, typedValue, true);
        @ColorInt int color = typedValue.data;
        // Masking drops the alpha byte so the value fits a CSS hex colour: for example 0xFF202124
        // becomes 0x202124, which formats as "#202124". The WebView background still gets the full
        // colour with alpha.
        int rgb = color & 0x00ffffff;
        bgColor = String.format("#%06X", rgb);
        webView.setBackgroundColor(color);

        theme.resolveAttribute(R.attr.entryDetailColor, typedValue, true);
        color = typedValue.data;
        rgb = color & 0x00ffffff;
        textColor = String.format("#%06X", rgb);

        theme.resolveAttribute(R.attr.entryDetailHeaderColor, typedValue, true);
        color = typedValue.data;
        rgb = color & 0x00ffffff;
        headerColor = String.format("#%06X", rgb);

        theme.resolveAttribute(R.attr.entryDetailSubHeaderColor, typedValue, true);
        color = typedValue.data;
        rgb = color & 0x00ffffff;
        subHeaderColor = String.format("#%06X", rgb);

        theme.resolveAttribute(R.attr.entryDetailFeedTitleColor, typedValue, true);
        color = typedValue.data;
        rgb = color & 0x00ffffff;
        feedTitleColor = String.format("#%06X", rgb);

        theme.resolveAttribute(R.attr.entryDetailLinkColor, typedValue, true);
        color = typedValue.data;
        rgb = color & 0x00ffffff;
        linkColor = String.format("#%06X", rgb);

        theme.resolveAttribute(R.attr.entryDetailButtonColor, typedValue, true);
        color = typedValue.data;
        rgb = color & 0x00ffffff;
        buttonColor = String.format("#%06X", rgb);

        theme.resolveAttribute(R.attr.entryDetailButtonBorderColor, typedValue, true);
        color = typedValue.data;
        rgb = color & 0x00ffffff;
        buttonBorderColor = String.format("#%06X", rgb);

        // mark article as read
        if (isSingleLayout) {
            // Marking as read writes to the cache, so it runs on the disk executor rather than the
            // UI thread.
            executor.getDiskExecutor().execute(this::markAsRead);
        }

        // detail
        final EntryContentLoader detailLoader = new EntryContentLoader(this, entryId);
        // The first content load starts here, after the colour fields are set, because renderEntry
        // builds its CSS from them.
        detailLoader.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // isSingleLayout is not saved; after recreation it is read again from the host intent.
        outState.putInt("entry_id", entryId);

        outState.putBoolean("is_go_home", isGoHome);

        outState.putString("mBgHexColor", bgColor);
        outState.putString("mTextHexColor", textColor);
        outState.putString("mHeaderHexColor", headerColor);
        outState.putString("mSubHeaderHexColor", subHeaderColor);
        outState.putString("mFeedTitleHexColor", feedTitleColor);
        outState.putString("mLinkHexColor", linkColor);
        outState.putString("mButtonHexColor", buttonColor);
        outState.putString("mBtnBorderHexColor", buttonBorderColor);
    }

    @Override
    public void onPrepareOptionsMenu(@NotNull Menu menu) {
        // Called after invalidateOptionsMenu; renderEntry and toggleBookmark change bookmarkState
        // and then invalidate, so the title and icon here always follow the latest value.
        final MenuItem bookmarkMenuItem = menu.findItem(R.id.menu_toggle_bookmark);
        if (bookmarkMenuItem != null) {
            if (bookmarkState == 1) {
                bookmarkMenuItem
                        .setTitle(R.string.context_toggle_un_bookmark)
                        .setIcon(R.drawable.ic_bookmark_24dp);
            } else {
                bookmarkMenuItem
                        .setTitle(R.string.context_toggle_bookmark)
                        .setIcon(R.drawable.ic_bookmark_outline_24dp);
            }
            AppUtils.tintMenuItem(requireContext(), bookmarkMenuItem);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            reloadEntry();
            return true;
        } else if (item.getItemId() == R.id.menu_toggle_bookmark) {
            // Bookmark toggling writes to the cache, so it goes to a disk executor; toggleBookmark
            // then returns to the UI thread to refresh the menu.
            final TaskExecutors executor = new TaskExecutors();
            executor.getDiskExecutor().execute(this::toggleBookmark);
            return true;
        } else if (item.getItemId() == R.id.menu_share) {
            // Share uses the entry's own URL both as the link and as the URL argument, plus the
            // app scheme string; before the first render these fields are still null.
            final ShareBottomSheet fragment = ShareBottomSheet.newInstance(AppUtils.buildShareArgs(
                    postId,
                    entryTitle,
                    entryUrl,
                    thumbUrl,
                    entryUrl,
                    getString(R.string.scheme_my_app)));
            fragment.show(getChildFragmentManager(), fragment.getTag());
            return true;
        } else if (item.getItemId() == R.id.menu_open_in_browser) {
            // open in browser
            openLinkExternally(entryUrl);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Remote config chooses between handing the URL to an external app or opening it in a browser;
     * every fallback in this class goes through here.
     */
    public final void openLinkExternally(String url) {
        if (AppRemoteConfig.isOpenInExternalApp()) {
            AppUtils.openLinkExternal(requireActivity(), url);
        } else {
            AppUtils.openInBrowser(requireActivity(), url);
        }
    }

    @Override
    public void onResume() {
        // The preference listener is registered on every resume and removed only in onDestroyView.
        super.onResume();
        // register prefs listener
        AppPreferences.registerPrefsListener(requireContext(), preferenceListener);

        // resume ads
        if (adMobView != null) {
            // Only the AdMob banner is resumed and paused here; the other providers' views are
            // left as they are.
            adMobView.resume();
        }
        // context menu and downloads
        if (webView != null) {
            // The context menu and download listener are attached on resume and detached in
            // onStop, so long-presses and downloads only act while the fragment is visible.
            registerForContextMenu(webView);
            webView.setDownloadListener(downloadListener);
        }
    }

    @Override
    public void onPause() {
        if (adMobView != null) {
            adMobView.pause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        // context menu and downloads
        if (webView != null) {
            // The null check is needed because onDetach may already have destroyed the WebView and
            // cleared the field.
            unregisterForContextMenu(webView);
            webView.setDownloadListener(null);
        }
    }

    @Override
    public void onDestroyView() {
        // unregister prefs listener
        AppPreferences.unregisterPrefsListener(requireContext(), preferenceListener);

        // destroy ads
        destroyAds();
        // Ads are destroyed before super so getView() still returns the layout and destroyAds can
        // clear the banner container.
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Loading about:blank first stops any playing media. Removing the chrome client,
        // destroying the WebView and nulling the field then let later null checks see that it is
        // gone.
        try {
            if (webView != null) {
                webView.loadUrl("about:blank");
                webView.setWebChromeClient(null);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception ignore) {
        }
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // menu ops
        setHasOptionsMenu(true);
    }

    /**
     * Triggers onPrepareOptionsMenu so the bookmark item reflects bookmarkState.
     */
    private void invalidateMenu() {
        requireActivity().invalidateOptionsMenu();
    }

    // menu
    private boolean openInBrowserFromMenu(String url, MenuItem item) {
        // Context menu action: opens the image URL in the browser directly, without the
        // remote-config choice used by openLinkExternally.
        if (!TextUtils.isEmpty(url)) {
            AppUtils.openInBrowser(requireActivity(), url);
        }
        // Returning false leaves the click unconsumed, so normal context-item handling can still
        // run.
        return false;
    }

    // save to device
    private boolean saveFromMenu(String url, MenuItem item) {
        // Context menu save: the MIME type and content disposition are both null, so the file name
        // is guessed from the URL alone, and unlike onDownloadStart no MIME type is passed to the
        // download.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final String mimeType = null;
        final String fileName = URLUtil.guessFileName(url, null, mimeType);
        final Bundle args = new Bundle();
        args.putString("b_url", url);
        args.putString("title", fileName);
        AppUtils.startDownload(requireActivity(), args);
        return false;
    }

    private boolean shareFromMenu(String url, MenuItem item) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Title and thumbnail stay empty unless the pressed URL is exactly the entry URL, so
        // shared images carry only their own link.
        String title = "";
        String thumbUrl = "";
        if (url.equals(entryUrl)) {
            // original entry url
            title = entryTitle;
            thumbUrl = this.thumbUrl;
        }
        final ShareBottomSheet fragment = ShareBottomSheet.newInstance(AppUtils.buildShareArgs(
                null,
                title,
                url,
                thumbUrl,
                url,
                getString(R.string.scheme_my_app)));
        fragment.show(getChildFragmentManager(), fragment.getTag());
        return false;
    }

    /**
     * Both branches read and write the host activity's window, so this must run on the UI thread
     * while the fragment is attached, or requireActivity throws.
     */
    private void setFullscreen(boolean fullscreen) {
        final Activity activity = requireActivity();
        if (fullscreen) {
            // hide ui
            mSavedUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            // The current state is captured before any flag changes; the leave branch writes these
            // same values back.
            mSavedNavBarColor = activity.getWindow().getNavigationBarColor();
            mSavedOrientation = activity.getRequestedOrientation();
            // The LayoutParams are edited in place and then reassigned, because the window only
            // applies the flags through setAttributes.
            final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(attrs);

            // hide navigation bar as well
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
            );
            // In fullscreen the navigation bar is black, rotation follows the sensor, and ads are
            // destroyed so they do not sit under the video.
            activity.getWindow().setNavigationBarColor(Color.BLACK);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            destroyAds();
        } else {
            // show ui
            final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // Clearing the same two flags with AND-NOT leaves every other window flag as it was.
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(attrs);

            activity.getWindow().getDecorView().setSystemUiVisibility(mSavedUiVisibility);
            // bring navigation bar back
            activity.getWindow().setNavigationBarColor(mSavedNavBarColor);
            activity.setRequestedOrientation(mSavedOrientation);
            // Ads removed on entering fullscreen are requested again on leaving it, which places a
            // fresh rectangle.
            loadAds();
        }
        // temporary hide banner state
        AppPreferences.setTemporaryHideBanner(activity, fullscreen);
    }

    /**
     * Destroys whichever provider view exists and nulls the field, so later pause, resume and load
     * calls skip it. It also hides the rectangle container. Any failure is swallowed.
     */
    public void destroyAds() {
        try {
            if (adMobView != null) {
                adMobView.destroy();
                adMobView = null;
            }
            if (facebookAdView != null) {
                facebookAdView.destroy();
                facebookAdView = null;
            }
            if (moPubView != null) {
                moPubView.destroy();
                moPubView = null;
            }
            // getView() is null once the view is gone, and then only the ad objects are released.
            if (getView() != null) {
                final RelativeLayout rect = getView().findViewById(R.id.bannerLayoutRectangle);
                if (rect != null) {
                    // remove all
                    rect.removeAllViews();
                }
                getView().findViewById(R.id.bannerRectLayoutContainer).setVisibility(View.GONE);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Places a rectangle ad in this fragment's layout, choosing the provider by the remote-config
     * string.
     */
    public final void loadAds() {
        if (!isAdded() || isRemoving()) {
            return;
        }
        // context and view
        final Context context = requireContext();
        final View view = requireView();

        // Subscribers get no ad, and an unknown provider string also places nothing.
        if (AppPreferences.hasSubscription(context)) {
            return;
        }
        switch (AppRemoteConfig.getAdProvider()) {
            case "admob": {
                // Only the AdMob view is destroyed before it is replaced; the MoPub and Facebook
                // fields are simply overwritten with new views.
                if (adMobView != null) {
                    adMobView.destroy();
                }
                adMobView = new com.google.android.gms.ads.AdView(context);
                String adId = AppRemoteConfig.getAdmobBannerIdRectangleEntryDetail();
                AdBanners.showAdMobRectangle(context, view, adMobView, adId);
                break;
            }
            case "mopub": {
                moPubView = new MoPubView(context);
                String adId = AppRemoteConfig.getMopubBannerIdRectangleEntryDetail();
                AdBanners.showMoPubRectangle(context, view, moPubView, adId);
                break;
            }
            case "facebook": {
                String adId = AppRemoteConfig.getFacebookBannerIdRectangleEntryDetail();
                facebookAdView = new AdView(context, adId, AdSize.RECTANGLE_HEIGHT_250);
                AdBanners.showFacebookRectangle(context, view, facebookAdView);
            }
            break;
            case "appodeal":
                AdBanners.showAppodealRectangle(requireActivity(), view);
                break;
        }
    }

    /**
     * Checks whether the host activity has an interstitial ad ready
     *
     * @param context the activity
     * @return true when ready, otherwise false
     */
    public final boolean isInterstitialLoaded(Activity context) {
        // The passed activity's type picks the cast, but the readiness check then runs on
        // requireActivity(); an activity of any other type yields false.
        if (context != null) {
            if (context instanceof EntryDetailActivity) {
                return ((EntryDetailActivity) requireActivity()).isInterstitialReady();
            } else if (context instanceof EntryDetailsActivity) {
                return ((EntryDetailsActivity) requireActivity()).isInterstitialReady();
            }
        }
        return false;
    }

    @Override
    public void onEntryClick(PagePosition entry) {
        // A related-row tap opens that entry in a new single-layout activity, then shows the
        // current activity's interstitial and finishes it.
        if (entry == null) {
            return;
        }
        final Bundle iBundle = new Bundle();
        // The row's position field is used as the new entry index, which EntryContentLoader then
        // reads as entryId.
        iBundle.putInt("entry_id", entry.position);
        iBundle.putString("title", entry.title);
        iBundle.putString("thumb_url", entry.thumbUrl);
        iBundle.putString("b_url", entry.url);

        final Intent intent = new Intent(requireContext(), EntryDetailActivity.class);
        intent.putExtra("is_single_layout", true);
        intent.putExtra("is_go_home", isGoHome);
        // The new activity is told whether an interstitial is ready here, before
        // closeEntryActivity shows it on this activity.
        final boolean isInterstitialLoaded = isInterstitialLoaded(requireActivity());
        intent.putExtra("is_interstitial_loaded", isInterstitialLoaded);
        intent.putExtra("i_bundle", iBundle);
        startActivity(intent);
        closeEntryActivity(requireActivity());
        requireActivity().finish();
    }


    /**
     * Static bridges that the static WebViewClient classes call with the fragment they got from
     * their weak reference.
     */
    private static boolean handleUrlFor(EntryDetailFragment fragment, String url) {
        return fragment.handleUrl(url);
    }

    private static void handleResourceLoad(EntryDetailFragment fragment, String res) {
        fragment.handleYoutubeUrl(res);
    }

    /**
     * Runs for every resource the WebView loads. Only video-info requests matter: their video_id
     * is pulled out, and if it is 11 characters the entry reloads and the video plays natively.
     */
    public final void handleYoutubeUrl(String url) {
        if (url.contains("youtube.com")) {
            try {
                // The URL is decoded first, so an encoded query such as "video_id%3D" is also
                // matched.
                String decodedUrl = URLDecoder.decode(url, "UTF-8");
                if (decodedUrl.contains("youtube.com/get_video_info")) {
                    final String VIDEO_ID = "video_id=";
                    // Given "...get_video_info?video_id=abcdefghijk&el=x", the start lands just
                    // after "=" and the end at the next "&", giving "abcdefghijk". When no "&"
                    // follows, substring throws and the catch below runs.
                    int startIndex = decodedUrl.indexOf(VIDEO_ID) + VIDEO_ID.length();
                    int endIndex = decodedUrl.indexOf("&", startIndex);
                    String youtubeId = decodedUrl.substring(startIndex, endIndex);
                    // Only 11-character ids play; the reload here resets the page so the embedded
                    // player does not stay loaded behind the native one.
                    if (!(TextUtils.isEmpty(youtubeId) || youtubeId.trim().length() != 11)) {
                        reloadEntry();
                        AppUtils.playYoutubeVideo(requireActivity(), youtubeId, 0);
                    }
                }
            } catch (Exception ignore) {
                // Any decode or parse failure reloads the entry and hands the raw URL to an
                // external app or browser.
                reloadEntry();
                openLinkExternally(url);
            }
        }
    }

    /**
     * WebView navigation hook. Returning true means the WebView must not load the URL because it
     * was handled here; false lets the WebView load it itself.
     */
    public final boolean handleUrl(String url) {
        String host;
        // For strings java.net.URL cannot parse, such as "vnd.youtube:ID", the whole string stands
        // in as the host so the contains checks below still run.
        try {
            URL url1 = new URL(url);
            host = url1.getHost();
        } catch (Exception ignore) {
            host = url;
        }
        // handle youtube
        if (host.contains("youtube.com") || host.contains("youtu.be")
                || url.startsWith("vnd.youtube:")) {
            // try extract video id
            String youtubeId = HtmlUtils.extractYoutubeId(url);
            // For the "vnd.youtube:" scheme, the text after the prefix is taken as the id,
            // replacing whatever extractYoutubeId returned.
            if (url.startsWith("vnd.youtube:")) {
                youtubeId = url.replace("vnd.youtube:", "");
            }
            // An id that is not exactly 11 characters after trimming opens externally instead of
            // in the native player; either way the WebView does not navigate.
            if (!TextUtils.isEmpty(youtubeId) && youtubeId.trim().length() == 11) {
                AppUtils.playYoutubeVideo(requireActivity(), youtubeId, 0);
            } else {
                // open in browser
                openLinkExternally(url);
            }
            return true;
        }

        // links handled by external apps
        if (host.contains("instagram.com")
                || host.contains("twitter.com")
                || url.startsWith("whatsapp://")
                || url.startsWith("mailto:")
                || (url.startsWith("intent://") && url.endsWith("end"))) {
            // Every branch below returns true, and any failure, including no app to receive the
            // intent, falls back to openLinkExternally.
            try {
                // When remote config disables native apps, social and intent links go to the
                // browser or external-app path instead.
                if (AppRemoteConfig.isOpenInNativeApps()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // test instagram
                    if (host.contains("instagram.com")) {
                        // The full app package is tried first and the lite package is set only
                        // when the full one cannot resolve; the lite package is not checked before
                        // startActivity, and a failure there goes to the catch fallback.
                        intent.setPackage("com.instagram.android");
                        final boolean canResolve = AppUtils.canResolveIntent(intent, requireActivity());
                        if (!canResolve) {
                            // instagram lite
                            intent.setPackage("com.instagram.lite");
                        }
                    }
                    // twitter
                    else if (host.contains("twitter.com")) {
                        intent.setPackage("com.twitter.android");
                        final boolean canResolve = AppUtils.canResolveIntent(intent, requireActivity());
                        if (!canResolve) {
                            // twitter lite
                            intent.setPackage("com.twitter.android.lite");
                        }
                    }
                    // whatsapp
                    else if (url.startsWith("whatsapp://")) {
                        intent.setPackage("com.whatsapp");
                        final boolean canResolve = AppUtils.canResolveIntent(intent, requireActivity());
                        if (!canResolve) {
                            // whatsapp business
                            intent.setPackage("com.whatsapp.w4b");
                        }
                    } else if (url.startsWith("mailto:")) { // open mailto links in external app
                        // Mail links use SENDTO so only email apps are offered.
                        intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    } else if (url.startsWith("intent://") && url.endsWith("end")) {
                        // intent://path#Intent;scheme=...;package=...;end
                        final String[] splitString = TextUtils.split(url, "#");
                        final String link = splitString[0];
                        final String linkSuffix = "scheme=";
                        int startIndex = url.indexOf(linkSuffix) + linkSuffix.length();
                        int endIndex = url.indexOf(";", startIndex);
                        final String scheme = url.substring(startIndex, endIndex);

                        final String packageSuffix = "package=";
                        startIndex = url.indexOf(packageSuffix) + packageSuffix.length();
                        endIndex = url.indexOf(";", startIndex);
                        final String packageId = url.substring(startIndex, endIndex);

                        final String targetUrl = scheme + link.substring("intent".length());
                        Uri uri = Uri.parse(targetUrl);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        // The helper receives the rebuilt intent together with the package id read
                        // from the fragment.
                        AppUtils.resolveIntentUrl(requireContext(), intent, packageId);
                    }
                    // One startActivity serves every branch; the instagram, twitter and whatsapp
                    // branches keep the ACTION_VIEW intent built above with a package set.
                    startActivity(intent);
                } else {
                    openLinkExternally(url);
                }
            } catch (Exception ignore) {
                openLinkExternally(url);
            }
            return true;
        }

        // url "whitelist"
        final boolean isUrlToException = AppUtils.isUrlToOverride(url, AppRemoteConfig.getWebviewUrlsToOverrideJson());
        // URLs matched by the remote JSON list load normally inside this WebView.
        if (isUrlToException) {
            // keep loading in the webview
            return false;
        }

        // try to load it as an entry first
        final UrlEntryLoader urlEntryLoader = new UrlEntryLoader(this, url);
        // Every other link is first looked up as a cached entry; UrlEntryLoader opens it natively
        // or, if nothing matches, externally. True stops the WebView meanwhile.
        urlEntryLoader.start();
        return true;
    }

    /**
     * False both when no video is fullscreen and before onCreateView has created the chrome
     * client.
     */
    public boolean isFullscreen() {
        if (chromeClient == null) {
            return false;
        }
        return chromeClient.isFullscreen();
    }

    /**
     * Forces entry reload
     */
    public void reloadEntry() {
        // Each call starts a fresh loader, so rapid reloads can render more than once; each render
        // replaces the whole page.
        final EntryContentLoader detailLoader = new EntryContentLoader(this, entryId);
        detailLoader.start();
    }

    /**
     * Runs on the disk executor: the cache gives a title for entryId, and that single-name list
     * goes to both replace calls with value 0. Failures, such as a detached fragment, are
     * swallowed.
     */
    private void markAsRead() {
        try {
            // cache
            final CacheRepository cacheRepository = ((MyApplication) requireActivity()
                    .getApplicationContext())
                    .getRepository();
            final List<String> pageNames = Collections.singletonList(cacheRepository.getPageTitle(entryId));
            // mark as read cached
            cacheRepository.replaceTags(0, pageNames);
            // Both calls take the same value and list, so the two cache writes stay consistent
            // with each other.
            cacheRepository.replaceItemTags(0, pageNames);
        } catch (Exception ignore) {
        }
    }

    /**
     * Runs off the UI thread: writes the flipped state keyed by entryUrl, then reads the state
     * back by entryId.
     */
    private void toggleBookmark() {
        try {
            // cache
            final CacheRepository cacheRepository = ((MyApplication) requireContext()
                    .getApplicationContext())
                    .getRepository();
            // toggle
            cacheRepository.replacePageTags(bookmarkState == 1 ? 0 : 1, Collections.singletonList(entryUrl));
            // The state is re-read from the cache rather than flipped locally, so the menu shows
            // what was actually stored.
            bookmarkState = cacheRepository.getPageByIndex(entryId).bookmarkState;
            // Menu invalidation has to happen on the UI thread, so it is posted back from the disk
            // thread.
            requireActivity().runOnUiThread(this::invalidateMenu);
        } catch (Exception ignore) {
        }
    }

    /**
     * Rebuilds customCss from the theme colour fields plus a body font size; renderEntry appends
     * its own rules after this call, so the order matters.
     */
    public final void buildCustomCss() {
        // theme colors
        customCss = ("body {background:" + bgColor + "!important;color:" + textColor + "!important;}")
                .concat(".header_x a,h1,h2,h3,h4,h5,h6{color:" + headerColor + "!important;}")
                .concat(".subheader_x{color:" + subHeaderColor + "!important;}")
                .concat(".subheader_x #feedTitle{color:" + feedTitleColor + "!important;}")
                .concat(".content_x a{color:" + textColor + ";text-decoration: underline;text-decoration-color:" + linkColor + ";}")
                .concat(".buttonVisitWeb{border-color:" + buttonBorderColor + ";color:" + buttonColor + "!important;}");
        // font size by preference position
        int pos = Integer.parseInt(AppPreferences.getEntryDetailFontSize(requireContext()));
        // The font preference is a stored string index. "1" on a phone gives 16px, and on a tablet
        // 24px. A number outside 0 to 4 falls to the default and gets case 2's sizes, 18px or
        // 26px. A non-numeric value makes parseInt throw.
        switch (pos) {
            case 0:
                if (AppUtils.isTablet(requireContext())) {
                    customCss += "body{font-size:22px;}";
                } else {
                    customCss += "body{font-size:14px;}";
                }
                break;
            case 1:
                if (AppUtils.isTablet(requireContext())) {
                    customCss += "body{font-size:24px;}";
                } else {
                    customCss += "body{font-size:16px;}";
                }
                break;
            default:
            case 2:
                if (AppUtils.isTablet(requireContext())) {
                    customCss += "body{font-size:26px;}";
                } else {
                    customCss += "body{font-size:18px;}";
                }
                break;
            case 3:
                if (AppUtils.isTablet(requireContext())) {
                    customCss += "body{font-size:28px;}";
                } else {
                    customCss += "body{font-size:20px;}";
                }
                break;
            case 4:
                if (AppUtils.isTablet(requireContext())) {
                    customCss += "body{font-size:30px;}";
                } else {
                    customCss += "body{font-size:24px;}";
                }
                break;
        }

        // The string always holds at least the colour rules here, so this only guards against an
        // all-blank result.
        if (TextUtils.isEmpty(customCss.trim())) {
            customCss = "";
        }
    }

    /**
     * Called at the end of each render, so the related list and ad arrive after a delay set in
     * remote config rather than with the page.
     */
    public final void scheduleRelatedLoad() {
        if (!isAdded() || isRemoving()) {
            return;
        }
        // delay loading related entries
        long millis = AppRemoteConfig.getFooterDelayMillis();
        // The delayed task runs on the main looper, and loadRelatedEntries checks isAdded again
        // because the fragment may have left during the delay.
        new Handler(Looper.getMainLooper()).postDelayed(() -> loadRelatedEntries(), millis);
    }

    private void loadRelatedEntries() {
        try {
            if (!isAdded() || isRemoving()) {
                return;
            }
            // The social buttons stay hidden until this delayed step runs.
            if (socialButtonsContainer != null) {
                socialButtonsContainer.setVisibility(View.VISIBLE);
            }

            // load ads
            loadAds();

            // related
            final RelatedEntriesLoader relatedEntriesLoader = new RelatedEntriesLoader(this);
            relatedEntriesLoader.start();

        } catch (Exception ignore) {
        }
    }

    /**
     * Hands the recommended title view to the list, which uses it alongside the rows.
     */
    public final void setupRelatedList(RecyclerView.Adapter<?> adapter) {
        relatedList.setLayoutManager(new LinearLayoutManager(requireContext()));
        relatedList.setItemAnimator(new DefaultItemAnimator());
        relatedList.setAdapter(adapter);
        // add title
        relatedList.setRecommendedTitleView(recommendedTitle);
    }

    /**
     * Shows the host activity's interstitial before it finishes; hosts of any other type show
     * nothing.
     */
    public final void closeEntryActivity(Activity activity) {
        if (activity != null) {
            if (activity instanceof EntryDetailActivity) {
                ((EntryDetailActivity) activity).showInterstitialAd();
            } else if (activity instanceof EntryDetailsActivity) {
                ((EntryDetailsActivity) activity).showInterstitialAd();
            }
        }
    }

    /**
     * Runs a clicked link through the cache: a matching cached entry opens natively, and anything
     * else goes outside the app.
     */
    public static class UrlEntryLoader {
        public final String url;
        /**
         * The weak reference lets the fragment be collected while a lookup is still running.
         */
        public final WeakReference<EntryDetailFragment> fragmentRef;

        public UrlEntryLoader(EntryDetailFragment fragment, String url) {
            fragmentRef = new WeakReference<>(fragment);
            this.url = url;
        }

        /**
         * The lookup goes to the disk executor; a collected or detached fragment means nothing
         * starts.
         */
        public void start() {
            try {
                final EntryDetailFragment fragment = fragmentRef.get();
                if (fragment == null || !fragment.isAdded()) {
                    return;
                }
                fragment.executor.getDiskExecutor().execute(() -> fetchAndDeliver(fragment));
            } catch (Exception ignore) {
            }
        }

        private void fetchAndDeliver(EntryDetailFragment fragment) {
            try {
                final PagePosition position = fetchEntry();
                // After the disk read the fragment may have detached or its activity may be
                // finishing, and then the result is dropped.
                if (!fragment.isAdded() || fragment.requireActivity().isFinishing()) {
                    return;
                }
                fragment.requireActivity().runOnUiThread(() -> deliverEntry(position));
            } catch (Exception ignore) {
            }
        }

        /**
         * Returns null when the fragment is gone or the lookup fails; null later leads to the
         * external-open path.
         */
        @Nullable
        public final PagePosition fetchEntry() {
            try {
                final EntryDetailFragment fragment = fragmentRef.get();
                if (fragment == null || !fragment.isAdded()) {
                    return null;
                }
                final CacheRepository repository = ((MyApplication) fragment.requireActivity().getApplicationContext()).getRepository();
                String url = this.url;
                // look up with http scheme
                if (!TextUtils.isEmpty(url) && url.startsWith("https://")) {
                    url = "http://" + url.substring("https://".length());
                }
                return repository.getPageByName(url);
            } catch (Exception ignore) {
            }
            return null;
        }

        private void deliverEntry(PagePosition position) {
            openEntryScreen(position);
        }

        /**
         * Runs on the UI thread: with no match, or a match whose URL equals the current entry
         * ignoring case, the original URL opens externally.
         */
        public final void openEntryScreen(PagePosition etp) {
            try {
                final EntryDetailFragment fragment = fragmentRef.get();
                if (fragment == null || !fragment.isAdded() || fragment.isRemoving()) {
                    return;
                }
                try {
                    // Checking the current entry's URL keeps a link to the same article from
                    // reopening it natively.
                    if (etp == null || etp.url.equalsIgnoreCase(fragment.entryUrl)) {
                        // is same entry
                        fragment.openLinkExternally(url);
                        return;
                    }
                    // open the matching entry
                    final Bundle iBundle = new Bundle();
                    // The match's position becomes the new activity's entry index; its post id,
                    // title, thumbnail and URL travel in the same bundle.
                    iBundle.putInt("entry_id", etp.position);
                    iBundle.putString("post_id", etp.postId);
                    iBundle.putString("title", etp.title);
                    iBundle.putString("thumb_url", etp.thumbUrl);
                    iBundle.putString("b_url", etp.url);

                    final Intent intent = new Intent(fragment.requireContext(), EntryDetailActivity.class);
                    intent.putExtra("i_bundle", iBundle);
                    intent.putExtra("is_single_layout", true);

                    intent.putExtra("is_go_home", fragment.isGoHome);
                    // Interstitial readiness is read before closeEntryActivity shows it, so the
                    // new activity knows whether one was available.
                    final boolean isInterstitialLoaded = fragment.isInterstitialLoaded(fragment.requireActivity());
                    intent.putExtra("is_interstitial_loaded", isInterstitialLoaded);
                    fragment.startActivity(intent);
                    // The current activity shows its interstitial and finishes, so the new entry
                    // replaces it rather than stacking on top.
                    fragment.closeEntryActivity(fragment.requireActivity());
                    fragment.requireActivity().finish();
                } catch (Exception ignore) {
                    // If building or starting the new activity fails, the clicked URL still opens
                    // externally.
                    fragment.openLinkExternally(url);
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Loads one entry by index from the cache and renders it into the fragment's WebView; used for
     * the first load and for every reload.
     */
    public static class EntryContentLoader {
        public final WeakReference<EntryDetailFragment> fragmentRef;
        public final int entryId;

        public EntryContentLoader(EntryDetailFragment fragment, int entryId) {
            fragmentRef = new WeakReference<>(fragment);
            this.entryId = entryId;
        }

        /**
         * Same disk-then-UI handoff as UrlEntryLoader; nothing starts if the fragment is gone or
         * detached.
         */
        public void start() {
            try {
                final EntryDetailFragment fragment = fragmentRef.get();
                if (fragment == null || !fragment.isAdded()) {
                    return;
                }
                fragment.executor.getDiskExecutor().execute(() -> fetchAndDeliver(fragment));
            } catch (Exception ignore) {
            }
        }

        private void fetchAndDeliver(EntryDetailFragment fragment) {
            try {
                final PagePosition position = fetchEntry();
                if (!fragment.isAdded() || fragment.requireActivity().isFinishing()) {
                    return;
                }
                fragment.requireActivity().runOnUiThread(() -> deliverEntry(position));
            } catch (Exception ignore) {
            }
        }

        @Nullable
        public final PagePosition fetchEntry() {
            try {
                final EntryDetailFragment fragment = fragmentRef.get();
                if (fragment == null || !fragment.isAdded()) {
                    return null;
                }
                final CacheRepository repository = ((MyApplication) fragment.requireActivity().getApplicationContext()).getRepository();
                // Returns null when no cached row has this index, and renderEntry then leaves the
                // page as it is.
                return repository.getPageByIndex(entryId);
            } catch (Exception ignore) {
            }
            return null;
        }

        private void deliverEntry(PagePosition endPointEntry) {
            renderEntry(endPointEntry);
        }

        /**
         * Runs on the UI thread. It copies the entry fields into the fragment, builds header HTML
         * and CSS, prunes the content with jsoup and loads the result, then schedules related
         * entries. Any exception aborts the render silently.
         */
        public final void renderEntry(PagePosition endPointEntry) {
            if (endPointEntry == null) {
                return;
            }
            try {
                final EntryDetailFragment fragment = fragmentRef.get();
                if (fragment == null || !fragment.isAdded() || fragment.isRemoving()) {
                    return;
                }
                final Context context = fragment.requireContext();

                fragment.entryTitle = endPointEntry.title;
                try {
                    // An empty title falls back to the platform "untitled" string with angle
                    // brackets stripped.
                    if (TextUtils.isEmpty(fragment.entryTitle)) {
                        fragment.entryTitle = context.getString(android.R.string.untitled);
                        fragment.entryTitle = fragment.entryTitle.replace("<", "").replace(">", "");
                    }
                } catch (Exception ignore) {
                }
                fragment.postId = endPointEntry.postId;
                fragment.entryUrl = endPointEntry.url;
                fragment.thumbUrl = endPointEntry.thumbUrl;

                final String entryContent = endPointEntry.content;
                final String feedTitle = endPointEntry.feedTitle;
                final String entryAuthor = endPointEntry.author;
                String entryDate = endPointEntry.dateText;
                final long timestamp = endPointEntry.timestamp;

                // The visit-website button shows only when both the remote flag and the entry's
                // own flag (value 1) allow it.
                final boolean visitWebsite = AppRemoteConfig.isVisitWebsite() && endPointEntry.visitWebsite == 1;

                fragment.bookmarkState = endPointEntry.bookmarkState;
                // The bookmark state has just changed, so the menu is invalidated to redraw its
                // icon.
                fragment.invalidateMenu();
                String baseUrl = null;
                // A URL that cannot be parsed leaves baseUrl null and fragment.baseUrl unchanged.
                // The page then loads with a null base, and the full-image step below is skipped.
                try {
                    URL url = new URL(fragment.entryUrl);
                    baseUrl = url.getProtocol() + "://" + url.getHost();
                    fragment.baseUrl = baseUrl;
                } catch (Exception ignore) {
                }

                try {
                    // A non-zero timestamp becomes relative text in abbreviated form, counted in
                    // seconds or coarser from now. Otherwise the stored date text is reformatted,
                    // and kept as it is when formatting yields nothing.
                    if (timestamp != 0) {
                        final long now = System.currentTimeMillis();
                        CharSequence relativeDateText = DateUtils.getRelativeTimeSpanString(timestamp, now, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL);
                        if (!TextUtils.isEmpty(relativeDateText)) {
                            entryDate = relativeDateText.toString();
                        }
                    } else {
                        // try format date
                        String date = DateUtils2.formatRelative(entryDate);
                        if (!TextUtils.isEmpty(date)) {
                            entryDate = date;
                        }
                    }
                } catch (Exception ignore) {
                }

                // Each header part is HTML-escaped and wrapped in its own id'd span; an empty
                // value becomes an empty string so it drops out of the join below.
                String feedTitleHtml = "";
                if (!TextUtils.isEmpty(feedTitle)) {
                    feedTitleHtml = "<span id=\"feedTitle\">" + TextUtils.htmlEncode(feedTitle) + "</span>";
                }
                // Shown only when remote config allows it and a feed title exists.
                boolean showFeedTitle = AppRemoteConfig.isShowFeedTitle() && !TextUtils.isEmpty(feedTitleHtml);

                String entryAuthorHtml = "";
                if (!TextUtils.isEmpty(entryAuthor)) {
                    entryAuthorHtml = "<span id=\"entryAuthor\">" + TextUtils.htmlEncode(entryAuthor) + "</span>";
                }
                String entryDateHtml = "";
                if (!TextUtils.isEmpty(entryDate)) {
                    entryDateHtml = "<span id=\"entryDate\">" + TextUtils.htmlEncode(entryDate) + "</span>";
                }

                String subheader;
                // With feed "F", author "A" and date "D", the parts join as F / A / D; without an
                // author, F / D.
                if (showFeedTitle) {
                    if (!TextUtils.isEmpty(entryAuthorHtml)) {
                        subheader = String.format("%s%s%s%s%s", feedTitleHtml, "<span> / </span>", entryAuthorHtml, "<span> / </span>", entryDateHtml);
                    } else {
                        subheader = String.format("%s%s%s", feedTitleHtml, "<span> / </span>", entryDateHtml);
                    }
                } else {
                    // Without the feed title, only the date is shown, even when an author exists.
                    subheader = String.format("%s", entryDateHtml);
                }
                // custom css
                fragment.buildCustomCss();
                // rtl support
                if (AppRemoteConfig.isCheckRtl()) {
                    // The title is checked together with the body text so short entries still get
                    // a direction; jsoup strips the tags first.
                    try {
                        String contentText = entryContent + fragment.entryTitle;
                        String textOnly = org.jsoup.Jsoup.parse(contentText).body().text();
                        // detect BiDi status of text
                        Bidi bidi = new Bidi(textOnly, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
                        // RTL applies when all text is right-to-left, or when it is mixed and the
                        // paragraph base is not left-to-right; && binds tighter than ||.
                        if (bidi.isRightToLeft() || bidi.isMixed() && !bidi.baseIsLeftToRight()) {
                            // is the paragraph mostly in right-to-left ranges ?
                            fragment.customCss = fragment.customCss + "body{direction:rtl;text-align:right;unicode-bidi:normal;}";
                            // force rtl layout for webview
                            fragment.webView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                        }
                    } catch (Exception ignore) {
                    }
                }
                // content image shadow / rounded
                if (AppRemoteConfig.isContentImgShadowed()) {
                    // These rules are appended after buildCustomCss, so they reach the page
                    // through the same CSS string.
                    fragment.customCss = fragment.customCss + ".content_x img{border-radius:3px !important;}";
                    fragment.customCss = fragment.customCss + ".content_x img{box-shadow: 0 1px 3px rgba(0, 0, 0, 0.12), 0 1px 2px rgba(0, 0, 0, 0.24) !important;}";
                }
                if (AppRemoteConfig.isContentCentered()) {
                    // centered text
                    fragment.customCss = fragment.customCss + ".content_x{text-align:center !important;}";
                }
                // Hides the visit-website block by CSS instead of leaving it out of the HTML.
                if (!visitWebsite) {
                    fragment.customCss = fragment.customCss + ".bodywrap_x #visitWeb{display:none !important;}";
                }
                // customCss is passed here complete, so every CSS change must come before this
                // call.
                final String html = HtmlUtils.buildEntryHtml(fragment.entryTitle,
                        subheader, fragment.entryUrl,
                        entryContent,
                        fragment.customCss,
                        context.getString(R.string.browse_visit_website));

                // The built page is parsed again so images can be pruned before it is rendered.
                final org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(html, "", Parser.htmlParser());

                // remove the entry thumbnail image from the content
                if (fragment.isSingleLayout && !TextUtils.isEmpty(fragment.thumbUrl)) {
                    // The thumbnail is removed only in single layout, using a contains match on
                    // src.
                    doc.body().select("img[src*=" + fragment.thumbUrl + "]").remove();
                }

                // remove img elements
                final String imgContainSrcJson = AppRemoteConfig.getImageSrcContainsJson();
                if (!TextUtils.isEmpty(imgContainSrcJson)) {
                    Gson gson = new Gson();
                    final ItemList list = gson.fromJson(imgContainSrcJson, ItemList.class);
                    if (list != null && list.items != null && !list.items.isEmpty()) {
                        for (final String property : list.items) {
                            if (property.equalsIgnoreCase("file:///")) {
                                continue;
                            }
                            doc.body().select("img[src*=" + property + "]").remove();
                        }
                    }
                }

                // if any image src ends with...
                final String imgEndsSrcJson = AppRemoteConfig.getImageSrcEndsWithJson();
                // Same idea with a suffix match: an image whose src ends with a listed value is
                // removed.
                if (!TextUtils.isEmpty(imgEndsSrcJson)) {
                    Gson gson = new Gson();
                    final ItemList list = gson.fromJson(imgEndsSrcJson, ItemList.class);
                    if (list != null && list.items != null && !list.items.isEmpty()) {
                        for (final String property : list.items) {
                            doc.body().select("img[src$=" + property + "]").remove();
                        }
                    }
                }

                // full image urls
                if (baseUrl != null && !TextUtils.isEmpty(baseUrl)) {
                    String siteBaseUrlName = baseUrl;

                    if (siteBaseUrlName.startsWith("https://")) {
                        siteBaseUrlName = siteBaseUrlName.substring("https://".length());
                    } else if (siteBaseUrlName.startsWith("http://")) {
                        siteBaseUrlName = siteBaseUrlName.substring("http://".length());
                    }
                    // Selects images whose direct parent is a link into the same site; each one is
                    // replaced by a bare copy, so tapping it no longer navigates.
                    final ArrayList<Element> linkImages = doc.body().select("a[href*=" + siteBaseUrlName + "] > img");
                    if (!linkImages.isEmpty()) {
                        for (Element element : linkImages) {
                            String absUrl = element.attr("src");
                            // Images with a local file src keep their link wrapper.
                            if (absUrl.startsWith("file:///")) {
                                continue;
                            }
                            // The copy keeps only src and an empty alt; other attributes, such as
                            // width, are not carried over.
                            String splashImageTemplate = "<" + "img src=\"" + absUrl + "\" alt=\"\">";
                            element.parent().before(splashImageTemplate);
                            // The wrapper is removed after the bare copy is inserted before it, so
                            // the image keeps its place in the flow.
                            element.parent().remove();
                        }
                    }
                }
                // support darkmode twitters
                if (AppUtils.isDarkTheme(context)) {
                    // In dark theme, embedded tweet blockquotes get data-theme="dark" so their
                    // widget script renders dark.
                    doc.body().select("blockquote[class*=\"twitter\"]").attr("data-theme", "dark");
                }
                // The base URL lets relative links and images resolve against the entry's site.
                final String modHtml = doc.html();

                // render html
                fragment.webView.loadDataWithBaseURL(baseUrl, modHtml, "text/html", "UTF-8", null);

                // init related stories loader
                fragment.scheduleRelatedLoad();

            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Finds up to five cached entries related to the current entry URL and shows them in the
     * related list.
     */
    public static class RelatedEntriesLoader {
        public final WeakReference<EntryDetailFragment> fragmentRef;

        public RelatedEntriesLoader(EntryDetailFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Started from loadRelatedEntries after the delay, once entryUrl has been set by a render.
         */
        public void start() {
            try {
                final EntryDetailFragment fragment = fragmentRef.get();
                if (fragment == null || !fragment.isAdded()) {
                    return;
                }
                // load related entries
                fragment.executor.getDiskExecutor().execute(() -> fetchAndDeliver(fragment));
            } catch (Exception ignore) {
            }
        }

        /**
         * The query runs on the disk thread, and the list is delivered on the UI thread only while
         * the fragment is attached and its activity is not finishing.
         */
        private void fetchAndDeliver(EntryDetailFragment fragment) {
            try {
                final List<PagePosition> related = fetchRelated();
                if (!fragment.isAdded() || fragment.requireActivity().isFinishing()) {
                    return;
                }
                fragment.requireActivity().runOnUiThread(() -> deliverRelated(related));
            } catch (Exception ignore) {
            }
        }

        /**
         * Returns null when the fragment is detached or removing, or when a query throws.
         */
        public final List<PagePosition> fetchRelated() {
            try {
                final EntryDetailFragment fragment = fragmentRef.get();
                if (fragment == null || !fragment.isAdded() || fragment.isRemoving()) {
                    return null;
                }
                final CacheRepository repository = ((MyApplication) fragment.requireActivity()
                        .getApplicationContext())
                        .getRepository();
                // find related
                final int limit = 5;
                // The first query matches by name and id with a limit of 5.
                List<PagePosition> related = repository.getDatabase().getEntryDao().getPagesByNameAndId(fragment.entryUrl, limit);
                // too few found, use the fallback query
                if (related != null && related.size() < 2) {
                    // Fewer than two results (zero or one) triggers the fallback query with the
                    // same limit; a null first result skips the fallback and is returned as null.
                    related = repository.getDatabase().getEntryDao().getPagesByNameLimit(fragment.entryUrl, limit);
                }
                return related;
            } catch (Exception ignore) {
            }
            return null;
        }

        private void deliverRelated(List<PagePosition> related) {
            showRelated(related);
        }

        /**
         * A null or empty list leaves the adapter unchanged, so rows from an earlier render stay
         * visible.
         */
        public final void showRelated(List<PagePosition> po) {
            try {
                if (po == null || po.isEmpty()) {
                    return;
                }
                final EntryDetailFragment fragment = fragmentRef.get();
                if (fragment == null || !fragment.isAdded() || fragment.isRemoving()) {
                    return;
                }
                // The adapter is cleared and refilled with the whole list, and a full data-set
                // change redraws every row.
                fragment.relatedAdapter.clearEntries();
                fragment.relatedAdapter.setEntries(po);
                fragment.relatedAdapter.notifyDataSetChanged();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Client for WebViews where AppUtils.isModernWebView is false, using the string-URL overloads.
     */
    public static class LegacyEntryWebViewClient extends WebViewClient {
        public final WeakReference<EntryDetailFragment> fragmentRef;

        public LegacyEntryWebViewClient(EntryDetailFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Every resource URL, not just navigations, goes to handleYoutubeUrl while the fragment is
         * attached.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            final EntryDetailFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                handleResourceLoad(fragment, url);
            }
            super.onLoadResource(view, url);
        }

        /**
         * Returns handleUrl's decision while attached; a detached fragment leaves the decision to
         * the default client.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final EntryDetailFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                return handleUrlFor(fragment, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Client for modern WebViews, using the WebResourceRequest overload of
     * shouldOverrideUrlLoading.
     */
    public static class EntryWebViewClient extends WebViewClient {
        public final WeakReference<EntryDetailFragment> fragmentRef;

        public EntryWebViewClient(EntryDetailFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * The request URL is converted to a string so the same handleUrl path serves both clients.
         */
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            final EntryDetailFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                String url = request.getUrl().toString();
                return handleUrlFor(fragment, url);
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        /**
         * Resource loads go to handleYoutubeUrl just as in the legacy client.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            final EntryDetailFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                handleResourceLoad(fragment, url);
            }
            super.onLoadResource(view, url);
        }
    }

}
