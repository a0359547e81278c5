package com.caldatec.app.ui.activities.modules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.caldatec.app.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.entry.detail2.RelatedPostsYoutubeFragment;
import app.ui.fragments.WebViewDialog;

/**
 * A post with an EPG address (Harbour Live) offers the programme guide under its player,
 * and the button opens WebViewDialog on that address. A post without one offers no guide.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgrammeGuideTest {

    private Map<String, Bundle> posts;

    @Before
    public void setUp() throws Exception {
        DetailScreens.setUp();
        posts = DetailScreens.sitePosts();
    }

    @After
    public void tearDown() throws Exception {
        DetailScreens.tearDown();
    }

    @Test
    public void guideButtonOpensTheEpgPage() {
        PostDetailExoActivity activity = open("130");
        View guide = activity.findViewById(R.id.epgContainer);
        assertEquals(View.VISIBLE, guide.getVisibility());
        activity.findViewById(R.id.epg_btn).performClick();
        DetailScreens.waitFor(() -> dialog(activity) != null && dialog(activity).getView() != null);

        WebView page = dialog(activity).requireView().findViewById(R.id.webView);
        assertEquals(DetailScreens.base + "wp/video/harbour-live-130/", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aPostWithoutEpgAddressOffersNoGuide() {
        // Hidden Harbour plays a web page and has no download address: the share button stands
        // where the guide would, though the post has a description.
        PostDetailExoActivity activity = open("102");
        assertEquals(View.GONE, activity.findViewById(R.id.epgContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.twitterContainer).getVisibility());
    }

    private PostDetailExoActivity open(String id) {
        PostDetailExoActivity activity = Robolectric.buildActivity(PostDetailExoActivity.class,
                DetailScreens.open(PostDetailExoActivity.class, posts.get(id))).setup().get();
        DetailScreens.waitFor(() -> {
            RelatedPostsYoutubeFragment related = DetailScreens.fragment(activity, "wp_post_detail_fragment");
            return related != null && related.getView() != null;
        });
        return activity;
    }

    private static WebViewDialog dialog(PostDetailExoActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebViewDialog) return (WebViewDialog) f;
        }
        return null;
    }
}
