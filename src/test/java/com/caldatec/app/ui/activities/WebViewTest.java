package com.caldatec.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldatec.app.AppRun;
import com.caldatec.app.R;

import app.util.AppUtils;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/**
 * A link opened in the app's own web view loads there; links inside it stay there, except those
 * that belong to other apps.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @After
    public void tearDown() {
        AppRun.forgetDatabase();
    }

    /** A tap on a link of the page, as the web view reports it. */
    public static WebResourceRequest tap(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void aLinkOpenedInTheCustomWebViewLoadsThere() {
        String page = StandIn.start() + "wp/video/hollow-market-101/";
        SettingsActivity from = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppUtils.openInCustomWebView(from, page);
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), opened.getComponent().getClassName());

        MyWebViewActivity web = Robolectric.buildActivity(MyWebViewActivity.class, opened).setup().get();
        WebView webView = web.findViewById(R.id.myWebView);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // The page has loaded: the bar names it by its site.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, page);
        assertEquals("127.0.0.1", String.valueOf(web.getSupportActionBar().getSubtitle()));

        // A link on the page to another page stays in the web view; a mail link goes to the mail app.
        assertFalse(client.shouldOverrideUrlLoading(webView, tap(StandIn.start() + "wp/video/hidden-harbour-102/")));
        assertTrue(client.shouldOverrideUrlLoading(webView, tap("mailto:editor@example.org")));
        Intent mail = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:editor@example.org", mail.getDataString());
    }
}
