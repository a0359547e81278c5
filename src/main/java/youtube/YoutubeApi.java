package youtube;

import com.caldatec.app.api.youtube.model.kind.YoutubeKind;
import com.caldatec.app.api.youtube.model.playlistitems.Playlist;
import com.caldatec.app.api.youtube.model.search.YoutubeSearch;
import com.caldatec.app.api.youtube.model.search.channel.Channel;
import com.caldatec.app.api.youtube.model.videos.Video;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit interface for the YouTube Data API. Search and playlist calls return only video ids and
 * nextPageToken, so each id needs a separate getVideo call for its details. The paged variants
 * take the pageToken from the previous response, and Retrofit drops a null pageToken. Channel
 * search orders results by date, while keyword search uses the API's default relevance order. The
 * API caps maxResults for search and playlistItems at 50. Any of the maxres, standard or high
 * thumbnails may be missing from a getVideo response.
 */
public interface YoutubeApi {
    /*
    Search Youtube for videos within a given channel
     */
    @GET("search?type=video&fields=items/id/videoId,nextPageToken&part=snippet&order=date")
    Call<Channel> searchChannelVideos(@Query("channelId") String channelKind,
                                      @Query("key") String apiKey,
                                      @Query("regionCode") String region,
                                      @Query("maxResults") int maxResults);

    /*
    Search Youtube for videos within a given channel, with pagination
     */
    @GET("search?type=video&fields=items/id/videoId,nextPageToken&part=snippet&order=date")
    Call<Channel> searchChannelVideosPage(@Query("channelId") String channelKind,
                                          @Query("key") String apiKey,
                                          @Query("regionCode") String region,
                                          @Query("pageToken") String pageToken,
                                          @Query("maxResults") int maxResults);

    /*
    Get a list of video ids within a given playlist, with pagination
     */
    @GET("playlistItems?fields=items/contentDetails/videoId,nextPageToken&part=contentDetails")
    Call<Playlist> listPlaylistItems(@Query("playlistId") String playlistId,
                                     @Query("key") String apiKey,
                                     @Query("regionCode") String region,
                                     @Query("pageToken") String pageToken,
                                     @Query("maxResults") int maxResults);

    /*
    Get a list of video ids within a given playlist
     */
    @GET("playlistItems?fields=items/contentDetails/videoId,nextPageToken&part=contentDetails")
    Call<Playlist> listPlaylistItemsPage(@Query("playlistId") String playlistId,
                                         @Query("key") String apiKey,
                                         @Query("regionCode") String region,
                                         @Query("maxResults") int maxResults);

    // Get details for a given video
    @GET("videos?fields=items(id,snippet(publishedAt,channelId,title,channelTitle,thumbnails(maxres,standard,high)),contentDetails/duration,statistics/viewCount)&part=snippet,contentDetails,statistics")
    Call<Video> getVideo(@Query("id") String videoId,
                         @Query("key") String apiKey);


    // Get id, kind and title of a given Youtube playlist
    @GET("playlists?fields=items(id,kind,snippet/title)&part=snippet")
    Call<YoutubeKind> getPlaylistKind(@Query("id") String playlistId,
                                      @Query("key") String apiKey);


    // Get id, kind and title of a given Youtube channel
    @GET("channels?fields=items(id,kind,snippet/title)&part=snippet")
    Call<YoutubeKind> getChannelKind(@Query("id") String kindId,
                                     @Query("key") String apiKey);

    /*
    Search Youtube by query term, with pagination
     */
    @GET("search?type=video&fields=items/id/videoId,nextPageToken&part=snippet")
    Call<YoutubeSearch> searchVideos(@Query("q") String search,
                                     @Query("key") String apiKey,
                                     @Query("regionCode") String region,
                                     @Query("pageToken") String pageToken,
                                     @Query("maxResults") int maxResults);

    /*
    Search Youtube by query term
     */
    @GET("search?type=video&fields=items/id/videoId,nextPageToken&part=snippet")
    Call<YoutubeSearch> searchVideosNoPage(@Query("q") String search,
                                           @Query("key") String apiKey,
                                           @Query("regionCode") String region,
                                           @Query("maxResults") int maxResults);
}
