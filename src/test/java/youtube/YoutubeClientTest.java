/*
 * Calls the YouTube Retrofit API the app uses, without any screen, against the local server that
 * the shipped remote config defaults point at. Each test first starts the server and loads the
 * remote config. The tests then check channel paging by token, a search followed by one video's
 * details, the kind lookup of a playlist and of a channel, and the 404 for an unknown playlist.
 */
package youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.caldatec.app.api.youtube.model.kind.YoutubeKind;
import com.caldatec.app.api.youtube.model.search.YoutubeSearch;
import com.caldatec.app.api.youtube.model.search.channel.Channel;
import com.caldatec.app.api.youtube.model.search.channel.ChannelItem;
import com.caldatec.app.api.youtube.model.videos.Item;
import com.caldatec.app.api.youtube.model.videos.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.core.AppRemoteConfig;
import standin.StandIn;

/**
 * The YouTube client at the base URL of the shipped remote config, against the stand-in's two
 * channels (seven and five videos) and two playlists.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeClientTest {

    /**
     * The channel of seven videos, listed newest first.
     */
    private static final String CHANNEL = "UCstandinchannel0000001";

    @Before
    public void setUp() {
        // The returned URL is not needed here; the shipped config defaults already name this
        // server's port.
        StandIn.start();
        // Loads the remote config before any test uses YoutubeClient.
        AppRemoteConfig.fetchRemoteConfig(RuntimeEnvironment.getApplication());
    }

    /**
     * Collects each item's video id in the order of the page.
     */
    private static List<String> ids(Channel page) {
        List<String> ids = new ArrayList<>();
        for (ChannelItem item : page.items) ids.add(item.id.videoId);
        return ids;
    }

    @Test
    public void channelVideosPageByPage() throws IOException {
        YoutubeApi api = YoutubeClient.getYoutubeService();
        // Three per page, so the seven videos come as pages of 3, 3 and 1.
        Channel first = api.searchChannelVideos(CHANNEL, "", "ES", 3).execute().body();
        assertEquals("[stdVid00007, stdVid00006, stdVid00005]", ids(first).toString());
        // Each later page is requested with the token the previous page returned.
        Channel second = api.searchChannelVideosPage(CHANNEL, "", "ES", first.nextPageToken, 3).execute().body();
        assertEquals("[stdVid00004, stdVid00003, stdVid00002]", ids(second).toString());
        Channel last = api.searchChannelVideosPage(CHANNEL, "", "ES", second.nextPageToken, 3).execute().body();
        assertEquals("[stdVid00001]", ids(last).toString());
        // The last page carries no next token, which is where paging stops.
        assertNull(last.nextPageToken);
    }

    @Test
    public void searchThenVideoDetails() throws IOException {
        // The search for live returns four videos in the server's order, not in the order of their
        // ids.
        YoutubeSearch found = YoutubeClient.getYoutubeService().searchVideosNoPage("live", "", "ES", 10).execute().body();
        List<String> ids = new ArrayList<>();
        for (com.caldatec.app.api.youtube.model.search.SearchItem item : found.items) ids.add(item.id.videoId);
        assertEquals("[stdVid00011, stdVid00003, stdVid00006, stdVid00001]", ids.toString());

        Video video = YoutubeClient.getYoutubeService().getVideo("stdVid00006", "").execute().body();
        Item item = video.items.get(0);
        assertEquals("Lost Station live", item.snippet.title);
        assertEquals("Stand-in Channel One", item.snippet.channelTitle);
        // The duration is ISO 8601: PT8M25S is 8 minutes 25 seconds.
        assertEquals("PT8M25S", item.contentDetails.duration);
        // Thumbnail URLs point at the same local server, so the expected value is built from its
        // base URL.
        assertEquals(StandIn.start() + "img/red.png", item.snippet.thumbnails.high.url);
    }

    @Test
    public void kindTitlesAndMissingPlaylist() throws IOException {
        YoutubeKind playlist = YoutubeClient.getYoutubeService().getPlaylistKind("PLstandinPlaylistTwo000000000002", "").execute().body();
        assertEquals("Stand-in Playlist Two", playlist.items.get(0).snippet.title);
        YoutubeKind channel = YoutubeClient.getYoutubeService().getChannelKind(CHANNEL, "").execute().body();
        // The kind is YouTube's type string for the item.
        assertEquals("youtube#channel", channel.items.get(0).kind);

        // An unknown playlist answers 404; the status is read from the Response code, since
        // execute does not throw for HTTP errors.
        assertEquals(404, YoutubeClient.getYoutubeService()
                .listPlaylistItems("PLmissing", "", "ES", null, 5).execute().code());
    }
}
