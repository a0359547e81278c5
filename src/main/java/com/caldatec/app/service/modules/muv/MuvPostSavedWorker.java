/*
 * Refreshes the locally cached "saved" posts by re-downloading each one and rewriting its cached
 * row. doWork collects the post id of every cached tag-ref row and picks a source. When both the
 * configured API base and the Blogger id are non-blank, it fetches each id from the Blogger API:
 * the first call runs synchronously and the rest are enqueued, with their callbacks handing the
 * write to the disk executor. Otherwise it fetches all ids in one WordPress tag query. Both paths
 * turn the post HTML and any embedded video JSON into FilterByDate fields and save them with
 * updateTagRefExt; enqueueRefresh schedules the worker as unique work.
 */
package com.caldatec.app.service.modules.muv;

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
import app.net.api.BloggerClient;
import app.net.model.BloggerPost;
import wordpress.tag.WordPressTagClient;
import app.cache.CacheRepository;
import app.cache.feed.filter.FilterByDate;
import app.model.config.lite.AppConfigLite;
import app.model.video.VideoDetails;
import app.model.video.VideoItem;
import app.feed.HtmlUtils;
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
 * WorkManager builds this worker through the (Context, WorkerParameters) constructor and calls
 * doWork on its own background thread, so the blocking network and repository calls below do not
 * run on the main thread.
 */
public class MuvPostSavedWorker extends Worker {

