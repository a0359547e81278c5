package com.caldatec.app.service.modules.youtube;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.core.AppRemoteConfig;
import app.cache.CacheRepository;
import app.cache.feed.item.FeedItemHeader;
import app.util.AppPreferences;

import com.caldatec.app.MyApplication;
import com.caldatec.app.api.youtube.model.search.SearchItem;
import com.caldatec.app.api.youtube.model.search.YoutubeSearch;
import com.caldatec.app.api.youtube.model.videos.Item;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import youtube.YoutubeApi;
import youtube.YoutubeClient;

/**
 * Searches YouTube videos for a query into youtube_search, one page a run. The page token and
 * the searching flag are the single global ones of AppPreferences.
 */
public class YoutubeSearchWorker extends Worker {

    public static final String TAG_REFRESH = "tag_youtube_search_refresh_work";
    public static final String TAG_LOAD_MORE = "tag_youtube_search_load_more_work";

    /**
     * Videos asked per page, as for the kinds' lists.
     */
    private static final int MAX_RESULTS = 20;

    public YoutubeSearchWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * REPLACE cancels a first page still pending or running, so only the newest query's results
     * reach the table.
     */
    public static void enqueueFirstPage(@NonNull Context context, String query) {
        enqueue(context, query, false, TAG_REFRESH, ExistingWorkPolicy.REPLACE);
    }

    /**
     * KEEP drops a next page while another is pending or running, so one page is not asked
     * twice.
     */
    public static void enqueueNextPage(@NonNull Context context, String query) {
        enqueue(context, query, true, TAG_LOAD_MORE, ExistingWorkPolicy.KEEP);
    }

    private static void enqueue(Context context, String query, boolean isLoadMore, String tag,
                                ExistingWorkPolicy policy) {
        Data data = new Data.Builder()
                .putString("search_query", query)
                .putBoolean("is_load_more", isLoadMore)
                .build();

        final OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(YoutubeSearchWorker.class)
                .setInputData(data)
                .addTag(tag)
                .build();

        WorkManager.getInstance(context).enqueueUniqueWork("name_" + tag, policy, request);
    }

    /**
     * Callers read "is_has_failed" for transport, HTTP and exception failures, and
     * "no_results_found" when the first page of a query is empty.
     */
    @NonNull
    @Override
    public Result doWork() {
        final Context context = getApplicationContext();
        final Data failErrData = new Data.Builder().putBoolean("is_has_failed", true).build();

        try {
            final CacheRepository repository = ((MyApplication) context).getRepository();
            final String query = getInputData().getString("search_query");
            final boolean isLoadMore = getInputData().getBoolean("is_load_more", false);

            final String apiKey = AppRemoteConfig.getApiAndroidDeveloperKey();
            final String region = YoutubeKindVideoWorker.regionCode(context);
            final String nextPageToken = AppPreferences.getYoutubeNextPageToken(context);

            // The next page needs a stored token, the first page asks without one.
            if (TextUtils.isEmpty(query) || (isLoadMore && TextUtils.isEmpty(nextPageToken))) {
                AppPreferences.setYoutubeSearching(context, false);
                return Result.failure(failErrData);
            }

            final YoutubeApi api = YoutubeClient.getYoutubeService();
            final Response<YoutubeSearch> response = isLoadMore
                    ? api.searchVideos(query, apiKey, region, nextPageToken, MAX_RESULTS).execute()
                    : api.searchVideosNoPage(query, apiKey, region, MAX_RESULTS).execute();
            final YoutubeSearch found = response.body();
            if (!response.isSuccessful() || found == null) {
                AppPreferences.setYoutubeSearching(context, false);
                return Result.failure(failErrData);
            }

            final List<String> videoIds = new ArrayList<>();
            if (found.items != null) {
                for (SearchItem item : found.items) {
                    if (item.id != null && !TextUtils.isEmpty(item.id.videoId)) {
                        videoIds.add(item.id.videoId);
                    }
                }
            }

            final List<FeedItemHeader> items = new ArrayList<>();
            for (String videoId : videoIds) {
                try {
                    final Item details = YoutubeKindVideoWorker.fetchVideo(api, apiKey, videoId);
                    if (details != null) {
                        final FeedItemHeader item = new FeedItemHeader();
                        YoutubeKindVideoWorker.fillVideo(item, details);
                        item.headerText = videoId;
                        items.add(item);
                    }
                } catch (Exception ignored) {
                }
            }

            // A first page superseded by a newer query leaves the table to that query.
            if (isStopped()) {
                return Result.failure(failErrData);
            }

            // The first page replaces the results of the query before; a query with no video
            // empties the list and says so.
            if (!isLoadMore) {
                repository.clearAllItems();
            }
            AppPreferences.setYoutubeNextPageToken(context,
                    found.nextPageToken != null ? found.nextPageToken : "");
            if (!items.isEmpty()) {
                repository.updateMediaRefs(items);
            }
            AppPreferences.setYoutubeSearching(context, false);

            if (!isLoadMore && videoIds.isEmpty()) {
                return Result.failure(new Data.Builder().putBoolean("no_results_found", true).build());
            }
        } catch (Exception e) {
            AppPreferences.setYoutubeSearching(context, false);
            return Result.failure(failErrData);
        }

        return Result.success();
    }
}
