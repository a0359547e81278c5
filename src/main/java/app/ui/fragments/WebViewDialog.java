/*
 * Shows a bottom-sheet dialog that displays a web page described by a VideoItem passed as JSON in
 * the arguments. onCreate decodes the item and takes the page url and user agent from its xData,
 * falling back to a fixed desktop user agent. onCreateView sets up the WebView, puts today's date
 * in place of "$date" in the url and calls loadContent. When the item gives a CSS query for the
 * main content, Jsoup fetches the page on the disk executor and cuts it down to that element and
 * the page scripts. The result sits inside a wrapper with width-limiting styles and is shown
 * through loadDataWithBaseURL; otherwise, or if processing throws, the url is loaded directly.
 * Taps on links open outside the dialog, and a banner-hiding preference is set while the dialog is
 * started.
 */
package app.ui.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.caldatec.app.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

import app.core.AppRemoteConfig;
import app.model.video.VideoItem;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.TaskExecutors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class WebViewDialog extends BottomSheetDialogFragment {

    private ProgressBar progressBar;
    private WebView webView;
    private VideoItem streamData;
    /**
     * url is set in onCreate and may be rewritten in onCreateView, before any load; userAgent
     * never stays empty after onCreate.
     */
    private String url, userAgent;


    public static WebViewDialog newInstance(Bundle args) {
        WebViewDialog fragment = new WebViewDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * getDescription, getFooter, getLink, getCoverImage and getUserAgent each return an empty
     * string when the item or its xData is null or the field is empty. The description is a CSS
     * selector for the element to keep.
     */
    private String getDescription(VideoItem dataItem) {
        if (isValid(dataItem) && !TextUtils.isEmpty(dataItem.xData.epgCssQuery)) {
            return dataItem.xData.epgCssQuery;
        }
        return "";
    }

    private String getFooter(VideoItem dataItem) {
        if (isValid(dataItem)) {
            if (!TextUtils.isEmpty(dataItem.xData.footer)) {
                return dataItem.xData.footer;
            }
        }
        return "";
    }

    private String getLink(VideoItem dataItem) {
        if (isValid(dataItem)) {
            if (!TextUtils.isEmpty(dataItem.xData.epgUrl)) {
                // Only the link is trimmed, because it is passed to URL parsing and to loadUrl.
                return dataItem.xData.epgUrl.trim();
            }
        }
        return "";
    }

    private String getCoverImage(VideoItem dataItem) {
        if (isValid(dataItem)) {
            if (!TextUtils.isEmpty(dataItem.xData.coverImage)) {
                return dataItem.xData.coverImage;

            }
        }
        return "";
    }

    private String getUserAgent(VideoItem dataItem) {
        if (isValid(dataItem)) {
            if (!TextUtils.isEmpty(dataItem.xData.userAgent)) {
                return dataItem.xData.userAgent;

            }
        }
        return "";
    }

    private boolean shouldSkipStyles(VideoItem dataItem) {
        return isValid(dataItem) && dataItem.xData.skipStyles;
    }

    /**
     * The timeout is 120 seconds, passed as 120000 milliseconds. ignoreContentType lets Jsoup
     * parse responses whose content type is not HTML instead of rejecting them.
     */
    private Document fetchDocument(String link, String coverImage, String userAgent) throws IOException {
        // Fetch the page content of the link; the referrer is only sent when one is set.

        if (!TextUtils.isEmpty(coverImage)) {
            return Jsoup.connect(link).referrer(coverImage)
                    .userAgent(userAgent)
                    .ignoreContentType(true)
                    .timeout((int) TimeUnit.SECONDS.toMillis(120)).get();
        }

        return Jsoup.connect(link).userAgent(userAgent)
                .ignoreContentType(true)
                .timeout((int) TimeUnit.SECONDS.toMillis(120)).get();
    }

    /**
     * Returns null when the JSON is missing or malformed; the isValid checks in the getters then
     * yield empty values.
     */
    public VideoItem parseStreamData(Bundle args) {
        try {
            Gson gs = new Gson();
            return gs.fromJson(args.getString("x_stream_data"), VideoItem.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Needs webView and url to be ready, so it runs only from onCreateView. A non-empty content
     * selector selects the rewrite path; otherwise the page loads as is.
     */
    public void loadContent() {
        String description = getDescription(streamData);
        if (!TextUtils.isEmpty(description)) {
            loadInBackground(streamData);
        } else {
            webView.loadUrl(url);
        }
    }

    private void loadInBackground(VideoItem dataItem) {

        new TaskExecutors().getDiskExecutor().execute(() -> {

            try {
                final String COVER_IMAGE = getCoverImage(dataItem);
                final String DESCRIPTION = getDescription(dataItem);
                final String FOOTER = getFooter(dataItem);
                // Uses the userAgent field, which already holds the fallback, rather than the raw
                // value from the item.
                final Document document = fetchDocument(url, COVER_IMAGE, userAgent);

                // Add a viewport meta tag to the (head) of the page
                document.head().append("<meta name='viewport' content='width=device-width, initial-scale=1.0, user-scalable=no'>");

                if (!shouldSkipStyles(dataItem)) {
                    // Styles that keep the page content within the width of the view
                    String css = "";
                    css += ".bodywrap_x{margin: 0;padding: 0;}";
                    css += ".bodywrap_x div{height: auto;max-width: 100%;margin: auto;}";
                    css += ".content_x{clear: both;display: block;word-wrap: break-word;}";
                    css += ".content_x img{display: block;height: auto;max-width: 100%;}";
                    css += ".content_x img{margin: 2% auto;overflow: hidden;}";
                    css += ".content_x div{height: auto;max-width: 100%;margin: auto;}";
                    css += ".content_x iframe,.content_x video,.content_x embed{max-width: 100%;}";

                    // We then apply the style to the (head) of the page
                    document.head().append("<style type='text/css'>" + css + "</style>");

                }

                // We add our custom wrapper and container which will be position directly within the (body) of the page
                // <body>...<div class='bodywrap_x'><div class='content_x'></div></div>...</body>
                document.body().append("<div class='bodywrap_x'><div class='content_x'></div></div>");

                // Remove the footer elements, if any
                try {
                    // An empty or invalid footer selector makes select throw, and this inner catch
                    // keeps that from aborting the whole rewrite.
                    Elements footer = document.body().select(FOOTER);
                    footer.remove();
                } catch (Exception ignored) {
                }

                // Move the description element into our wrapper container
                Element body = document.body().selectFirst(DESCRIPTION);
                // If the selector matches nothing, content_x stays empty, and after the sibling
                // cleanup only the wrapper and the scripts remain.
                if (body != null) {
                    // <body>...<div class='bodywrap_x'><div class='content_x'>...content...</div></div>...</body>
                    body.appendTo(document.body().selectFirst("div[class=content_x]"));
                }

                // The scripts are moved into our custom wrapper so they are kept by the cleanup below
                Elements scripts = document.body().select("script");
                if (!scripts.isEmpty()) {
                    for (Element scr : scripts) {
                        // Scripts are parked inside the wrapper first, because the next step
                        // deletes every other child of the body.
                        scr.appendTo(document.body().selectFirst("div[class=bodywrap_x]"));
                    }
                }

                // Then remove any element that is not inside our wrapper
                document.body().selectFirst("div[class=bodywrap_x]").siblingElements().remove();

                // Then we move the scripts to the root of the (body) of the page
                Elements body_src = document.body().select("script");
                if (!body_src.isEmpty()) {
                    for (Element scr : body_src) {
                        scr.appendTo(document.body());
                    }
                }

                // Serialising happens on the background thread. The result is posted only if the
                // activity is still alive, since getActivity is null once the fragment is
                // detached.
                String html = document.html();
                FragmentActivity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(() -> {
                        displayHtml(html);
                    });
                }
            } catch (Exception e) {
                // Any failure in the fetch or the rewrite falls back to loading the original url
                // in the WebView.
                FragmentActivity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(() -> {
                        loadUrl();
                    });
                }
            }
        });
    }

    private void loadUrl() {
        try {
            if (webView != null) {
                webView.loadUrl(url);
            }
        } catch (Exception ignored) {
        }
    }

    private void displayHtml(String html) {
        try {
            String scheme = null;
            try {
                URL url2 = new URL(url);
                scheme = url2.getProtocol() + "://" + url2.getHost();
            } catch (Exception ignored) {
            }
            webView.loadDataWithBaseURL(scheme, html, "text/html", "UTF-8", null);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean useDark = AppUtils.isDarkTheme(requireContext());
        setStyle(DialogFragment.STYLE_NORMAL, useDark ? R.style.BottomSheetDialogTheme_Dark : R.style.BottomSheetDialogTheme_Light);

        if (getArguments() != null) {
            streamData = parseStreamData(getArguments());
            url = getLink(streamData);
            userAgent = getUserAgent(streamData);
        }
        // Applies when there are no arguments or the item gives no user agent.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.130 Safari/537.36";
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_webview, container, false);

        progressBar = rootView.findViewById(R.id.progress_bar);
        webView = rootView.findViewById(R.id.webView);

        // Cookies, including third-party ones on API 21 and later, are accepted so the fetched
        // site can set its cookies in the WebView.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(userAgent);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setSaveFormData(false);
        settings.setMediaPlaybackRequiresUserGesture(true);

        // AppUtils picks the client; the two differ only in which shouldOverrideUrlLoading
        // overload handles links.
        webView.setWebViewClient(AppUtils.isModernWebViewSupported() ? new ModernWebViewClient() : new LegacyWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());

        // The placeholder becomes the local date as yyyy-MM-dd, for example 2-digit month and day.
        // This happens before loadContent, so both the Jsoup fetch and loadUrl see the final url.
        if (url.contains("$date")) {
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            url = url.replace("$date", date);
        }

        loadContent();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the banner flag that onStart set. The WebView is then torn down: the chrome
        // client is removed so progress updates stop, and webView is nulled so the onPause and
        // onResume guards skip it.
        AppPreferences.setTemporaryHideBanner(requireContext(), false);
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

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onResume are forwarded so the page's own processing follows the dialog's
        // lifecycle.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppPreferences.setTemporaryHideBanner(requireContext(), true);
    }

    private boolean isValid(VideoItem dataItem) {
        return dataItem != null && dataItem.xData != null;
    }

    /**
     * Every navigation in the page is intercepted and returns true, so the WebView never leaves
     * the shown page. Remote config decides between the in-app viewer and the external browser.
     */
    private class ModernWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (AppRemoteConfig.isUseCustomWebview()) {
                AppUtils.openLinkInApp(requireActivity(), request.getUrl().toString());
            } else {
                AppUtils.openLinkInBrowser(requireActivity(), request.getUrl().toString());
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    private class LegacyWebViewClient extends WebViewClient {
        /**
         * Same handling through the String overload, for platforms where the request-based
         * overload is not used.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (AppRemoteConfig.isUseCustomWebview()) {
                AppUtils.openLinkInApp(requireActivity(), url);
            } else {
                AppUtils.openLinkInBrowser(requireActivity(), url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * The progress bar shows while loading and hides once progress reaches 100.
     */
    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                progressBar.setProgress(newProgress);

                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }

            } catch (Exception ignored) {
            }
        }
    }
}
