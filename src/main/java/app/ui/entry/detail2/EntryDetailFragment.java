/*
 * Renders one feed entry as styled HTML in a WebView and routes the link, media and download
 * events that come from that page. Arguments and saved state fill the entry fields in
 * onCreateView, and onViewCreated turns theme attributes into hex colors before the first
 * loadContent. loadContent rebuilds the style sheet from those colors and the font preference,
 * wraps the entry through HtmlUtils, strips unwanted images with jsoup and loads the result. The
 * two WebViewClient subclasses hold the fragment only weakly and forward page navigation to
 * shouldOverrideUrl and resource loads to handleYoutube. Preference changes, the refresh menu item
 * and some video resource loads all call loadContent again.
 */
package app.ui.entry.detail2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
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
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.caldatec.app.R;
import com.google.gson.Gson;

import app.core.AppRemoteConfig;
import app.feed.HtmlUtils;
import app.remote.dto.ItemList;
import app.ui.fragments.GatedFragment;
import app.ui.fragments.ShareBottomSheet;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DateUtils2;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLDecoder;
import java.text.Bidi;
import java.util.Arrays;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

import org.jetbrains.annotations.NotNull;

@SuppressLint("SetJavaScriptEnabled")
public class EntryDetailFragment extends GatedFragment {
    /**
     * Entry data copied from the arguments bundle in onCreateView; each field stays at its default
     * until then.
     */
    public String postId = null;
    public String title;
    public String date;
    /**
     * Zero means no timestamp was passed, because Bundle.getLong returns 0 for a missing key, and
     * loadContent then formats the date string instead.
     */
    public long dateMillis;
    public String content;
    public String thumbUrl;
    public String url;
    public String baseUrl = "";
    public WebView webView;
    public Bundle arguments;
    public LinearLayout socialButtonsContainer;
    /**
     * Rebuilt from scratch by buildStyleSheet on every loadContent, so the rules that loadContent
     * appends do not pile up across reloads.
     */
    public String styleSheet;

    /**
     * "#RRGGBB" strings resolved from theme attributes in onViewCreated and written into the CSS
     * by buildStyleSheet.
     */
    public String backgroundHexColor = "";
    public String textHexColor = "";
    public String headerHexColor = "";
    public String subHeaderHexColor = "";
    public String feedTitleHexColor = "";
    public String linkHexColor = "";
    public String buttonHexColor = "";
    public String buttonBorderHexColor = "";


