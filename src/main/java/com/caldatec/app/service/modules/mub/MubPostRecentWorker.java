/*
 * Refreshes cached post entries with fresh data from a Blogger-style API or a WordPress-style site
 * API, run as a one-off WorkManager job. doWork gathers the postId of every cached entry. It then
 * fetches those posts from Blogger when a key and a blog id are configured, and otherwise asks the
 * WordPress client for all of them in one call. Each response is reduced to text, an optional
 * embedded video JSON and a first image, copied onto the cached object found by post id, and saved
 * with updateTag. Blogger posts after the first are fetched asynchronously and applied on a disk
 * executor through deliverSinglePostResult, so they can land after doWork has already returned.
 */
package com.caldatec.app.service.modules.mub;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.WorkManager;

import app.core.AppRemoteConfig;
import app.cache.CacheRepository;
import app.cache.feed.sort.SortByDate;
import app.feed.HtmlUtils;
import app.model.config.v1.AppConfig;
import app.model.video.VideoDetails;
import app.model.video.VideoItem;
import app.net.api.BloggerClient;
import app.net.model.BloggerPost;
import wordpress.site.WordPressSiteClient;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DateUtils2;
import app.util.TaskExecutors;

import com.caldatec.app.MyApplication;
import com.caldatec.app.api.wordpress.model.Post;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import org.jetbrains.annotations.NotNull;

/**
 * Has no fields; all state lives in the CacheRepository taken from the application and in the
 * locals of each handler.
 */
public class MubPostRecentWorker extends Worker {

    public MubPostRecentWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Static bridge used by the anonymous Retrofit callback in doWork to reach the instance
     * handler; it only forwards its arguments.
     */
    public static void deliverSinglePostResult(MubPostRecentWorker worker,
                                               CacheRepository repository,
                                               Response<BloggerPost> response) {
        worker.handleSinglePostResponse(repository, response);
    }

    /**
     * Unique work with REPLACE means a second call while a run is pending or running replaces that
     * run instead of queuing another; the tag lets the work be found apart from its unique name.
     */
    public static void enqueueRecentRefresh(Context context) {
        final OneTimeWorkRequest recfresh =
                new OneTimeWorkRequest.Builder(MubPostRecentWorker.class)
                        .addTag("recent_mub_post_refresh_work")
                        .build();

        WorkManager.getInstance(context)
                .beginUniqueWork("name_recent_mub_refresh_work", ExistingWorkPolicy.REPLACE, recfresh)
                .enqueue();
    }

