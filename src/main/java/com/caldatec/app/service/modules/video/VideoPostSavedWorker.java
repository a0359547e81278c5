/*
 * Refreshes the cached video entries by refetching their source posts in a background WorkManager
 * job. `doWork` collects the `postId` of every item from `getAllMediaItems`. It then fetches those
 * posts either one by one from Blogger, when a blog URL and blog id are configured, or in one
 * WordPress request. `saveVideoPost` and `saveVideoPosts` map each fetched post onto its existing
 * `ViewCompact` row and write it back with `updateLinkRefItem`; posts with no cached row are
 * skipped, never inserted. `enqueueRefresh` schedules the job as unique work, so a new request
 * replaces the previous one.
 */
package com.caldatec.app.service.modules.video;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import app.core.AppRemoteConfig;
import com.caldatec.app.MyApplication;
import com.caldatec.app.api.wordpress.model.Post;
import app.cache.CacheRepository;
import app.cache.feed.view.ViewCompact;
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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

public class VideoPostSavedWorker extends Worker {

    public VideoPostSavedWorker(@NonNull Context context, @NonNull WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    /**
     * Handles the Blogger requests after the first one, which `doWork` enqueues instead of
     * executing. The worker and repository are held so the response can be saved later, after
     * `doWork` may already have returned.
     */
    public static class OnVideoPostLoadedCallback implements Callback<BloggerPost> {
        private final VideoPostSavedWorker worker;
        private final CacheRepository cacheRepository;

        public OnVideoPostLoadedCallback(VideoPostSavedWorker worker, CacheRepository cacheRepository) {
            this.worker = worker;
            this.cacheRepository = cacheRepository;
        }

        @Override
        public void onResponse(@NotNull Call<BloggerPost> call, @NotNull Response<BloggerPost> response) {

            // The save runs on a disk executor so the cache lookup and update do not run on the
            // thread that delivers the Retrofit callback.
            new TaskExecutors().getDiskExecutor().execute(() -> {
                worker.saveVideoPost(cacheRepository, response);
            });
        }

        @Override
        public void onFailure(@NotNull Call<BloggerPost> call, @NotNull Throwable t) {
            // Failed refreshes are skipped.
        }
    }

    /**
     * Writes nothing for an unsuccessful response, a null body or a post id with no cached row.
     * Every field starts from the post's HTML content, then the JSON metadata embedded in that
     * content can override it. Any exception is swallowed, so a bad post leaves its row unchanged.
     */
    public final void saveVideoPost(CacheRepository cacheRepository, Response<BloggerPost> response) {

        try {
            if (!response.isSuccessful()) {
                return;
            }
            BloggerPost post = response.body();
            if (post == null) {
                return;
            }
            // Blogger post ids are matched against the cache by name; only rows that already exist
            // are updated.
            ViewCompact viewCompact = cacheRepository.getLinkRefItemByName(post.id);
            if(viewCompact == null) {
                return;
            }

            String title = post.title;
            long timestamp = DateUtils2.toTimestamp(post.published, false);
            String content = HtmlUtils.getContent(post.content);
            String metadata = HtmlUtils.getMetadata(post.content);
            String thumbnail = HtmlUtils.getFirstImage(content);

            boolean isWeb = false;
            String iframe = "";
            String duration = "";
            String source = "";

            boolean hasIframe = false;

            // Metadata precedence: the title is used only when the post title is empty, and the
            // duration only when the metadata gives one. The poster becomes the image source. The
            // metadata thumbnail is used only when the content had no image. `web` is always
            // copied from details, and a non-empty iframe sets `hasIframe`.
            if (!TextUtils.isEmpty(metadata)) {
                // An exception anywhere in this block keeps whatever was assigned before it and
                // still continues to the save below.
                try {
                    VideoItem item = new Gson().fromJson(metadata, VideoItem.class);
                    if (item != null) {
                        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(item.title)) {
                            title = item.title;
                            }
                        if (!TextUtils.isEmpty(item.duration)) {
                            duration = item.duration;
                            }

                            VideoDetails videoDetails = item.details;
                            if (videoDetails != null) {
                            if (!TextUtils.isEmpty(videoDetails.poster)) {
                                source = videoDetails.poster;
                                }
                            if (TextUtils.isEmpty(thumbnail) && !TextUtils.isEmpty(videoDetails.thumbnail)) {
                                thumbnail = videoDetails.thumbnail;
                                }

                                isWeb = videoDetails.web;

                                if (!TextUtils.isEmpty(videoDetails.iframe)) {
                                    hasIframe = true;
                                iframe = videoDetails.iframe;
                                }

                                String description = videoDetails.description;
                                if (!TextUtils.isEmpty(description)) {
                                // Clean up the description markup before using it as content.
                                Document document = Jsoup.parse(description, "", Parser.htmlParser());
                                // `select("*")` visits every element, so nested empties go too:
                                // `<div><p></p></div>` has no text and no media, so the div is
                                // removed with its child. `<p><img></p>` is kept because it holds
                                // an image.
                                for (Element element : document.select("*")) {
                                    if (element != null) {
                                        boolean strict = element.isBlock() && !element.hasText() && element.select("img, iframe, video, embed, object").isEmpty();
                                        if (strict) {
                                            element.remove();
                                            }
                                        }
                                    }
                                // The cleaned body markup replaces the description. If it comes
                                // out empty, the content taken from the post HTML stays as it is.
                                description = document.body().html();
                                }
                            if (!TextUtils.isEmpty(description)) {
                                content = description;
                                }
                            }
                        }
                } catch (Exception e) {
                    }
                }

            // The image prefers the poster. With an empty poster and a thumbnail of `a.jpg`, the
            // image becomes `a.jpg`.
            String image = source;
            if (TextUtils.isEmpty(image) && !TextUtils.isEmpty(thumbnail)) {
                image = thumbnail;
                }

            List<String> categories = post.labels;
            String categoriesString = "";

            if (categories != null && !categories.isEmpty()) {
                // Blogger labels are stored as one comma-separated string, e.g. `["News","Clips"]`
                // gives `"News,Clips"`.
                categoriesString = TextUtils.join(",", categories);
            }
            viewCompact.title = title;
            viewCompact.date = post.published; // date
            viewCompact.timestamp = timestamp;
            viewCompact.content = content;
            // Blogger posts carry no format, so every Blogger row is marked as video, and tags
            // stay empty because labels already go to categories.
            viewCompact.format = "video";
            viewCompact.duration = duration;
            viewCompact.image = image; // source or image
            viewCompact.thumbnail = thumbnail;
            viewCompact.largeThumbnail = thumbnail;
            viewCompact.videoUrl = iframe;
            viewCompact.metadata = metadata;
            viewCompact.link = post.url; // link
            viewCompact.categories = categoriesString;
            viewCompact.tags = "";
            // Booleans are stored as 1/0 integers in the cache row.
            viewCompact.web = isWeb ? 1 : 0;
            viewCompact.hasIframe = hasIframe ? 1 : 0;

            cacheRepository.updateLinkRefItem(viewCompact);

        } catch (Exception e) {
            }
        }