    /**
     * The bundle is read back in onCreateView under keys such as "post_id", "title",
     * "date_millis", "content", "thumb" and "b_url".
     */
    public static EntryDetailFragment newInstance(Bundle arguments) {
        EntryDetailFragment fragment = new EntryDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Needs the theme colors set by onViewCreated and a live context, because buildStyleSheet and
     * the dark-theme check call requireContext.
     */
    public final void loadContent() {

        buildStyleSheet();
        try {
            // A malformed or null url throws here, and baseUrl then keeps its previous value,
            // which is "" on the first load.
            URL aURL = new URL(url);
            baseUrl = aURL.getProtocol() + "://" + aURL.getHost();
        } catch (Exception ignored) {
        }
        String displayDate = date;
        try {
            // With a timestamp, the date shows as a relative span such as "2 hours ago" measured
            // from now. Otherwise DateUtils2 formats the raw string, and the raw string is kept if
            // that result is empty or the call throws.
            if (dateMillis != 0) {
                CharSequence ago = DateUtils.getRelativeTimeSpanString(dateMillis,
                        System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
                if (!TextUtils.isEmpty(ago)) {
                    displayDate = ago.toString();
                }
            } else {
                String timeAgoOrFormatted = DateUtils2.formatDate(date);
                if (!TextUtils.isEmpty(timeAgoOrFormatted)) {
                    displayDate = timeAgoOrFormatted;
                }
            }

        } catch (Exception ignored) {
        }
        displayDate = TextUtils.isEmpty(displayDate) ? "" : "<span id=\"entryDate\">" + displayDate + "</span>";
        String htmlDate = String.format("%s", displayDate);
        String visitWeb = getString(R.string.browse_visit_website);
        // Direction is detected on the plain text of content and title. Bidi's default-LTR mode
        // takes the base direction from the first strong character, so text that opens with a
        // Hebrew letter counts as RTL and gets the rtl rule plus an RTL layout direction.
        if (AppRemoteConfig.isCheckRtl()) {
            try {
                String html = Jsoup.parse(content + title).body().text();
                Bidi bidi = new Bidi(html, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
                if (bidi.isRightToLeft() || bidi.isMixed() && !bidi.baseIsLeftToRight()) {
                    styleSheet += "body{direction:rtl;text-align:right;unicode-bidi:normal;}";
                    webView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }
            } catch (Exception ignored) {
            }
        }
        // Each loadContent rebuilds the sheet first, so these appended rules appear once per load.
        styleSheet += ".bodywrap_x #visitWeb{display:none !important;}";
        if (AppRemoteConfig.isContentImgShadowed()) {
            styleSheet += ".content_x img{border-radius:3px !important;}";
            styleSheet += ".content_x img{box-shadow: 0 1px 3px rgba(0, 0, 0, 0.12), 0 1px 2px rgba(0, 0, 0, 0.24) !important;}";
        }
        // The empty base URI means jsoup resolves no relative links. The page base is applied
        // later by loadDataWithBaseURL.
        Document doc = Jsoup.parse(
                HtmlUtils.buildEntryHtml(
                        title, htmlDate, url, content, styleSheet, visitWeb
                ),
                "", Parser.htmlParser());
        // Remove images whose src contains the thumbnail url
        if (!TextUtils.isEmpty(thumbUrl))
            doc.body().select("img[src*=" + thumbUrl + "]").remove();

        String imgSrcStr = AppRemoteConfig.getImageSrcContainsJson();
        if (!TextUtils.isEmpty(imgSrcStr)) {
            ItemList list = new Gson().fromJson(imgSrcStr, ItemList.class);
            if (list != null && list.items != null && !list.items.isEmpty()) {
                for (String str : list.items) {
                    if (!str.equalsIgnoreCase("file:///")) {
                        doc.body().select("img[src*=" + str + "]").remove();
                    }
                }
            }
        }

        // A second remote list matches on the end of src, for example an entry ".gif" drops every
        // image whose src ends in .gif. No entry is skipped here.
        String imgSrcStr2 = AppRemoteConfig.getImageSrcEndsWithJson();
        if (!TextUtils.isEmpty(imgSrcStr2)) {
            ItemList list = new Gson().fromJson(imgSrcStr2, ItemList.class);
            if (list != null && list.items != null && !list.items.isEmpty()) {
                for (String str : list.items) {
                    doc.body().select("img[src$=" + str + "]").remove();
                }
            }
        }

        // Embedded tweet blockquotes get data-theme="dark" so they match the dark app theme.
        if (AppUtils.isDarkTheme(requireContext())) {
            doc.body().select("blockquote[class*=\"twitter\"]").attr("data-theme", "dark");
        }
        String html = doc.html();
        // webView is null after onDestroyView or onDetach, and the load is then skipped. The
        // delayed reveal below is still posted and checks isAdded itself.
        if (webView != null) {
            webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
        }
        showWebViewDelayed();
    }

    // Intercepts YouTube video info requests and plays the video directly
    public final void handleYoutube(String str) {
        // Called by both WebViewClients for every resource the page loads, so it must be cheap for
        // the common case of non-matching URLs.
        if (str.contains("youtube.com")) {
            try {
                String url = URLDecoder.decode(str, "UTF-8");
                if (url.contains("youtube.com/get_video_info")) {
                    String videoId;
                    // Adding 9 skips past "video_id=". For
                    // "...get_video_info?video_id=abcdefghijk&el=x" the id runs from there up to
                    // the next "&", giving "abcdefghijk". If no "&" follows, indexOf returns -1,
                    // substring throws, and the catch branch opens the raw URL outside instead.
                    final int videoIdPos = url.indexOf("video_id=") + 9;
                    final int nextAndSignPos = url.indexOf("&", videoIdPos);
                    videoId = url.substring(videoIdPos, nextAndSignPos);
                    // Only an 11-character id is treated as valid. The entry is rendered again and
                    // then the id goes to the app's player.
                    if (!TextUtils.isEmpty(videoId) && videoId.trim().length() == 11) {
                        loadContent();
                        AppUtils.playYoutubeVideo(requireActivity(), videoId, 0);
                    }
                }
            } catch (Exception ignored) {
                loadContent();
                openExternal(str);
            }
        }
    }

    /**
     * Remote config decides whether links open in the in-app custom browser or in the system
     * browser.
     */
    public final void openExternal(String url) {
        if (AppRemoteConfig.isUseCustomWebview()) {
            AppUtils.openInCustomBrowser(requireActivity(), url);
        } else {
            AppUtils.openInBrowser(requireActivity(), url);
        }
    }

    /**
     * Builds the CSS from the eight hex color fields, so it gives useful colors only after
     * onViewCreated has resolved them.
     */
    public final void buildStyleSheet() {
        styleSheet = "body {background:" + backgroundHexColor + "!important;color:" + textHexColor + "!important;}";
        styleSheet += ".header_x a,h1,h2,h3,h4,h5,h6{color:" + headerHexColor + "!important;}";
        styleSheet += ".subheader_x{color:" + subHeaderHexColor + "!important;}";
        styleSheet += ".subheader_x #feedTitle{color:" + feedTitleHexColor + "!important;}";
        styleSheet += ".content_x a{color:" + textHexColor + ";text-decoration: underline;"
                + "text-decoration-color:" + linkHexColor + ";}";
        styleSheet += ".buttonVisitWeb{border-color:" + buttonBorderHexColor + ";color:" + buttonHexColor + "!important;}";
        // The preference holds a size index as a string. Each index has one pixel size for tablets
        // and one for phones.
        int fontSize = Integer.parseInt(AppPreferences.getEntryDetailFontSize(requireContext()));
        // For example "3" on a phone gives 20px and "0" on a tablet gives 22px. Index 2, or any
        // value not listed, falls to the default of 18px on a phone or 26px on a tablet.
        switch (fontSize) {
            case 1:
                if (AppUtils.isTablet(requireContext())) {
                    styleSheet += ("body{font-size:24px;}");
                } else {
                    styleSheet += ("body{font-size:16px;}");
                }
                break;
            case 0:
                if (AppUtils.isTablet(requireContext())) {
                    styleSheet += ("body{font-size:22px;}");
                } else {
                    styleSheet += ("body{font-size:14px;}");
                }
                break;
            case 3:
                if (AppUtils.isTablet(requireContext())) {
                    styleSheet += ("body{font-size:28px;}");
                } else {
                    styleSheet += ("body{font-size:20px;}");
                }
                break;
            case 4:
                if (AppUtils.isTablet(requireContext())) {
                    styleSheet += ("body{font-size:30px;}");
                } else {
                    styleSheet += ("body{font-size:24px;}");
                }
                break;
            default:
                if (AppUtils.isTablet(requireContext())) {
                    styleSheet += ("body{font-size:26px;}");
                } else {
                    styleSheet += ("body{font-size:18px;}");
                }
                break;
        }
        styleSheet = TextUtils.isEmpty(styleSheet.trim()) ? "" : styleSheet;
    }

    /**
     * Returns true when the fragment handled the URL itself, so the WebView does not navigate.
     * Returns false only for URLs on the remote override list, which then load inside the WebView.
     */
    public final boolean shouldOverrideUrl(String url) {
        String host;
        // If the URL cannot be parsed, the whole URL string stands in for the host in the contains
        // checks below.
        try {
            URL aURL = new URL(url);
            host = aURL.getHost();
        } catch (Exception ignored) {
            host = url;
        }
        // Video links: the "vnd.youtube:" scheme carries the id right after the prefix, and other
        // forms go through HtmlUtils.extractYoutubeVideoId. Without an 11-character id the link
        // opens externally.
        if (host.contains("youtube.com") || host.contains("youtu.be") || url.startsWith("vnd.youtube:")) {
            String videoId = HtmlUtils.extractYoutubeVideoId(url);
            if (url.startsWith("vnd.youtube:")) {
                videoId = url.replace("vnd.youtube:", "");
            }
            if (!TextUtils.isEmpty(videoId) && videoId.trim().length() == 11) {
                AppUtils.playYoutubeVideo(requireActivity(), videoId, 0);
            } else {
                openExternal(url);
            }
        } else if (host.contains("instagram.com")
                || host.contains("twitter.com")
                || url.startsWith("whatsapp://")
                || url.startsWith("mailto:")
                || (url.startsWith("intent://") && url.endsWith("end"))) {
            try {
                // When external apps are disabled by remote config, these links open in the
                // browser like any other link.
                if (AppRemoteConfig.isOpenInExternalApp()) {
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    // Each social host targets its main app package first. If nothing resolves it,
                    // the fallback package is set without a further check, and a failing
                    // startActivity is caught below and falls back to openExternal.
                    if (host.contains("instagram.com")) {
                        viewIntent.setPackage("com.instagram.android");
                        if (!AppUtils.canResolveIntent(viewIntent, requireActivity())) {
                            viewIntent.setPackage("com.instagram.lite");
                        }
                    } else if (host.contains("twitter.com")) {
                        viewIntent.setPackage("com.twitter.android");
                        if (!AppUtils.canResolveIntent(viewIntent, requireActivity())) {
                            viewIntent.setPackage("com.twitter.android.lite");
                        }
                    } else if (url.startsWith("whatsapp://")) {
                        viewIntent.setPackage("com.whatsapp");
                        if (!AppUtils.canResolveIntent(viewIntent, requireActivity())) {
                            viewIntent.setPackage("com.whatsapp.w4b");
                        }
                    } else if (url.startsWith("mailto:")) {
                        // Mail links use SENDTO instead of VIEW, with no package, so any mail app
                        // can take them.
                        viewIntent = new Intent("android.intent.action.SENDTO", Uri.parse(url));
                    } else if (url.startsWith("intent://") && url.endsWith("end")) {
                        String strippedUrl = TextUtils.split(url, "#")[0];
                        // The offsets 7 and 8 are the lengths of "scheme=" and "package=". A
                        // missing ";" after either makes substring throw, which the catch turns
                        // into openExternal.
                        int schemeStartPos = url.indexOf("scheme=") + 7;
                        int schemeEndPos = url.indexOf(";", schemeStartPos);
                        String intentScheme = url.substring(schemeStartPos, schemeEndPos);
                        int packageStartPos = url.indexOf("package=") + 8;
                        int packageEndPos = url.indexOf(";", packageStartPos);
                        String intentPackage = url.substring(packageStartPos, packageEndPos);
                        Uri intentData = Uri.parse(intentScheme + strippedUrl.substring("intent".length()));
                        viewIntent = new Intent("android.intent.action.VIEW", intentData);
                        viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        AppUtils.applyIntentPackage(requireContext(), viewIntent, intentPackage);
                    }
                    startActivity(viewIntent);
                } else {
                    openExternal(url);
                }
            } catch (Exception ignored) {
                openExternal(url);
            }
        } else {
            // Any other link opens outside the app unless it matches the remote list of URLs that
            // may load inside the WebView.
            if (AppUtils.matchesUrlList(url, AppRemoteConfig.getWebviewUrlsToOverrideJson())) {
                return false;
            }
            openExternal(url);
        }
        return true;
    }

    /**
     * The delay comes from remote config. The callback runs on the main thread, which is required
     * because it changes view visibility.
     */
    public final void showWebViewDelayed() {
        new Handler(Looper.getMainLooper()).postDelayed(this::revealWebView, AppRemoteConfig.getFooterDelayMillis());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment would not receive the options menu callbacks below.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateContextMenu(@NotNull ContextMenu menu, @NotNull View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        try {
            if (v.getId() == R.id.detailWebView) {
                if (webView == null)
                    return;
                WebView.HitTestResult hrt = webView.getHitTestResult();
                // getExtra is null for hits that carry no URL, and no menu is shown for them.
                if (hrt.getExtra() == null) {
                    return;
                }
                String link = hrt.getExtra().trim();
                if (!TextUtils.isEmpty(link)
                        && !link.startsWith("file:///")
                        && !link.startsWith("comments://")
                        && !link.startsWith(baseUrl)
                        && (hrt.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hrt.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    menu.add(0, 1, 0, getString(R.string.browse_open_in_browser))
                            .setOnMenuItemClickListener(item -> openInBrowser(link, item));
                    menu.add(0, 2, 0, getString(R.string.save))
                            .setOnMenuItemClickListener(
                                    item -> saveLink(link, item));
                    menu.add(0, 3, 0, getString(R.string.share))
                            .setOnMenuItemClickListener(
                                    item -> shareLink(link, item));
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Menu click handlers return false so the menu's normal item handling also runs after them.
     */
    private boolean openInBrowser(String link, MenuItem item) {
        if (!TextUtils.isEmpty(link)) {
            AppUtils.openInBrowser(requireActivity(), link);
        }
        return false;
    }

    private boolean saveLink(String link, MenuItem item) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        AppUtils.openInBrowser(requireActivity(), link);
        return false;
    }

    private boolean shareLink(String link, MenuItem item) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        ShareBottomSheet shareBottomSheet;
        String thumb = "";
        String title = "";
        try {
            // The entry's thumbnail and title go with the share only when the pressed link is the
            // entry URL itself. Otherwise both stay empty.
            if (link.equals(url)) {
                thumb = thumbUrl;
                title = this.title;
            }
        } catch (Exception ignored) {
        }
        // Passing null as the first argument shares the link without a post id, unlike the toolbar
        // share, which passes postId.
        shareBottomSheet = ShareBottomSheet.newInstance(AppUtils.buildShareItem(null,
                title,
                link,
                thumb,
                link, getString(R.string.scheme_my_app)));
        shareBottomSheet.show(getChildFragmentManager(), shareBottomSheet.getTag());

        return false;
    }

    /**
     * Runs after the delay, when the fragment may already be gone. The isAdded and isRemoving
     * guard stops it from touching a detached view.
     */
    private void revealWebView() {
        if (isAdded() && !isRemoving()) {
            // Only the social buttons container is made visible here. The WebView's own visibility
            // is not changed.
            if (socialButtonsContainer != null) {
                socialButtonsContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_entry_detail, container, false);
        // Restored state takes priority over getArguments for the bundle. The restored colors are
        // resolved again from the theme in onViewCreated before the first load.
        if (savedInstanceState != null) {
            arguments = savedInstanceState.getBundle("key_bundle");
            backgroundHexColor = savedInstanceState.getString("mBgHexColor", "");
            textHexColor = savedInstanceState.getString("mTextHexColor", "");
            headerHexColor = savedInstanceState.getString("mHeaderHexColor", "");
            subHeaderHexColor = savedInstanceState.getString("mSubHeaderHexColor", "");
            feedTitleHexColor = savedInstanceState.getString("mFeedTitleHexColor", "");
            linkHexColor = savedInstanceState.getString("mLinkHexColor", "");
            buttonHexColor = savedInstanceState.getString("mButtonHexColor", "");
            buttonBorderHexColor = savedInstanceState.getString("mBtnBorderHexColor", "");
        }
        if (arguments == null && getArguments() != null) {
            arguments = getArguments();
        }
        if (arguments != null) {
            // Missing keys leave the string fields null and dateMillis at 0.
            postId = arguments.getString("post_id");
            title = arguments.getString("title");
            date = arguments.getString("date");
            dateMillis = arguments.getLong("date_millis");
            content = arguments.getString("content");
            thumbUrl = arguments.getString("thumb");
            url = arguments.getString("b_url");
        }
        webView = rootView.findViewById(R.id.detailWebView);
        socialButtonsContainer = rootView.findViewById(R.id.socialButtonsContainer);
        View divider = rootView.findViewById(R.id.divider);

        // The divider is always hidden in this screen.
        divider.setVisibility(View.GONE);

        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookie control exists only from Lollipop on, so older devices skip it.
        if (AppUtils.isLollipopOrLater()) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSaveFormData(false);
        // Whether media needs a tap to play comes from remote config.
        webSettings.setMediaPlaybackRequiresUserGesture(AppRemoteConfig.isMediaRequireUserGesture());
        // Nougat and later use the WebResourceRequest overload of shouldOverrideUrlLoading, and
        // older versions use the String overload. Both clients route to the same handlers.
        WebViewClient webClient = AppUtils.isNougatOrLater() ? new LinkClient(this) : new LegacyLinkClient(this);
        webView.setWebViewClient(webClient);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onResume.
        AppPreferences.unregisterPrefsListener(requireContext(),
                preferenceListener);
        if (webView != null) {
            // The WebView is destroyed and nulled here, so later callbacks and loadContent skip it
            // through their null checks.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    /**
     * Clears and destroys the WebView again if it is still set. Any exception is swallowed so
     * detaching always finishes.
     */
    @Override
    public void onDetach() {
        try {
            if (webView != null) {
                webView.loadUrl("about:blank");
                webView.setWebChromeClient(null);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception ignored) {
        }
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        int itemId = item.getItemId();
        // Refresh renders the stored entry again. Nothing is fetched from the network here.
        if (itemId == R.id.menu_refresh) {
            loadContent();
            return true;
        }
        if (itemId == R.id.menu_share) {
            ShareBottomSheet shareBottomSheet = ShareBottomSheet.newInstance(AppUtils.buildShareItem(postId,
                    title,
                    url,
                    thumbUrl,
                    url, getString(R.string.scheme_my_app)));
            shareBottomSheet.show(getChildFragmentManager(), shareBottomSheet.getTag());
            return true;
        }
        if (itemId == R.id.menu_open_in_browser) {
            openExternal(url);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NotNull Menu menu) {
        // The bookmark item is hidden in this screen.
        MenuItem bookmark = menu.findItem(R.id.menu_toggle_bookmark);
        if (bookmark != null) {
            bookmark.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are registered while resumed. The context menu and download listener are
        // removed again in onStop, and the preference listener in onDestroyView.
        AppPreferences.registerPrefsListener(requireContext(),
                preferenceListener);
        if (webView != null) {
            registerForContextMenu(webView);
            // Downloads started from the page go through onDownload, which opens them in the
            // browser.
            webView.setDownloadListener(downloadListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read back in onCreateView.
        outState.putBundle("key_bundle", arguments);
        outState.putString("mBgHexColor", backgroundHexColor);
        outState.putString("mTextHexColor", textHexColor);
        outState.putString("mHeaderHexColor", headerHexColor);
        outState.putString("mSubHeaderHexColor", subHeaderHexColor);
        outState.putString("mFeedTitleHexColor", feedTitleHexColor);
        outState.putString("mLinkHexColor", linkHexColor);
        outState.putString("mButtonHexColor", buttonHexColor);
        outState.putString("mBtnBorderHexColor", buttonBorderHexColor);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the context menu and download listener registration in onResume.
        if (webView != null) {
            unregisterForContextMenu(webView);
            webView.setDownloadListener(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One TypedValue is reused for each attribute. resolveAttribute overwrites its data on
        // every call.
        TypedValue result = new TypedValue();
        Resources.Theme theme = requireContext().getTheme();
        theme.resolveAttribute(R.attr.entryDetailBackground,
                result, true);
        // Masking with 0xFFFFFF drops the alpha byte. For example data 0xFF202124 gives "#202124",
        // so the CSS colors are always opaque while the WebView background gets the full ARGB
        // value.
        backgroundHexColor = String.format("#%06X", 0xFFFFFF & result.data);
        webView.setBackgroundColor(result.data);
        theme.resolveAttribute(R.attr.entryDetailColor, result, true);
        textHexColor = String.format("#%06X", (0xFFFFFF & result.data));
        theme.resolveAttribute(R.attr.entryDetailHeaderColor, result, true);
        headerHexColor = String.format("#%06X", (0xFFFFFF & result.data));
        theme.resolveAttribute(R.attr.entryDetailSubHeaderColor, result, true);
        subHeaderHexColor = String.format("#%06X", (0xFFFFFF & result.data));
        theme.resolveAttribute(R.attr.entryDetailFeedTitleColor, result, true);
        feedTitleHexColor = String.format("#%06X", (0xFFFFFF & result.data));
        theme.resolveAttribute(R.attr.entryDetailLinkColor, result, true);
        linkHexColor = String.format("#%06X", 0xFFFFFF & result.data);
        theme.resolveAttribute(R.attr.entryDetailButtonColor, result, true);
        buttonHexColor = String.format("#%06X", 0xFFFFFF & result.data);
        theme.resolveAttribute(R.attr.entryDetailButtonBorderColor, result, true);
        buttonBorderHexColor = String.format("#%06X", 0xFFFFFF & result.data);
        // The first render happens here, after the view exists and all colors are set.
        loadContent();
    }

    /**
     * Reloads the page when the global refresh key or the font size key changes. Other keys are
     * ignored.
     */
    private void onPreferenceChanged(SharedPreferences
                                             prefs, String key) {
        List<String> supportedOptions = Arrays.asList(
                "global_refresh",
                "entry_detail_font_size"
        );
        if (supportedOptions.contains(key)) {
            switch (key) {
                case "global_refresh":
                case "entry_detail_font_size": {
                    loadContent();
                }
            }
        }
    }

    /**
     * Hands the download URL to the browser instead of downloading inside the WebView. Other
     * parameters are ignored and any error is swallowed.
     */
    private void onDownload(String url, String userAgent, String contentDisposition,
                            String mimetype, long contentLength) {
        try {
            if (!TextUtils.isEmpty(url)) {
                AppUtils.openInBrowser(requireActivity(), url);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Holding the fragment weakly keeps the WebView's client from holding the fragment. When the
     * fragment is gone, detached or being removed, the default WebViewClient behavior runs.
     */
    public static class LinkClient extends WebViewClient {
        public final WeakReference<EntryDetailFragment> fragmentRef;
        public LinkClient(EntryDetailFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            EntryDetailFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                // Runs for every sub-resource of the page, and the default handling still runs
                // afterwards.
                onResourceLoad(fragment, url);
            }
            super.onLoadResource(view, url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            EntryDetailFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                String url = request.getUrl().toString();
                return handleUrl(fragment, url);
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    /**
     * Same routing as LinkClient but with the String URL overload of shouldOverrideUrlLoading,
     * used before Nougat.
     */
    public static class LegacyLinkClient extends WebViewClient {
        public final WeakReference<EntryDetailFragment> fragmentRef;

        public LegacyLinkClient(EntryDetailFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            EntryDetailFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                onResourceLoad(fragment, url);
            }
            super.onLoadResource(view, url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            EntryDetailFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                return handleUrl(fragment, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Static bridges so the nested clients reach the fragment only through the reference they just
     * checked.
     */
    public static void onResourceLoad(EntryDetailFragment self, String url) {
        self.handleYoutube(url);
    }

    public static boolean handleUrl(EntryDetailFragment self, String url) {
        return self.shouldOverrideUrl(url);
    }

    /**
     * Kept in a final field so unregistering in onDestroyView passes the same listener instance
     * that onResume registered.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            (sharedPreferences, key) -> onPreferenceChanged(sharedPreferences, key);

    public final DownloadListener downloadListener = (url, userAgent, contentDisposition, mimetype, contentLength) -> onDownload(url, userAgent, contentDisposition, mimetype, contentLength);

}
