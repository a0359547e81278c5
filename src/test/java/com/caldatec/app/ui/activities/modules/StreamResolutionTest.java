/*
 * Opens PostDetailExoActivity on post bundles whose stream data differ and checks where playback
 * ends up. The cases are a stream link found on another page, a stream found while the screen is
 * stopped, the post's page in the web view, and nothing to play. Bundles are copied from
 * DetailScreens.sitePosts, and their x_stream_data is replaced with JSON naming a source_url and,
 * in one case, source_contains. One test runs its own JDK HttpServer on a loopback port and holds
 * its answer on a latch, so the page answers only after the screen has stopped.
 */
package com.caldatec.app.ui.activities.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;

import com.caldatec.app.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Where the Exo screen takes a post's stream from: a page the stream link is looked up on, the
 * post's own page when it has no stream, nothing at all.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamResolutionTest {

    /**
     * Post bundles by id. Tests copy a bundle before changing a field, so the map's entries stay
     * as loaded.
     */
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
    public void streamLinkIsLookedUpOnTheSourcePage() {
        // A relay of Harbour Live: its stream is the link on Harbour Live's page holding the
        // required part.
        Bundle relay = new Bundle(posts.get("101"));
        // source_url points at post 130's page on the server. source_contains lists parts the
        // chosen link must contain, here both harbour-live and .m3u8.
        relay.putString("x_stream_data", "{\"title\":\"Relay\",\"x_data\":{\"source_url\":\""
                + DetailScreens.base + "wp/video/harbour-live-130/\",\"source_contains\":[\"harbour-live\",\".m3u8\"]}}");
        PostDetailExoActivity activity = open(relay);
        DetailScreens.waitFor(() -> player(activity) != null && player(activity).isPlaying());
        // The URL that plays must be the link from page 130, not anything of post 101, whose
        // bundle was copied.
        assertEquals(DetailScreens.base + "media/harbour-live-130.m3u8", player(activity).getCurrentMediaItem().uri.toString());
    }

    @Test
    public void aStreamFoundWhileTheScreenIsStoppedPlaysWhenItComesBack() throws Exception {
        // The source page answers only after the user has left the screen.
        CountDownLatch left = new CountDownLatch(1);
        // The page's only link, an address under the main server's base.
        byte[] page = ("<a href=\"" + DetailScreens.base + "media/harbour-live-130.m3u8\">live</a>").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back below to build the source
        // URL.
        HttpServer source = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        source.createContext("/", exchange -> {
            try {
                // Holds the answer until the test has stopped the screen, for up to 15 s. After
                // the timeout or an interrupt it answers anyway.
                left.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // The length is known in advance, so the header gives it exactly and the whole body
            // follows.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        source.start();
        try {
            Bundle relay = new Bundle(posts.get("101"));
            // No source_contains here, so the page's single link must be the one picked.
            relay.putString("x_stream_data", "{\"title\":\"Relay\",\"x_data\":{\"source_url\":\"http://127.0.0.1:"
                    + source.getAddress().getPort() + "/live/\"}}");
            ActivityController<PostDetailExoActivity> screen = Robolectric.buildActivity(PostDetailExoActivity.class,
                    DetailScreens.open(PostDetailExoActivity.class, relay)).setup();
            PostDetailExoActivity activity = screen.get();
            // Paused and stopped before the latch opens, so the answer can only come while the
            // screen is stopped.
            screen.pause().stop();
            left.countDown();

            // Found while stopped: nothing plays in the background.
            DetailScreens.waitFor(() -> !activity.currentMediaItems.isEmpty());
            assertNull(activity.player);

            // restart, start and resume is the order Android runs when a stopped activity returns,
            // and the stored item must then play.
            screen.restart().start().resume();
            DetailScreens.waitFor(() -> player(activity) != null && player(activity).isPlaying());
            assertEquals(DetailScreens.base + "media/harbour-live-130.m3u8", player(activity).getCurrentMediaItem().uri.toString());
        } finally {
            // stop(0) shuts the server without waiting. It sits in finally so that a failed
            // assertion does not leave it running.
            source.stop(0);
        }
    }

    @Test
    public void postWithoutStreamPlaysItsPageInTheWebView() {
        PostDetailExoActivity activity = open(posts.get("102"));
        // The field is tested for null first, because shadowOf on a null view would throw.
        DetailScreens.waitFor(() -> activity.webView != null && shadowOf(activity.webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(activity.webView).getLastLoadDataWithBaseURL().data.contains(DetailScreens.base + "wp/video/hidden-harbour-102/"));
        // Web playback shows the web container and hides the player view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webViewContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.playerView).getVisibility());
    }

    @Test
    public void postWithNothingToPlayKeepsItsPicture() {
        // Late Orchard has only a trailer: no player, no page, and no loading cover left up.
        PostDetailExoActivity activity = open(posts.get("113"));
        // Waiting for the loading cover to go shows the screen has finished deciding, so the null
        // player below is not just a player not made yet.
        DetailScreens.waitFor(() -> activity.findViewById(R.id.progressContainer).getVisibility() == View.GONE);
        assertNull(player(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playerThumbnail).getVisibility());
    }

    /**
     * No waiting here. Each test waits for the state it checks.
     */
    private static PostDetailExoActivity open(Bundle post) {
        return Robolectric.buildActivity(PostDetailExoActivity.class,
                DetailScreens.open(PostDetailExoActivity.class, post)).setup().get();
    }

    /**
     * Reads the player from the PlayerView, and null while none is attached.
     */
    private static Player player(PostDetailExoActivity activity) {
        return ((PlayerView) activity.findViewById(R.id.playerView)).getPlayer();
    }
}
