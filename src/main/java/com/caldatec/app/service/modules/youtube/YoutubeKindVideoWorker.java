package com.caldatec.app.service.modules.youtube;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.core.AppRemoteConfig;
import app.cache.CacheRepository;
import app.cache.feed.item.FeedItemFooter;
import app.cache.feed.item.FeedItemSection;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DateUtils2;

import com.caldatec.app.MyApplication;
import com.caldatec.app.api.youtube.model.playlistitems.Playlist;
import com.caldatec.app.api.youtube.model.playlistitems.PlaylistItem;
import com.caldatec.app.api.youtube.model.search.channel.Channel;
import com.caldatec.app.api.youtube.model.search.channel.ChannelItem;
import com.caldatec.app.api.youtube.model.videos.Item;
import com.caldatec.app.api.youtube.model.videos.Thumbnails;
import com.caldatec.app.api.youtube.model.videos.Video;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;
import youtube.YoutubeApi;
import youtube.YoutubeClient;

/**
 * Fetches one page of a YouTube kind (a channel or a playlist of the sub_module_youtube kinds)
 * into youtube_video. The kind's row id keys the rows (kindId), its page token and its fetching
 * flag; the channel or playlist id names what is fetched.
 */
public class YoutubeKindVideoWorker extends Worker {

    /**
     * Videos asked per page: the list's page size, and the count its scroll listener waits for
     * before it asks for the next page.
     */
    private static final int MAX_RESULTS = 20;

    public YoutubeKindVideoWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void enqueueFirstPage(Context context, int kind, String kindId, boolean isChannel) {
        enqueue(context, kind, kindId, isChannel, false);
    }

    public static void enqueueNextPage(Context context, int kind, String kindId, boolean isChannel) {
        enqueue(context, kind, kindId, isChannel, true);
    }

    /**
     * The tag carries the kind row id, as the list observes it: "tag_kind_video_refresh_work3"
     * for the first page of kind 3, "tag_kind_load_more_work3" for the next ones. KEEP drops a
     * request while the same work of the same kind is still pending or running.
     */
    private static void enqueue(Context context, int kind, String kindId, boolean isChannel, boolean isLoadMore) {
        Data data = new Data.Builder()
                .putInt("kind", kind)
                .putString("kind_id", kindId)
                .putBoolean("is_channel", isChannel)
                .putBoolean("is_load_more", isLoadMore)
                .build();

        String tag = (isLoadMore ? "tag_kind_load_more_work" : "tag_kind_video_refresh_work") + kind;

        OneTimeWorkRequest workTask = new OneTimeWorkRequest
                .Builder(YoutubeKindVideoWorker.class)
                .setInputData(data)
                .addTag(tag)
                .build();

        WorkManager.getInstance(context).beginUniqueWork("name_" + tag, ExistingWorkPolicy.KEEP, workTask).enqueue();
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        final Context context = getApplicationContext();
        int kind = getInputData().getInt("kind", -1);
        // Every return below first clears the kind's fetching flag, which the view model set
        // before enqueueing. Failures carry is_has_failed = true.
        Data failErrData = new Data.Builder().putBoolean("is_has_failed", true).build();

        try {
            CacheRepository cacheRepository = ((MyApplication) context).getRepository();
            String kindId = getInputData().getString("kind_id");
            boolean isChannel = getInputData().getBoolean("is_channel", true);
            boolean isLoadMore = getInputData().getBoolean("is_load_more", false);

            String apiKey = AppRemoteConfig.getApiAndroidDeveloperKey();
            String region = regionCode(context);
            String nextPageToken = AppPreferences.getYoutubeNextPageTokenAt(context, kind);

            // As in the module workers: the next page needs a stored token, the first page asks
            // only while none is stored. Anything else sends no request and fails.
            if (isLoadMore == TextUtils.isEmpty(nextPageToken)) {
                AppPreferences.setYoutubeSearchingAt(context, kind, false);
                return ListenableWorker.Result.failure(failErrData);
            }

            YoutubeApi api = YoutubeClient.getYoutubeService();
            List<String> videoIds = new ArrayList<>();
            String newPageToken;

            if (isChannel) {
                Response<Channel> response = isLoadMore
                        ? api.searchChannelVideosPage(kindId, apiKey, region, nextPageToken, MAX_RESULTS).execute()
                        : api.searchChannelVideos(kindId, apiKey, region, MAX_RESULTS).execute();
                Channel channel = response.body();
                if (!response.isSuccessful() || channel == null) {
                    AppPreferences.setYoutubeSearchingAt(context, kind, false);
                    return ListenableWorker.Result.failure(failErrData);
                }
                if (channel.items != null) {
                    for (ChannelItem item : channel.items) {
                        if (item.id != null && !TextUtils.isEmpty(item.id.videoId)) {
                            videoIds.add(item.id.videoId);
                        }
                    }
                }
                newPageToken = channel.nextPageToken;
            } else {
                Response<Playlist> response = isLoadMore
                        ? api.listPlaylistItems(kindId, apiKey, region, nextPageToken, MAX_RESULTS).execute()
                        : api.listPlaylistItemsPage(kindId, apiKey, region, MAX_RESULTS).execute();
                Playlist playlist = response.body();
                if (!response.isSuccessful() || playlist == null) {
                    AppPreferences.setYoutubeSearchingAt(context, kind, false);
                    return ListenableWorker.Result.failure(failErrData);
                }
                if (playlist.items != null) {
                    for (PlaylistItem item : playlist.items) {
                        if (item.contentDetails != null && !TextUtils.isEmpty(item.contentDetails.videoId)) {
                            videoIds.add(item.contentDetails.videoId);
                        }
                    }
                }
                newPageToken = playlist.nextPageToken;
            }

            // No token on the last page: the stored one is cleared, so no further page is asked
            // until a refresh starts from the first page again.
            AppPreferences.setYoutubeNextPageTokenAt(context, kind, newPageToken != null ? newPageToken : "");

            saveVideos(cacheRepository, api, apiKey, videoIds, kind);

        } catch (Exception e) {
            AppPreferences.setYoutubeSearchingAt(context, kind, false);
            return ListenableWorker.Result.failure(failErrData);
        }

        AppPreferences.setYoutubeSearchingAt(context, kind, false);
        return ListenableWorker.Result.success();
    }

