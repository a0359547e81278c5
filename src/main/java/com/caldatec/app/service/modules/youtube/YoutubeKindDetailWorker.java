/*
 * Run as unique work, the worker reads every stored row named "sub_module_youtube" and asks the
 * YouTube API about each row that has no title. Only the rows that gained a title are collected,
 * and they are written back in one batch after the loop.
 */
package com.caldatec.app.service.modules.youtube;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.core.AppRemoteConfig;
import app.cache.CacheRepository;
import app.cache.feed.FeedItemLink;

import com.caldatec.app.MyApplication;
import com.caldatec.app.api.youtube.model.kind.KindItem;
import com.caldatec.app.api.youtube.model.kind.YoutubeKind;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import youtube.YoutubeApi;
import youtube.YoutubeClient;

/**
 * Looks up the details of the sub_module_youtube kinds (a channel's or a playlist's title) and
 * gives each kind stored without a title the one YouTube has; a title the module settings give
 * is kept.
 */
public class YoutubeKindDetailWorker extends Worker {

    public YoutubeKindDetailWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void enqueue(Context context) {
        OneTimeWorkRequest workTask = new OneTimeWorkRequest
                .Builder(YoutubeKindDetailWorker.class)
                .addTag("tag_kind_detail_work")
                .build();

        // KEEP drops this request while a run is still pending or running, so the rows are not
        // looked up by two runs at once.
        WorkManager.getInstance(context).beginUniqueWork("name_kind_detail_work", ExistingWorkPolicy.KEEP, workTask).enqueue();
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            final CacheRepository repository = ((MyApplication) getApplicationContext()).getRepository();
            final List<FeedItemLink> kinds = repository.getItemsByName("sub_module_youtube");
            // No rows means nothing to look up, which counts as success.
            if (kinds == null || kinds.isEmpty()) {
                return Result.success();
            }

            final YoutubeApi api = YoutubeClient.getYoutubeService();
            final String apiKey = AppRemoteConfig.getApiAndroidDeveloperKey();
            final List<FeedItemLink> changed = new ArrayList<>();

            for (FeedItemLink kind : kinds) {
                // A row with a title keeps it, so a title from the module settings is never
                // overwritten.
                if (!TextUtils.isEmpty(kind.title)) {
                    continue;
                }
                // One kind that fails is left as it is; the others are still looked up.
                try {
                    // isChannel 1 asks the channel endpoint; any other value, such as 0, asks the
                    // playlist one.
                    Response<YoutubeKind> response = kind.isChannel == 1
                            ? api.getChannelKind(kind.uniqueId, apiKey).execute()
                            : api.getPlaylistKind(kind.uniqueId, apiKey).execute();
                    YoutubeKind details = response.body();
                    // Only the first item's title is used. A failed call, an empty body or an
                    // empty title leaves the row untitled, so the next run asks again.
                    if (response.isSuccessful() && details != null && details.items != null
                            && !details.items.isEmpty()) {
                        KindItem item = details.items.get(0);
                        if (item.snippet != null && !TextUtils.isEmpty(item.snippet.title)) {
                            kind.title = item.snippet.title;
                            changed.add(kind);
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            if (!changed.isEmpty()) {
                // One write covers every changed row; rows left unchanged are not written.
                repository.updateItemsCount(changed);
            }
        } catch (Exception e) {
            // A failure outside the per-row lookups fails the work, and titles set in memory but
            // not yet written are lost.
            return Result.failure();
        }
        // Success is returned even when every lookup failed.
        return Result.success();
    }
}