    /**
     * Maps one Blogger post onto the cached entry named by the post id, then saves it. It returns
     * without writing on an unsuccessful response, a null body or an unknown id, and the outer
     * catch swallows any other exception, so a throw midway leaves the entry untouched. Unlike
     * handlePostList, format is fixed to "video" and tags are always cleared.
     */
    public final void handleSinglePostResponse(CacheRepository repository,
                                               Response<BloggerPost> response) {
        try {
            if (!response.isSuccessful()) return;
            final BloggerPost body = response.body();
            if (body == null) return;
            // resolve category
            final SortByDate category = repository.getTagByName(body.id);
            if (category == null) return;
            String renderedTitle = body.title;
            final String renderedDate = body.published;
            // The parsed time is stored in dateMillis next to the raw published string.
            final long millisecond = DateUtils2.parseDateMillis(renderedDate, false);
            // rendered format content
            String renderedContent = HtmlUtils.extractText(body.content);
            final String videoJson = HtmlUtils.extractVideoJson(body.content);
            String thumbImageUrl = HtmlUtils.extractFirstImageUrl(renderedContent);
            // Every video field starts empty, so a post without video JSON, or with JSON that
            // fails to parse, writes empty strings and zero flags instead of keeping older values.
            String embeddedIframe = "", embeddedHtml = "";
            boolean embeddedIsWeb = false, missingIframe = false;
            String videoUrl = "", videoThumbnail = "";
            if (!TextUtils.isEmpty(videoJson)) {
                VideoItem videoItem = null;
                try {
                    videoItem = new Gson().fromJson(videoJson, VideoItem.class);
                } catch (Exception ignored) {
                    // malformed video json leaves the video fields empty
                }
                if (videoItem != null) {
                    // The video title is used only when the post itself has no title.
                    if (TextUtils.isEmpty(renderedTitle) && !TextUtils.isEmpty(videoItem.title)) {
                        renderedTitle = videoItem.title;
                    }
                    videoUrl = (!TextUtils.isEmpty(videoItem.url)) ? videoItem.url : "";
                    // video details
                    final VideoDetails details = videoItem.details;
                    if (details != null) {
                        videoThumbnail = !TextUtils.isEmpty(details.thumbnailUrl) ? details.thumbnailUrl : "";
                        // An image already found in the content wins over the video's image.
                        if (TextUtils.isEmpty(thumbImageUrl) && !TextUtils.isEmpty(details.imageUrl)) {
                            thumbImageUrl = details.imageUrl;
                        }
                        embeddedIsWeb = details.isWeb;
                        if (!TextUtils.isEmpty(details.iframe)) {
                            // missingIframe becomes true exactly when an iframe string is present,
                            // and is later stored as hasIframe = 1.
                            missingIframe = true;
                            embeddedIframe = details.iframe;
                        }
                        final String embeddedContent = details.embedHtml;
                        if (!TextUtils.isEmpty(embeddedContent)) {
                            try {
                                // clean written html deserialized html
                                Document doc = org.jsoup.Jsoup.parse(embeddedContent, "", org.jsoup.parser.Parser.htmlParser());
                                // Removes each block element that has no text in it or its
                                // descendants and holds no media, e.g. an empty <p></p> or
                                // <div><span></span></div> is dropped while <div><img></div> and
                                // <p>Hi</p> stay.
                                for (Element element : doc.select("*")) {
                                    if (element != null) {
                                        if (!element.isBlock() || element.hasText() || !element.select("img, iframe, video, embed, object").isEmpty()) {
                                            continue;
                                        }
                                        // remove this element
                                        element.remove();
                                    }
                                }
                                // Only the inner HTML of the body is kept; anything jsoup placed
                                // in the head is dropped.
                                embeddedHtml = doc.body().html();
                            } catch (Exception ignored) {
                                // keep the rendered body content
                            }
                        }
                        // cleaned embedded html replaces the rendered body content
                        if (!TextUtils.isEmpty(embeddedHtml)) {
                            renderedContent = embeddedHtml;
                        }
                    }
                }
            }

            // parsed thumbnail
            String thumbnail = videoThumbnail;
            // Thumbnail order is the video details thumbnail, then thumbImageUrl (content image,
            // else video image); e.g. no details thumbnail and content image "a.jpg" gives
            // "a.jpg".
            if (TextUtils.isEmpty(thumbnail) && !TextUtils.isEmpty(thumbImageUrl)) {
                thumbnail = thumbImageUrl;
            }
            // labels
            String labels = "";
            final List<String> renderLabels = body.labels;
            // Labels are comma-joined, e.g. ["news","tech"] gives "news,tech"; a null or empty
            // list leaves "".
            if (renderLabels != null && !renderLabels.isEmpty()) {
                labels = TextUtils.join(",", renderLabels);
            }
            // category update
            category.title = renderedTitle;
            category.date = body.published;
            category.dateMillis = millisecond;
            category.content = renderedContent;
            category.format = "video";
            // The url from the video JSON is stored in duration and the iframe string in videoUrl,
            // so readers of the entry find them under those names.
            category.duration = videoUrl;
            category.thumbnail = thumbnail;
            category.imageUrl = thumbImageUrl;
            category.featuredImage = thumbImageUrl;
            category.videoUrl = embeddedIframe;
            category.videoJson = videoJson;
            category.link = body.url;
            category.categories = labels;
            category.tags = "";
            category.isWeb = embeddedIsWeb ? 1 : 0;
            category.hasIframe = missingIframe ? 1 : 0;
            // delivery result
            repository.updateTag(category);
        } catch (Exception ignored) {
        }
    }