    /**
     * The country of the stored IP lookup; null (no regionCode sent) until one is stored.
     */
    static String regionCode(Context context) {
        String region = AppUtils.getCountryCode(context);
        return TextUtils.isEmpty(region) ? null : region;
    }

    /**
     * A video already stored for this kind is updated in place and keeps its place in the list;
     * a new one is appended, in the order the page gave.
     */
    public final void saveVideos(CacheRepository cacheRepository, YoutubeApi api, String apiKey,
                                 List<String> videoIds, int kind) {
        List<FeedItemFooter> newItems = new ArrayList<>();
        List<FeedItemFooter> storedItems = new ArrayList<>();

        for (String videoId : videoIds) {
            // Each video is fetched in its own try block, so one that fails is skipped and the
            // rest are still saved.
            try {
                Item details = fetchVideo(api, apiKey, videoId);
                if (details == null) {
                    continue;
                }

                FeedItemFooter item = new FeedItemFooter();
                fillVideo(item, details);
                item.footerFlags = kind;
                item.footerText = videoId;

                FeedItemFooter stored = cacheRepository.getMediaRefByIdAndName(kind, videoId);
                if (stored != null) {
                    item.footerCount = stored.footerCount;
                    storedItems.add(item);
                } else {
                    newItems.add(item);
                }
            } catch (Exception ignored) {
            }
        }

        if (!storedItems.isEmpty()) {
            cacheRepository.updateMediaRefList(storedItems);
        }
        if (!newItems.isEmpty()) {
            cacheRepository.insertMediaRefs(newItems);
        }
    }

    /**
     * Search and playlist pages give only ids, so each video's details take one call. Null when
     * the call fails or the video is gone.
     */
    static Item fetchVideo(YoutubeApi api, String apiKey, String videoId) throws java.io.IOException {
        Response<Video> response = api.getVideo(videoId, apiKey).execute();
        Video video = response.body();
        if (!response.isSuccessful() || video == null || video.items == null || video.items.isEmpty()) {
            return null;
        }
        return video.items.get(0);
    }

    /**
     * Title, channel, date, duration, views and thumbnail of a video, into the columns
     * youtube_video and youtube_search share.
     */
    static void fillVideo(FeedItemSection item, Item details) {
        if (details.snippet != null) {
            item.title = details.snippet.title;
            item.channel = details.snippet.channelTitle;
            item.date = details.snippet.publishedAt;
            item.dateMillis = DateUtils2.parseDateToMillis(details.snippet.publishedAt, false);
            item.thumbUrl = thumbnailUrl(details.snippet.thumbnails);
        }
        if (details.contentDetails != null) {
            item.duration = formatDuration(details.contentDetails.duration);
        }
        if (details.statistics != null && !TextUtils.isEmpty(details.statistics.viewCount)) {
            // "#,###,###" groups the digits by thousands, as the feed parser shows views. A count
            // that is no number is kept as it came.
            String views = details.statistics.viewCount;
            try {
                views = AppUtils.formatNumber(new DecimalFormat("#,###,###"), views);
            } catch (Exception ignored) {
            }
            item.views = views;
        }
    }

    /**
     * The largest size the video has: maxres, then standard, then high. Empty when it has none,
     * so the lists show their placeholder.
     */
    static String thumbnailUrl(Thumbnails thumbnails) {
        if (thumbnails == null) {
            return "";
        }
        if (thumbnails.maxres != null && !TextUtils.isEmpty(thumbnails.maxres.url)) {
            return thumbnails.maxres.url;
        }
        if (thumbnails.standard != null && !TextUtils.isEmpty(thumbnails.standard.url)) {
            return thumbnails.standard.url;
        }
        if (thumbnails.high != null && !TextUtils.isEmpty(thumbnails.high.url)) {
            return thumbnails.high.url;
        }
        return "";
    }

    /**
     * The ISO 8601 duration the API gives as the player shows it: "PT4M17S" is "4:17",
     * "PT1H2M3S" is "1:02:03". A text that is no duration is kept as it came.
     */
    static String formatDuration(String isoDuration) {
        if (TextUtils.isEmpty(isoDuration)) {
            return "";
        }
        try {
            long seconds = java.time.Duration.parse(isoDuration).getSeconds();
            long hours = seconds / 3600;
            long minutes = (seconds % 3600) / 60;
            if (hours > 0) {
                return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
            }
            return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
        } catch (Exception e) {
            return isoDuration;
        }
    }
}
