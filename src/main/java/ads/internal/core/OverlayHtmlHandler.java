/*
 * Loads overlay HTML from a message map into an ad web view and reports page-load results to the
 * overlay controller.
 */
package ads.internal.core;

import android.text.TextUtils;

import java.util.Map;

public final class OverlayHtmlHandler implements MessageHandler {
    public final OverlayController listener;

    public OverlayHtmlHandler(OverlayController listener) {
        this.listener = listener;
    }

    @Override
    public final void loadOverlay(Object obj, Map map) {
        AdWebView webView = (AdWebView) obj;
        // The page-load listener is installed before loading starts, so it is in place for this
        // load; it passes the original map with the loaded flag.
        webView.getWebViewClient().setOnPageLoadedListener(loaded -> this.listener.onOverlayLoaded(map, loaded));
        String overlayHtml = (String) map.get("overlayHtml");
        String baseUrl = (String) map.get("baseUrl");
        // A missing or empty base URL loads the HTML without one; otherwise the HTML is loaded
        // relative to baseUrl.
        if (TextUtils.isEmpty(baseUrl)) {
            webView.loadData(overlayHtml, "text/html", "UTF-8");
        } else {
            webView.loadDataWithBaseURL(baseUrl, overlayHtml, "text/html", "UTF-8", (String) null);
        }
    }
}