    /**
     * Applies WordPress posts one at a time, each in its own try, so a post that throws (for
     * example on a null title or content before .rendered) is skipped and the rest are still
     * saved. doWork passes only a non-null, non-empty list.
     */
    public final void handlePostList(CacheRepository repository,
                                     List<Post> body) {
        for (Post post : body) {
            try {
                final SortByDate category =
                        repository.getTagByName(String.valueOf(post.id));

                if (category == null) continue;
                // skipped category; not exist
                String renderedTitle = post.title.rendered;
                final String renderedDate = post.date;
                final long millisecond = DateUtils2.parseDateMillis(renderedDate, false);
                // rendered format content
                String renderedContent = HtmlUtils.extractText(post.content.rendered);
                final String videoJson = HtmlUtils.extractVideoJson(post.content.rendered);
                String thumbImageUrl = HtmlUtils.extractFirstImageUrl(renderedContent);
                String embeddedIframe = "", embeddedHtml = "";
                boolean embeddedIsWeb = false, missingIframe = false;
                String videoUrl = "", videoThumbnail = "";
                // Runs before the video JSON is read, so the featured media URL outranks the video
                // image. It is taken only when its lowercased form contains a common image
                // extension, e.g. ".../Photo.JPG?x=1" passes and ".../clip.mp4" does not.
                if (TextUtils.isEmpty(thumbImageUrl) && !TextUtils.isEmpty(post.featuredMediaUrl)) {
                    String featuredMediaUrl = post.featuredMediaUrl.toLowerCase(Locale.US);
                    if (featuredMediaUrl.contains(".jpg") || featuredMediaUrl.contains(".jpeg") ||
                            featuredMediaUrl.contains(".png") || featuredMediaUrl.contains(".gif")) {
                        thumbImageUrl = post.featuredMediaUrl;
                    }
                }
                if (!TextUtils.isEmpty(videoJson)) {
                    VideoItem videoItem = null;
                    try {
                        videoItem = new Gson().fromJson(videoJson, VideoItem.class);
                    } catch (Exception ignored) {
                        // malformed video json leaves the video fields empty
                    }
                    if (videoItem != null) {
                        if (TextUtils.isEmpty(renderedTitle) && !TextUtils.isEmpty(videoItem.title)) {
                            renderedTitle = videoItem.title;
                        }
                        videoUrl = (!TextUtils.isEmpty(videoItem.url)) ? videoItem.url : "";
                        // video details
                        final VideoDetails details = videoItem.details;
                        if (details != null) {
                            videoThumbnail = !TextUtils.isEmpty(details.thumbnailUrl) ? details.thumbnailUrl : "";
                            if (TextUtils.isEmpty(thumbImageUrl) && !TextUtils.isEmpty(details.imageUrl)) {
                                thumbImageUrl = details.imageUrl;
                            }
                            embeddedIsWeb = details.isWeb;
                            // iframe handling
                            if (!TextUtils.isEmpty(details.iframe)) {
                                missingIframe = true;
                                embeddedIframe = details.iframe;
                            }
                            final String embeddedContent = details.embedHtml;
                            if (!TextUtils.isEmpty(embeddedContent)) {
                                try {
                                    // clean written html deserialized html
                                    Document doc = org.jsoup.Jsoup.parse(embeddedContent, "", org.jsoup.parser.Parser.htmlParser());
                                    for (Element element : doc.select("*")) {
                                        if (element != null) {
                                            if (!element.isBlock() || element.hasText() || !element.select("img, iframe, video, embed, object").isEmpty()) {
                                                continue;
                                            }
                                            // remove this element
                                            element.remove();
                                        }
                                    }
                                    embeddedHtml = doc.body().html();
                                } catch (Exception ignored) {
                                    // keep the rendered body content
                                }
                            }
                            // cleaned embedded html replaces the rendered body content
                            if (!TextUtils.isEmpty(embeddedHtml)) {
                                renderedContent = embeddedHtml;
                            }
                        }
                    }
                }
                // Same fallback order as the Blogger thumbnail, but written into videoThumbnail
                // itself.
                if (TextUtils.isEmpty(videoThumbnail) && !TextUtils.isEmpty(thumbImageUrl)) {
                    videoThumbnail = thumbImageUrl;
                }

                // filering categories
                String categories = "";
                final List<Integer> postCategories = post.categories;
                if (postCategories != null && !postCategories.isEmpty()) {
                    // Category and tag ids are stored as comma-joined numbers, e.g. [3, 12] gives
                    // "3,12"; null or empty lists give "".
                    categories = TextUtils.join(",", postCategories);
                }

                // filtering tags
                String tags = "";
                final List<Integer> postTags = post.tags;
                if (postTags != null && !postTags.isEmpty()) {
                    tags = TextUtils.join(",", postTags);
                }

                // category update
                category.title = renderedTitle;
                category.date = post.date;
                category.dateMillis = millisecond;
                category.content = renderedContent;
                // Here format comes from the post rather than being fixed.
                category.format = post.format;
                category.duration = videoUrl;
                category.thumbnail = videoThumbnail;
                category.imageUrl = thumbImageUrl;
                category.featuredImage = thumbImageUrl;
                category.videoUrl = embeddedIframe;
                category.videoJson = videoJson;
                category.link = post.link;
                category.categories = categories;
                category.tags = tags;
                category.isWeb = embeddedIsWeb ? 1 : 0;
                category.hasIframe = missingIframe ? 1 : 0;
                // update category
                repository.updateTag(category);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The application context must be MyApplication; any other type throws ClassCastException,
     * which the outer catch turns into failure.
     */
    @Override
    public Result doWork() {
        try {
            final Context context = getApplicationContext();
            final CacheRepository repository = ((MyApplication) context).getRepository();

            // Default page size used when no config is available.
            int postPerPage = 15;
            String mubCategories = "";
            String bloggerId = "", bloggerApiKey = "", bloggerMubApiKey = "";
            final AppConfig config = AppUtils.getAppConfig(context);
            if (config != null) {
                bloggerApiKey = config.bloggerApiKey;
                bloggerId = config.bloggerId;
                bloggerMubApiKey = AppRemoteConfig.getBloggerMubApiKey();
                // post per page count, at least 15
                postPerPage = config.postsPerPage;
                // A configured size below 15 is raised to 15, e.g. 10 becomes 15 while 25 stays
                // 25.
                if (postPerPage < 15) {
                    postPerPage = 15;
                }
            }
            // ids of the cached posts to refresh
            final List<SortByDate> categories = repository.getAllTags();
            // Every cached entry's postId goes into one comma-separated list; no cached entries
            // means failure with nothing fetched.
            if (categories != null && !categories.isEmpty()) {
                List<String> keys = new ArrayList<>();
                for (SortByDate c : categories) {
                    keys.add(c.postId);
                }
                if (!keys.isEmpty()) {
                    mubCategories = TextUtils.join(",", keys);
                }
            } else {
                return Result.failure();
            }

            // Covers a joined list that is still empty, e.g. a single entry whose postId is empty.
            if (TextUtils.isEmpty(mubCategories)) return Result.failure();
            // blogger post fetch configuration
            final boolean bloggerConfigured = !TextUtils.isEmpty(bloggerApiKey.trim()) &&
                    !TextUtils.isEmpty(bloggerId.trim());

            // Blogger is chosen only when both the config key and blog id are non-blank after
            // trimming, yet the requests send the remote-config key; the config key only decides
            // the branch.
            if (bloggerConfigured) {
                Response<BloggerPost> response;
                int count = 0;
                // Split back into single ids because Blogger is asked for one post per request.
                final String[] refreshRemoteCategories = TextUtils.split(mubCategories, ",");
                for (String category : refreshRemoteCategories) {
                    // the first post is fetched synchronously, the others are enqueued
                    if (count == 0) {
                        // Only the first id is fetched synchronously and applied before doWork
                        // returns; count is raised only here, so every later id goes to the else
                        // branch.
                        response = BloggerClient.getBloggerService()
                                .fetchBloggerPost(bloggerId, category, bloggerMubApiKey).execute();
                        // received handle response
                        if (response.isSuccessful()) {
                            // The refreshed flag is set on any successful first response, even if
                            // the handler then finds no matching entry.
                            AppPreferences.setRecentMubRefreshed(context, true);
                            // single refresh here!
                            handleSinglePostResponse(repository, response);
                        }
                        count += 1;
                    } else {
                        // Later ids are enqueued, so their results can arrive after doWork has
                        // returned success. The returned Result reflects only the first request.
                        BloggerClient.getBloggerService().fetchBloggerPost(bloggerId, category, bloggerMubApiKey).enqueue(new Callback<BloggerPost>() {

                            private void deliverResult(CacheRepository repository,
                                                       Response<BloggerPost> response) {
                                deliverSinglePostResult(MubPostRecentWorker.this, repository, response);
                            }

                            @Override
                            public void onResponse(@NotNull Call<BloggerPost> call,
                                                   @NotNull Response<BloggerPost> response) {
                                // category refreshed with body
                                new TaskExecutors().getDiskExecutor()
                                        .execute(() -> deliverResult(repository, response));
                            }

                            // Failures are dropped, and that id keeps its earlier cached data.
                            @Override
                            public void onFailure(@NotNull Call<BloggerPost> call,
                                                  @NotNull Throwable t) {
                            }
                        });
                    }
                }
            } else {
                // fetch recently updated posts from api client
                final Response<List<Post>> response =
                        WordPressSiteClient.getSiteService(context).fetchPosts(mubCategories, postPerPage).execute();
                // response available for refreshed category
                if (!response.isSuccessful()) return Result.failure();
                // refresh action handling
                final List<Post> body = response.body();
                // One request covers all cached ids with postPerPage as the page size. An
                // unsuccessful response already returned failure, while an empty body still ends
                // in success without setting the refreshed flag.
                if (body != null && !body.isEmpty()) {
                    AppPreferences.setRecentMubRefreshed(context, true);
                    // delivery handle refresh
                    handlePostList(repository, body);
                }
            }
            // Success only means the first Blogger request, or the WordPress request, finished
            // without throwing, not that any entry changed.
            return Result.success();
        } catch (Exception ignored) {
            // Any exception, including network errors from execute(), becomes failure, which
            // WorkManager does not retry.
            return Result.failure();
        }
    }
}