    /**
     * Same mapping as `saveVideoPost` for WordPress posts, with the try inside the loop, so one
     * failing post is skipped without stopping the rest. WordPress ids are numeric and are turned
     * into strings to match cached row names.
     */
    public final void saveVideoPosts(CacheRepository cacheRepository, List<Post> posts) {

        for (Post post : posts) {
            try {
                ViewCompact viewCompact = cacheRepository.getLinkRefItemByName(String.valueOf(post.id));
                if(viewCompact == null) {
                    continue;
                }

                String title = post.title.rendered;
                boolean isWeb = false;

                String date = post.date;
                long timestamp = DateUtils2.toTimestamp(date, false);
                String content = HtmlUtils.getContent(post.content.rendered);
                String metadata = HtmlUtils.getMetadata(post.content.rendered);
                String thumbnail = HtmlUtils.getFirstImage(content);
                // The featured media URL is a thumbnail fallback only when it contains an image
                // extension. The check is case-insensitive through a `Locale.US` lowercase copy,
                // but the URL is stored as given, so `IMG.PNG` matches `.png` and is kept in upper
                // case.
                if (TextUtils.isEmpty(thumbnail) && !TextUtils.isEmpty(post.featuredMediaUrl)) {
                    String mediaUrl = post.featuredMediaUrl;
                    mediaUrl = mediaUrl.toLowerCase(Locale.US);

                    boolean hasImageExtension = mediaUrl.contains(".jpg") || mediaUrl.contains(".jpeg") ||
                            mediaUrl.contains(".png") || mediaUrl.contains(".gif");

                    if (hasImageExtension) {
                        thumbnail = post.featuredMediaUrl;
                            }
                        }

                String iframe = "";
                String duration = "";
                String source = "";

                boolean hasIframe = false;

                if (!TextUtils.isEmpty(metadata)) {
                    try {
                        VideoItem item = new Gson().fromJson(metadata, VideoItem.class);
                        if (item != null) {
                            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(item.title)) {
                                title = item.title;
                                }

                            if (!TextUtils.isEmpty(item.duration)) {
                                duration = item.duration;
                                }

                                VideoDetails videoDetails = item.details;
                                if (videoDetails != null) {
                                if (!TextUtils.isEmpty(videoDetails.poster)) {
                                    source = videoDetails.poster;
                                    }
                                if (TextUtils.isEmpty(thumbnail) && !TextUtils.isEmpty(videoDetails.thumbnail)) {
                                    thumbnail = videoDetails.thumbnail;
                                    }

                                    isWeb = videoDetails.web;

                                    if (!TextUtils.isEmpty(videoDetails.iframe)) {
                                        hasIframe = true;
                                    iframe = videoDetails.iframe;
                                    }

                                    String description = videoDetails.description;
                                    if (!TextUtils.isEmpty(description)) {
                                    // Clean up the description markup before using it as content.
                                    Document document = Jsoup.parse(description, "", Parser.htmlParser());
                                    for (Element element : document.select("*")) {
                                        if (element != null) {
                                            boolean strict = element.isBlock() && !element.hasText() && element.select("img, iframe, video, embed, object").isEmpty();
                                            if (strict) {
                                                element.remove();
                                                }
                                            }
                                        }
                                    description = document.body().html();
                                    }
                                if (!TextUtils.isEmpty(description)) {
                                    content = description;
                                    }
                                }
                            }
                    } catch (Exception e) {
                        }
                    }

                // Unlike the Blogger path, the fallback is written into `source` itself, which
                // later becomes the row's image.
                if (TextUtils.isEmpty(source) && !TextUtils.isEmpty(thumbnail)) {
                    source = thumbnail;
                    }

                List<Integer> categories = post.categories;
                 String categoriesString = "";

                // Category and tag ids are joined the same way, e.g. `[3, 7]` gives `"3,7"`.
                if (categories != null && !categories.isEmpty()) {
                    categoriesString = TextUtils.join(",", categories);
                }

                List<Integer> tags = post.tags;
                String tagsString = "";

                if (tags != null && !tags.isEmpty()) {
                   tagsString = TextUtils.join(",", tags);
                }
                viewCompact.title = title;
                viewCompact.date = date; // date
                viewCompact.timestamp = timestamp;
                viewCompact.content = content;
                // The format comes from the WordPress post rather than being forced to video.
                viewCompact.format = post.format;
                viewCompact.duration = duration;
                viewCompact.image = source; // source or image
                viewCompact.thumbnail = thumbnail;
                viewCompact.largeThumbnail = thumbnail;
                viewCompact.videoUrl = iframe;
                viewCompact.metadata = metadata;
                viewCompact.link = post.link; // link
                viewCompact.categories = categoriesString;
                viewCompact.tags = tagsString;
                viewCompact.web = isWeb ? 1 : 0;
                viewCompact.hasIframe = hasIframe ? 1 : 0;

                cacheRepository.updateLinkRefItem(viewCompact);
            } catch (Exception e) {
                }
            }
    }

    /**
     * Returns failure when there are no cached ids, when the WordPress request is unsuccessful, or
     * when any exception escapes. Otherwise it returns success, including when nothing was
     * written.
     */
    @NonNull
    @Override
    public Result doWork() {
        try {
            Context context = getApplicationContext();
            CacheRepository cacheRepository = ((MyApplication) context).getCacheRepository();

            String blogUrl = "";
            String blogId = "";
            String apiKey = "";

            // The page size has a floor of 15: a configured 10 becomes 15 and 20 stays 20. It is
            // only sent on the WordPress path.
            int postPerPage = 15;

            VideoModuleConfig config = AppUtils.getVideoModuleConfig(context);
            if (config != null) {
                blogUrl = config.blogUrl;
                blogId = config.blogId;
                // The API key is read only when a video module config exists. Without one, every
                // setting stays empty and the WordPress path is taken.
                apiKey = AppRemoteConfig.getBloggerApiKey();
                postPerPage = config.postsPerPage >= 15 ? config.postsPerPage : 15;
                    }

            List<ViewCompact> viewCompacts = cacheRepository.getAllMediaItems();
            String videoIds = "";
            List<String> aVideoIds = new ArrayList<>();
            // Each cached item contributes its `postId`, and the ids are joined with commas, e.g.
            // `"12,40"`, for the WordPress request and split again for Blogger.
            if (viewCompacts != null && !viewCompacts.isEmpty()) {
                for (ViewCompact item : viewCompacts) {
                    aVideoIds.add(item.postId);
                }

                if (!aVideoIds.isEmpty()) {
                    videoIds = TextUtils.join(",", aVideoIds);
                    }
                }

            // With no cached ids there is nothing to refresh, so no network call is made.
            if (TextUtils.isEmpty(videoIds)) {
                // so there are no cached videos.
                return Result.failure();
                }

            // Blogger is used only when both the blog URL and blog id are non-blank after
            // trimming; anything else goes to WordPress.
            boolean isBlogger = !TextUtils.isEmpty(blogUrl.trim()) && !TextUtils.isEmpty(blogId.trim());
            if (isBlogger) {
                boolean isInitial = true;
                // Only the first id is fetched synchronously on the worker thread. The rest are
                // enqueued and return at once, so `doWork` can report success before they finish,
                // and their rows are written later through `OnVideoPostLoadedCallback`.
                for (String id : TextUtils.split(videoIds, ",")) {
                    if (isInitial) {
                        Call<BloggerPost> call = BloggerClient.getService().getPost(blogId, id, apiKey);
                        Response<BloggerPost> response = call.execute();
                        if (response.isSuccessful()) {
                            // The refreshed flag depends only on the first id's response and is
                            // set before its save runs. A later failure in `saveVideoPost`
                            // therefore does not clear it.
                            AppPreferences.setSavedVideoRefreshed(context, true);
                            saveVideoPost(cacheRepository, response);
                        }
                        isInitial = false;
                    } else {
                        Call<BloggerPost> call = BloggerClient.getService().getPost(blogId, id, apiKey);
                        OnVideoPostLoadedCallback callback = new OnVideoPostLoadedCallback(this, cacheRepository);
                        call.enqueue(callback);
                            }
                        }
                    } else {
                // All cached ids go in one request limited to `postPerPage` results.
                Call<List<Post>> call = WordPressFeedClient.getService(context).getPostsByIds(videoIds, postPerPage);
                Response<List<Post>> response = call.execute();
                if (!response.isSuccessful()) {
                    return Result.failure();
                    }
                List<Post> posts = response.body();
                // An empty or null list still falls through to success, with no flag set and no
                // rows written.
                if (posts != null && !posts.isEmpty()) {
                    AppPreferences.setSavedVideoRefreshed(context, true);
                    saveVideoPosts(cacheRepository, posts);
                    }
                }

            return Result.success();

        } catch (Exception e) {
            return Result.failure();
            }
        }

    /**
     * Schedules a one-time run under a fixed unique name. With `REPLACE`, a pending or running
     * refresh of that name is cancelled and replaced by this request. The tag lets other code look
     * up or cancel the work by tag.
     */
    public static void enqueueRefresh(Context context) {
        String TAG_SAVED_VIDEO_POST_REFRESH_WORK = "saved_video_post_refresh_work";
        String NAME_SAVED_VIDEO_REFRESH_WORK = "name_saved_video_refresh_work";
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(VideoPostSavedWorker.class)
                .addTag(TAG_SAVED_VIDEO_POST_REFRESH_WORK)
                .build();

        WorkManager.getInstance(context).beginUniqueWork(NAME_SAVED_VIDEO_REFRESH_WORK, ExistingWorkPolicy.REPLACE, request).enqueue();
        }

    }