    public MuvPostSavedWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Each post gets its own try block, so a bad post is skipped silently and the rest of the list
     * still gets written. Posts with no matching cached row are ignored rather than inserted.
     */
    public final void storeSavedPostList(CacheRepository repository, List<Post> posts) {
        for (Post post : posts) {
            try {

                // Rows are keyed by the id as text, so a post with id 42 is looked up under "42".
                FilterByDate item = repository.getTagRefItemByName(String.valueOf(post.id));
                if (item == null) continue;

                String title = post.title.rendered;
                String displayDate = post.date;
                boolean isWebPost = false;
                long publishedMillis = DateUtils2.toMillis(displayDate, false);
                String rawHtml = post.content.rendered;
                String cleaned = "";
                String json = "";
                String media = "";
                String embeddedFrameUrl = "";
                boolean hasEmbedPlayer = false;
                String durationRaw = "";
                String thumbnailUrl = "";

                // Order matters: the first image is searched for in the stripped text, not the raw
                // HTML, while the embedded JSON is pulled from the raw HTML.
                cleaned = HtmlUtils.stripHtml(rawHtml);
                json = HtmlUtils.extractJson(rawHtml);
                media = HtmlUtils.extractFirstImage(cleaned);

                // Falls back to the featured media URL only if no image was found and the URL,
                // lowercased, contains a known image extension. For example "a.JPG?w=300" is
                // accepted, while a ".mp4" URL leaves media empty.
                if (TextUtils.isEmpty(media) && !TextUtils.isEmpty(post.featuredMediaUrl)) {
                    String mediaUrlLower = post.featuredMediaUrl.toLowerCase(Locale.US);
                    if (mediaUrlLower.contains(".jpg") || mediaUrlLower.contains(".jpeg")
                            || mediaUrlLower.contains(".png") || mediaUrlLower.contains(".gif")) {
                        media = post.featuredMediaUrl;
                    }
                }

                // Values from the embedded JSON only fill or override a field when they are
                // non-empty. The title is taken only if the post's own title is empty. A parse
                // error is swallowed and keeps the values from the HTML pass.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        Gson gson = new Gson();
                        VideoItem videoItem = gson.fromJson(json, VideoItem.class);
                        if (videoItem != null) {
                            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(videoItem.title)) {
                                title = videoItem.title;
                            }
                            if (!TextUtils.isEmpty(videoItem.duration)) {
                                durationRaw = videoItem.duration;
                            }
                            VideoDetails details = videoItem.details;
                            if (details != null) {
                                if (!TextUtils.isEmpty(details.thumbnailUrl)) {
                                    thumbnailUrl = details.thumbnailUrl;
                                }
                                // The JSON image is the third choice, used only when neither the
                                // content nor the featured media gave an image.
                                if (TextUtils.isEmpty(media) && !TextUtils.isEmpty(details.imageUrl)) {
                                    media = details.imageUrl;
                                }
                                isWebPost = details.webPost;
                                if (!TextUtils.isEmpty(details.embedUrl)) {
                                    hasEmbedPlayer = true;
                                    embeddedFrameUrl = details.embedUrl;
                                }
                                String descriptionHtml = details.description;
                                if (!TextUtils.isEmpty(descriptionHtml)) {
                                    Document doc = org.jsoup.Jsoup.parse(descriptionHtml, "", org.jsoup.parser.Parser.htmlParser());
                                    // Removes block elements that have no text and contain no
                                    // image, frame, video or embed. For
                                    // "<p></p><p>Hi</p><div><img></div>" only the first p is
                                    // dropped. The selection is a list taken before the loop
                                    // starts, so removing elements does not disturb the iteration.
                                    for (Element block : doc.select("*")) {
                                        if (block == null || !block.isBlock() || block.hasText() || !block.select("img, iframe, video, embed, object").isEmpty()) continue;
                                        block.remove();
                                    }
                                    descriptionHtml = doc.body().html();
                                }
                                // A non-empty description replaces the stripped text, so the
                                // stored content becomes HTML in that case.
                                if (!TextUtils.isEmpty(descriptionHtml)) {
                                    cleaned = descriptionHtml;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                // The display image prefers the JSON thumbnail and falls back to the image found
                // earlier; both may be empty.
                String postedImage = thumbnailUrl;
                if (TextUtils.isEmpty(postedImage) && !TextUtils.isEmpty(media)) {
                    postedImage = media;
                }

                // Category ids are stored as text, so [3, 7] becomes "3,7"; a null or empty list
                // stores "".
                String categories = "";
                List<Integer> postCategories = post.categories;
                if (postCategories != null && !postCategories.isEmpty()) {
                    categories = TextUtils.join(",", postCategories);
                }

                String bloggerTags = "";
                List<Integer> tagIds = post.tags;
                if (tagIds != null && !tagIds.isEmpty()) {
                    bloggerTags = TextUtils.join(",", tagIds);
                }

                // Every field is overwritten, including with empty strings, so stale values from
                // an earlier refresh do not survive.
                item.title = title;
                item.date = post.date;
                item.dateMillis = publishedMillis;
                item.content = cleaned;
                item.format = post.format;
                item.duration = durationRaw;
                item.displayImage = postedImage;
                item.imageUrl = media;
                // imageUrl and mediaUrl both receive the same value.
                item.mediaUrl = media;
                item.embedUrl = embeddedFrameUrl;
                item.json = json;
                item.link = post.link;
                item.categories = categories;
                item.tags = bloggerTags;
                item.webPost = isWebPost ? 1 : 0;
                item.embedded = hasEmbedPlayer ? 1 : 0;
                repository.updateTagRefExt(item);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same extraction as storeSavedPostList, but for one Blogger post. It returns without writing
     * on a failed response, a null body or no cached row for the post id. It has no featured-media
     * fallback, and any exception is swallowed.
     */
    public final void storeSavedPostResponse(CacheRepository repository, retrofit2.Response<BloggerPost> response) {
        try {
            if (!response.isSuccessful()) return;

            BloggerPost bloggerPost = response.body();
            if (bloggerPost == null) return;

            FilterByDate item = repository.getTagRefItemByName(bloggerPost.id);
            if (item == null) return;

            String title = bloggerPost.title;
            boolean isWebPost = false;
            long publishedMillis = DateUtils2.toMillis(bloggerPost.published, false);
            String rawHtml = bloggerPost.content;
            String cleaned = null;
            String json = null;
            String media = null;
            String embeddedFrameUrl = "";
            boolean hasEmbedPlayer = false;
            String durationRaw = "";
            String thumbnailUrl = "";

            cleaned = HtmlUtils.stripHtml(rawHtml);
            json = HtmlUtils.extractJson(rawHtml);
            media = HtmlUtils.extractFirstImage(cleaned);

            if (!TextUtils.isEmpty(json)) {
                try {
                    Gson gson = new Gson();
                    VideoItem videoItem = gson.fromJson(json, VideoItem.class);
                    if (videoItem != null) {
                        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(videoItem.title)) {
                            title = videoItem.title;
                        }
                        if (!TextUtils.isEmpty(videoItem.duration)) {
                            durationRaw = videoItem.duration;
                        }
                        VideoDetails details = videoItem.details;
                        if (details != null) {
                            if (!TextUtils.isEmpty(details.thumbnailUrl)) {
                                thumbnailUrl = details.thumbnailUrl;
                            }
                            if (TextUtils.isEmpty(media) && !TextUtils.isEmpty(details.imageUrl)) {
                                media = details.imageUrl;
                            }
                            isWebPost = details.webPost;
                            if (!TextUtils.isEmpty(details.embedUrl)) {
                                hasEmbedPlayer = true;
                                embeddedFrameUrl = details.embedUrl;
                            }
                            String descriptionHtml = details.description;
                            if (!TextUtils.isEmpty(descriptionHtml)) {
                                Document doc = org.jsoup.Jsoup.parse(descriptionHtml, "", org.jsoup.parser.Parser.htmlParser());
                                for (Element block : doc.select("*")) {
                                    if (block == null || !block.isBlock() || block.hasText() || !block.select("img, iframe, video, embed, object").isEmpty()) continue;
                                    block.remove();
                                }
                                descriptionHtml = doc.body().html();
                            }
                            if (!TextUtils.isEmpty(descriptionHtml)) {
                                cleaned = descriptionHtml;
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            String postedImage = thumbnailUrl;
            if (TextUtils.isEmpty(postedImage) && !TextUtils.isEmpty(media)) {
                postedImage = media;
            }

            // Labels are joined with commas, so ["News","Tech"] becomes "News,Tech". They go into
            // categories while tags is cleared.
            String tags = "";
            if (bloggerPost.labels != null && !bloggerPost.labels.isEmpty()) {
                tags = TextUtils.join(",", bloggerPost.labels);
            }

            item.title = title;
            item.date = bloggerPost.published;
            item.dateMillis = publishedMillis;
            item.content = cleaned;
            // The format is fixed to "video" for every Blogger post, whatever its content.
            item.format = "video";
            item.duration = durationRaw;
            item.displayImage = postedImage;
            item.imageUrl = media;
            item.mediaUrl = media;
            item.embedUrl = embeddedFrameUrl;
            item.json = json;
            item.link = bloggerPost.url;
            item.categories = tags;
            item.tags = "";
            item.webPost = isWebPost ? 1 : 0;
            item.embedded = hasEmbedPlayer ? 1 : 0;
            repository.updateTagRefExt(item);
        } catch (Exception ignored) {
        }
    }

    /**
     * Used from the asynchronous Retrofit callback and delegates to the same store routine as the
     * synchronous first request.
     */
    private void relaySavedPostResponse(CacheRepository repository, retrofit2.Response<BloggerPost> response) {
        storeSavedPostResponse(repository, response);
    }

    /**
     * Returns failure when there are no saved ids, when the WordPress request is unsuccessful or
     * when any exception escapes. On the Blogger path it returns success as soon as the calls are
     * enqueued, so their outcome never affects the result.
     */
    @Override
    public Result doWork() {
        try {
            Context context = getApplicationContext();
            CacheRepository repository = ((MyApplication) context).getRepository();

            AppConfigLite config = AppUtils.getAppConfigLite(context);
            String wordpressApiBase = "";
            String bloggerId = "";
            String bloggerApiKey = "";
            // Defaults to 15, and the config can only raise it: a configured 10 keeps 15 and a
            // configured 20 uses 20.
            int pageSize = 15;
            if (config != null) {
                wordpressApiBase = config.apiBase;
                bloggerId = config.bloggerId;
                bloggerApiKey = AppRemoteConfig.getBloggerMuvApiKey();
                if (config.pageSize >= 15) {
                    pageSize = config.pageSize;
                }
            }

            // Every cached row adds its postId, so the refresh covers exactly the posts already
            // saved locally.
            List<FilterByDate> savedItems = repository.getAllTagRefItems();
            String savedPostIds = "";

            if (savedItems != null && !savedItems.isEmpty()) {
                List<String> refIds = new ArrayList<>();
                for (FilterByDate entry : savedItems) {
                    refIds.add(entry.postId);
                }
                if (!refIds.isEmpty()) {
                    savedPostIds = TextUtils.join(",", refIds);
                }
            }

            if (TextUtils.isEmpty(savedPostIds)) {
                return Result.failure();
            }

            // Whitespace-only values count as missing, so a config with a blank Blogger id takes
            // the WordPress branch.
            boolean hasWordPressSource = !TextUtils.isEmpty(wordpressApiBase.trim()) && !TextUtils.isEmpty(bloggerId.trim());
            if (hasWordPressSource) {
                String[] postIdsArray = TextUtils.split(savedPostIds, ",");
                boolean first = true;

                // The first post is fetched synchronously, the rest are enqueued in the background.
                for (String postId : postIdsArray) {
                    if (first) {
                        // Blocks the worker thread for the first id only. The refreshed flag is
                        // set when this single request succeeds, regardless of how the enqueued
                        // ones fare.
                        retrofit2.Response<BloggerPost> response = BloggerClient.getBloggerService().getPost(bloggerId, postId, bloggerApiKey).execute();
                        if (response.isSuccessful()) {
                            AppPreferences.setSavedMuvRefreshed(context, true);
                            storeSavedPostResponse(repository, response);
                        }
                        first = false;
                    } else {
                        // Retrofit on Android delivers callbacks on the main thread, so the
                        // parsing and repository write are moved to the disk executor. Failures
                        // are ignored, which leaves that row unchanged.
                        BloggerClient.getBloggerService().getPost(bloggerId, postId, bloggerApiKey).enqueue(new retrofit2.Callback<BloggerPost>() {

                            @Override
                            public void onFailure(@NotNull retrofit2.Call<BloggerPost> call, @NotNull Throwable t) {

                            }

                            @Override
                            public void onResponse(@NotNull retrofit2.Call<BloggerPost> call, @NotNull retrofit2.Response<BloggerPost> response) {
                                new TaskExecutors().getDiskExecutor().execute(() -> {
                                    relaySavedPostResponse(repository, response);
                                });
                            }
                        });
                    }
                }
            } else {
                // Sends all saved ids as one comma-separated parameter together with the page
                // size, in a single blocking request.
                retrofit2.Response<List<Post>> response = WordPressTagClient.getService(context).getPostsByTags(savedPostIds, pageSize).execute();
                if (!response.isSuccessful()) {
                    return Result.failure();
                }

                List<Post> posts = response.body();
                // The refreshed flag is set only when at least one post came back; an empty list
                // still ends in success.
                if (posts != null && !posts.isEmpty()) {
                    AppPreferences.setSavedMuvRefreshed(context, true);
                    storeSavedPostList(repository, posts);
                }
            }

            return Result.success();
        } catch (Exception error) {
            return Result.failure();
        }
    }

    /**
     * REPLACE means a new request under this unique name cancels any pending or running refresh
     * before starting. The tag lets other code observe or cancel it by tag.
     */
    public static void enqueueRefresh(Context ctx) {
        OneTimeWorkRequest req = new OneTimeWorkRequest.Builder(MuvPostSavedWorker.class).addTag("saved_muv_post_refresh_work").build();
        WorkManager.getInstance(ctx).beginUniqueWork("name_saved_muv_refresh_work", ExistingWorkPolicy.REPLACE, req).enqueue();
    }
}
