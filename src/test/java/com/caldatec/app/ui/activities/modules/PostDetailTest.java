/*
 * Opens PostDetailActivity on post 113 and, in one pass, checks the HTML loaded into
 * detailWebView, the share action and the open-in-browser menu item. The bundle comes from
 * DetailScreens.sitePosts, and the expected link is built on the server base that
 * DetailScreens.setUp started. Started activities are taken from Robolectric's shadow queue in the
 * order the clicks cause them.
 */
package com.caldatec.app.ui.activities.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyWebViewActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * PostDetailActivity shows a post's title and content; share and open-in-browser act on
 * its link.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {

    private Bundle post;
    private String link;

    @Before
    public void setUp() throws Exception {
        DetailScreens.setUp();
        Map<String, Bundle> posts = DetailScreens.sitePosts();
        post = posts.get("113");
        // Built by hand, so it matches only if the site gives post 113 this path under wp/video/.
        link = DetailScreens.base + "wp/video/late-orchard-113/";
    }

    @After
    public void tearDown() throws Exception {
        DetailScreens.tearDown();
    }

    @Test
    public void showsThePostAndSharesAndOpensItsLink() {
        PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class,
                DetailScreens.open(PostDetailActivity.class, post)).setup().get();
        WebView page = activity.findViewById(R.id.detailWebView);
        DetailScreens.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Late Orchard"));
        // A slice of the post's content, characters 3 to 29, must also appear, so the body is
        // checked and not only the title.
        assertTrue(html, html.contains(post.getString("content").substring(3, 30)));

        activity.onClickButton(activity.findViewById(R.id.share_whatsapp));
        // peek leaves the intent in the queue, so getNextStartedActivity below still takes it.
        DetailScreens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The click starts a chooser, so the share intent itself is the one wrapped in
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the end of the shared text is checked, since text may come before the link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));

        // The shipped settings use the app's own web view.
        shadowOf(activity).clickMenuItem(R.id.menu_open_in_browser);
        // The chooser was already taken off the queue, so the next started intent comes from the
        // menu click.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), browser.getComponent().getClassName());
        // The web-view activity gets the address inside the same i_bundle extra that the detail
        // screens use, under b_url.
        assertEquals(link, browser.getBundleExtra("i_bundle").getString("b_url"));
    }
}
