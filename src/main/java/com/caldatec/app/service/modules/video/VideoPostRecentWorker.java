/*
 * Refreshes cached video entries, one per post id collected from the repository's media refs. It
 * fetches the matching posts either one by one from a Blogger blog or in a single WordPress
 * request. Each post's HTML is mined for an embedded JSON block, markup, images and video details,
 * and those values overwrite the existing cached row. Only rows the repository already holds are
 * updated, and a successful first fetch sets the recent-video-refreshed preference. enqueueUnique
 * schedules the worker so that at most one instance is queued under its unique name.
 */
package com.caldatec.app.service.modules.video;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.caldatec.app.MyApplication;
import com.caldatec.app.api.wordpress.model.Post;
import com.google.gson.Gson;

import app.core.AppRemoteConfig;
import app.cache.CacheRepository;
import app.cache.feed.view.ViewGrid;
import app.feed.HtmlUtils;
import app.model.config.v2.VideoModuleConfig;
import app.model.video.VideoDetails;
import app.model.video.VideoItem;
import app.net.api.BloggerClient;
import app.net.model.BloggerPost;
import app.net.api.posts.WordPressFeedClient;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DateUtils2;
import app.util.TaskExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit2.Response;

import org.jetbrains.annotations.NotNull;

/**
 * A one-shot WorkManager job; doWork picks the source and hands each response to cachePostResponse
 * or cachePosts, which share the same extraction steps.
 */
public class VideoPostRecentWorker extends Worker {
    public VideoPostRecentWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Copies one Blogger post into the cached row whose name matches the post id. Any exception is
     * swallowed, so a bad post leaves the row as it was and never fails the caller.
     */
    public final void cachePostResponse(CacheRepository repository, Response<BloggerPost> response) {
        try {
            // HTTP errors and empty bodies leave the cache untouched rather than blanking the row.
            if (!response.isSuccessful()) {
                return;
            }

            BloggerPost blogPost = response.body();
            if (blogPost == null) return;

            // Only updates: if no row exists for this id, nothing is inserted.
            ViewGrid existing = repository.getFavoriteByName(blogPost.id);
            if (existing == null) return;

            String title = blogPost.title;
            String publishedAt = blogPost.published;
            // The published string is kept as-is in date, and its parsed timestamp goes into time
            // for sorting.
            long time = DateUtils2.parseTimestamp(publishedAt, false);

            String html = blogPost.content;
            // The video markup, the embedded JSON and the first image URL all come from the post
            // content; the image is searched only inside the extracted markup.
            String videoHtml = HtmlUtils.extractHtml(html);
            String contentJson = HtmlUtils.extractJson(html);
            String imageUrl = HtmlUtils.extractImageUrl(videoHtml);

            // Defaults stay empty or false whenever the JSON block is missing, unparsable or lacks
            // a field.
            String duration = "";
            String posterUrl = "";
            String videoUrl = "";
            String description = "";
            boolean isAndroidWebUrl = false;
            boolean det_embed = false;

            // A Gson parse error lands in the inner catch, so the HTML-derived values below still
            // get written.
            if (!TextUtils.isEmpty(contentJson)) {
                try {
                    VideoItem videoItem = new Gson().fromJson(contentJson, VideoItem.class);
                    if (videoItem != null) {
                        // The post's own title wins; the JSON title is used only when the post
                        // title is empty.
                        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(videoItem.title)) {
                            title = videoItem.title;
                        }

                        if (!TextUtils.isEmpty(videoItem.duration)) {
                            duration = videoItem.duration;
                        }

                        VideoDetails videoDetails = videoItem.details;
                        if (videoDetails != null) {
                            if (!TextUtils.isEmpty(videoDetails.poster)) {
                                posterUrl = videoDetails.poster;
                            }

                            // Image priority is the HTML image first, then details.image.
                            if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(videoDetails.image)) {
                                imageUrl = videoDetails.image;
                            }

                            isAndroidWebUrl = videoDetails.androidWebUrl;

                            // The embedded flag is set only when the JSON carries a non-empty
                            // video URL, so it always agrees with videoUrl.
                            if (!TextUtils.isEmpty(videoDetails.videoUrl)) {
                                det_embed = true;
                                videoUrl = videoDetails.videoUrl;
                            }

                            String html2 = videoDetails.description;
                            if (!TextUtils.isEmpty(html2)) {
                                // Strips empty block elements that hold no media. For example,
                                // "<p></p><div><img src=a></div><p>Hi</p>" keeps the div (it
                                // contains an img) and the last p, and drops the first p.
                                Document doc = org.jsoup.Jsoup.parse(html2, "", org.jsoup.parser.Parser.htmlParser());
                                for (Element element : doc.select("*")) {
                                    if (element == null) {
                                        continue;
                                    }

                                    boolean hasText = element.isBlock();
                                    if (hasText && !element.hasText() && element.select("img, iframe, video, embed, object").isEmpty()) {
                                        element.remove();
                                    }
                                }

                                // Only the body's inner HTML is stored, without the html and head
                                // wrapper jsoup adds.
                                final Element b = doc.body();
                                if (b != null) {
                                    description = b.html();
                                }
                            }
                        }
                    }
                } catch (Exception ignore) {
                }
            }

            // Falls back to the raw video markup when the JSON gave no usable description.
            if (TextUtils.isEmpty(description)) {
                description = videoHtml;
            }

            // The poster defaults to the image, so a post with only an image still gets a poster.
            if (TextUtils.isEmpty(posterUrl) && !TextUtils.isEmpty(imageUrl)) {
                posterUrl = imageUrl;
            }

            List<String> labels = blogPost.labels;
            String labelsText = "";
            // Labels are stored comma-joined, so ["News","Live"] becomes "News,Live"; with no
            // labels the field is "".
            if (labels != null && !labels.isEmpty()) {
                labelsText = TextUtils.join(",", labels);
            }

            // Every column is overwritten, so values from an earlier refresh are replaced even
            // when they are now empty. Format is fixed to "video" and tags are cleared for Blogger
            // posts.
            existing.title = title;
            existing.date = publishedAt;
            existing.time = time;
            existing.description = description;
            existing.format = "video";
            existing.duration = duration;
            existing.poster = posterUrl;
            existing.image = imageUrl;
            existing.thumbnail = imageUrl;
            existing.videoUrl = videoUrl;
            existing.streamData = contentJson;
            existing.link = blogPost.url;
            existing.categories = labelsText;
            existing.tags = "";
            existing.androidWebUrl = isAndroidWebUrl ? 1 : 0;
            existing.embedded = det_embed ? 1 : 0;
            // The row is saved through updateLinkRef only after all fields are set.
            repository.updateLinkRef(existing);
        } catch (Exception ignore) {
        }
    }

    /**
     * Does the same update for a list of WordPress posts. Each post has its own try, so one
     * failing post is skipped and the rest are still processed.
     */
    public final void cachePosts(CacheRepository repository, List<Post> response) {
        for (Post post : response) {
            try {
                // WordPress ids are numeric, so they are turned into strings to match the cached
                // row's name.
                ViewGrid existing = repository.getFavoriteByName(String.valueOf(post.id));
                if (existing == null)
                    continue;

                // A null title or content object throws here and skips only this post.
                String title = post.title.rendered;
                String publishedAt = post.date;
                long time = DateUtils2.parseTimestamp(publishedAt, false);

                String html = post.content.rendered;
                String videoHtml = HtmlUtils.extractHtml(html);
                String contentJson = HtmlUtils.extractJson(html);
                String imageUrl = HtmlUtils.extractImageUrl(videoHtml);
                // A featured image is used only when the content has none and its URL, lowercased
                // with Locale.US, contains a known image extension. For example, "Cover.PNG?w=300"
                // becomes "cover.png?w=300", which matches ".png" and is taken unchanged.
                if (TextUtils.isEmpty(imageUrl)) {
                    if (!TextUtils.isEmpty(post.featuredMediaUrl)) {
                        String cover = post.featuredMediaUrl.toLowerCase(Locale.US);
                        if (cover.contains(".jpg") || cover.contains(".jpeg") || cover.contains(".png") || cover.contains(".gif")) {
                            imageUrl = post.featuredMediaUrl;
                        }
                    }
                }

                String duration = "";
                String posterUrl = "";
                String videoUrl = "";
                boolean isAndroidWebUrl = false;
                boolean det_embed = false;
                String description = "";

                // Same JSON handling as the Blogger path: a non-empty post title is kept, and the
                // image falls back to details.image last.
                if (!TextUtils.isEmpty(contentJson)) {
                    try {
                        VideoItem videoItem = new Gson().fromJson(contentJson, VideoItem.class);
                        if (videoItem != null) {
                            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(videoItem.title)) {
                                title = videoItem.title;
                            }

                            if (!TextUtils.isEmpty(videoItem.duration)) {
                                duration = videoItem.duration;
                            }

                            VideoDetails videoDetails = videoItem.details;
                            if (videoDetails != null) {
                                if (!TextUtils.isEmpty(videoDetails.poster)) {
                                    posterUrl = videoDetails.poster;
                                }

                                if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(videoDetails.image)) {
                                    imageUrl = videoDetails.image;
                                }

                                isAndroidWebUrl = videoDetails.androidWebUrl;

                                if (!TextUtils.isEmpty(videoDetails.videoUrl)) {
                                    det_embed = true;
                                    videoUrl = videoDetails.videoUrl;
                                }

                                String html2 = videoDetails.description;
                                if (!TextUtils.isEmpty(html2)) {
                                    Document doc = org.jsoup.Jsoup.parse(html2, "", org.jsoup.parser.Parser.htmlParser());
                                    for (Element element : doc.select("*")) {
                                        if (element == null) {
                                            continue;
                                        }

                                        boolean hasText = element.isBlock();
                                        if (hasText && !element.hasText() && element.select("img, iframe, video, embed, object").isEmpty()) {
                                            element.remove();
                                        }
                                    }

                                    final Element b = doc.body();
                                    if (b != null) {
                                        description = b.html();
                                    }
                                }
                            }
                        }
                    } catch (Exception ignore) {
                    }
                }

                if (TextUtils.isEmpty(description)) {
                    description = videoHtml;
                }

                if (TextUtils.isEmpty(posterUrl) && !TextUtils.isEmpty(imageUrl)) {
                    posterUrl = imageUrl;
                }

                // Category and tag ids are joined with commas, so [3, 7] becomes "3,7"; an empty
                // or null list gives "".
                List<Integer> categories = post.categories;
                String categoriesText = "";
                if (categories != null && !categories.isEmpty()) {
                    categoriesText = TextUtils.join(",", categories);
                }

                List<Integer> tags = post.tags;
                String tagsText = "";
                if (tags != null && !tags.isEmpty()) {
                    tagsText = TextUtils.join(",", tags);
                }

                existing.title = title;
                existing.date = publishedAt;
                existing.time = time;
                existing.description = description;
                // Unlike the Blogger path, the format comes from the post itself.
                existing.format = post.format;
                existing.duration = duration;
                existing.poster = posterUrl;
                existing.image = imageUrl;
                existing.thumbnail = imageUrl;
                existing.videoUrl = videoUrl;
                existing.streamData = contentJson;
                existing.link = post.link;
                existing.categories = categoriesText;
                existing.tags = tagsText;
                existing.androidWebUrl = isAndroidWebUrl ? 1 : 0;
                existing.embedded = det_embed ? 1 : 0;
                repository.updateLinkRef(existing);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Gathers the cached post ids, then refreshes them from Blogger when both storage fields are
     * set, and from WordPress otherwise. Any exception from a synchronous call returns failure,
     * and ids not yet reached are not requested.
     */
    @Override
    public Result doWork() {
        try {
            Context appContext = getApplicationContext();
            // The application context must be a MyApplication, because the repository comes from
            // it.
            CacheRepository repository = ((MyApplication) appContext).getRepository();

            String bloggerStorageId = "";
            String bloggerStorageName = "";
            String bloggerKey = "";

            // The page size is at least 15 and is only raised by the config. A postCount of 10
            // keeps 15; a postCount of 20 gives 20.
            int maxPostCount = 15;
            VideoModuleConfig videoModuleConfig = AppUtils.getVideoModuleConfig(appContext);
            // With no module config the storage fields stay empty, which forces the WordPress
            // branch below.
            if (videoModuleConfig != null) {
                bloggerStorageId = videoModuleConfig.storageId;
                bloggerStorageName = videoModuleConfig.storageName;
                bloggerKey = AppRemoteConfig.getBloggerVideoApiKey();

                int defaultPostCount = videoModuleConfig.postCount;
                if (defaultPostCount >= maxPostCount) {
                    maxPostCount = defaultPostCount;
                }
            }

            String ids = "";
            // Every cached media ref contributes its postId to a comma-joined list.
            List<ViewGrid> allPosts = repository.getAllMediaRefs();
            if (allPosts != null && !allPosts.isEmpty()) {
                List<String> ids2 = new ArrayList<>();
                for (ViewGrid favorite : allPosts) {
                    ids2.add(favorite.postId);
                }

                if (!ids2.isEmpty()) {
                    ids = TextUtils.join(",", ids2);
                }
            }
            // With nothing cached there is nothing to refresh, so the job reports failure.
            if (TextUtils.isEmpty(ids)) {
                return Result.failure();
            }

            // direct wp web, or thru wp blogger
            boolean validConfig = !TextUtils.isEmpty(bloggerStorageId.trim())
                    && !TextUtils.isEmpty(bloggerStorageName.trim());
            // Both storage fields must be non-blank after trimming. storageId is only checked
            // here; storageName is what identifies the blog in each request.
            if (validConfig) {
                // Splitting the joined string gives back the ids in repository order.
                String[] idList = TextUtils.split(ids, ",");
                boolean mandatory = true; // first item to be processed is prioritized.
                for (String postId : idList) {
                    // Only the first id is fetched synchronously. Its result decides the refreshed
                    // flag, and its exceptions abort the job.
                    if (mandatory) {
                        mandatory = false; // NOT MANDATORY, the rest of the list should be ASYNC

                        Response<BloggerPost> postResponse = BloggerClient.getBloggerService()
                                .getPost(bloggerStorageName, postId, bloggerKey).execute();
                        // The flag is set as soon as the HTTP call succeeds, even if caching the
                        // body then fails silently.
                        if (postResponse.isSuccessful()) {
                            AppPreferences.setRecentVideoRefreshed(appContext, true);

                            cachePostResponse(repository, postResponse);
                        }

                    } else {
                        // The remaining ids are fetched asynchronously. doWork returns success
                        // without waiting for them, so their rows may update after the job has
                        // finished.
                        BloggerClient.getBloggerService()
                                .getPost(bloggerStorageName, postId, bloggerKey)
                                .enqueue(new retrofit2.Callback<BloggerPost>() {
                                    // Delegates to the worker's method so the callback can reach
                                    // it from inside the anonymous class.
                                    private void cacheResponse(CacheRepository repository, Response<BloggerPost> response) {
                                        cachePostResponse(repository, response);
                                    }

                                    // The write is moved off the callback thread onto the disk
                                    // executor; cachePostResponse still drops unsuccessful
                                    // responses there.
                                    @Override
                                    public void onResponse(final @NotNull retrofit2.Call<BloggerPost> call,
                                                  final @NotNull Response<BloggerPost> response) {
                                        // cache the response on the disk executor
                                        new TaskExecutors().getDiskExecutor().execute(()
                                                -> cacheResponse(repository, response));
                                    }

                                    // A failed background request is ignored, and that row keeps
                                    // its previous data.
                                    @Override
                                    public void onFailure(final @NotNull retrofit2.Call<BloggerPost> call,
                                                  final @NotNull Throwable t) {
                                    }
                                });
                    }
                }
            } else {
                // One request carries all ids plus the page size. If there are more ids than
                // maxPostCount, how many posts come back depends on the feed service.
                Response<List<Post>> feedResponse = WordPressFeedClient.getFeedService(appContext)
                        .getPostsByIds(ids, maxPostCount).execute();
                // Only an unsuccessful HTTP response counts as failure here.
                if (!feedResponse.isSuccessful()) {
                    return Result.failure();
                }

                List<Post> response = feedResponse.body();
                // An empty or null body still ends in success, but without setting the refreshed
                // flag.
                if (response != null && !response.isEmpty()) {
                    AppPreferences.setRecentVideoRefreshed(appContext, true);

                    cachePosts(repository, response);
                }
            }
        } catch (Exception ignore) {
            // Network, cast and config errors all end up here.
            return Result.failure();
        }

        // Success means the synchronous work finished; asynchronous Blogger requests may still be
        // pending.
        return Result.success();
    }

    /**
     * Schedules a single run of this worker. The tag and the unique work name are two different
     * strings, so cancelling or observing by tag uses the first one and uniqueness uses the
     * second.
     */
    public static void enqueueUnique(final Context context) {
        final String ws_unique_name = "recent_video_post_refresh_work";
        final String wq_unique_name = "name_recent_video_refresh_work";

        OneTimeWorkRequest.Builder workRequestFactory = new OneTimeWorkRequest.Builder(VideoPostRecentWorker.class);
        OneTimeWorkRequest request = workRequestFactory.addTag(ws_unique_name)
                .build();

        // With REPLACE, calling this while a run is pending or running cancels that run and queues
        // the new one.
        WorkManager.getInstance(context)
                .beginUniqueWork(wq_unique_name, ExistingWorkPolicy.REPLACE, request)
                .enqueue();
    }
}
