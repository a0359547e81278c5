/*
 * Fetches a page of posts related to one post in the background, from either a Blogger-style API
 * or a WordPress-style REST API, and writes them into the cache as FeedItemDetail rows. Callers
 * enqueue it through enqueueRefresh or enqueueLoadMore, which pack the post ID, the category and
 * tag strings and a load-more flag into the work input. doWork reads that input, takes the
 * endpoint settings, page size and excluded categories from whichever engine configs match the
 * stored blog engine, and then runs one request. Paging state lives in AppPreferences between runs
 * as a Blogger next-page token or a WordPress page number, which a load more reads and a
 * successful run updates. saveBloggerPosts and savePosts map each post, including any video JSON
 * embedded in its content, to a cache row and insert the batch.
 */
package com.caldatec.app.service.modules;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.caldatec.app.MyApplication;
import com.caldatec.app.api.wordpress.model.Post;
import com.google.gson.Gson;

import app.core.AppRemoteConfig;
import app.net.api.BloggerClient;
import app.net.model.BloggerPost;
import app.net.model.BloggerPostList;
import wordpress.WordPressClient;
import app.cache.CacheRepository;
import app.cache.feed.FeedItemDetail;
import app.feed.HtmlUtils;
import app.model.config.lite.AppConfigLite;
import app.model.config.v1.AppConfig;
import app.model.config.v2.VideoModuleConfig;
import app.model.video.VideoDetails;
import app.model.video.VideoItem;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.base.core.util.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import retrofit2.Response;

public class PostRelatedWorker extends Worker {

    public PostRelatedWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Copies the bundle's "b_categories" and "b_tags" into the input keys doWork reads, defaulting
     * to "" when absent, and sets is_load_more to true so doWork continues from the stored paging
     * state instead of starting over.
     */
    public static void enqueueLoadMore(Context context, Bundle bundle) {
        Data inputData = new Data.Builder()
                .putString("post_id", bundle.getString("post_id"))
                .putString("is_post_categories", bundle.getString("b_categories", ""))
                .putString("is_post_tags", bundle.getString("b_tags", ""))
                .putBoolean("is_load_more", true)
                .build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(PostRelatedWorker.class)
                .setInputData(inputData)
                .addTag("related_post_load_more_work")
                .build();
        WorkManager workManager = WorkManager.getInstance(context);
        // With REPLACE, a second load more enqueued under this unique name replaces one still
        // pending or running. A refresh uses a different name, so the two never replace each
        // other.
        workManager.beginUniqueWork("name_related_post_load_more_work", ExistingWorkPolicy.REPLACE, workRequest).enqueue();
    }

    /**
     * Same input as enqueueLoadMore except is_load_more is false, which makes doWork call
     * clearMediaRefs and fetch the first page.
     */
    public static void enqueueRefresh(Context context, Bundle bundle) {
        Data inputData = new Data.Builder()
                .putString("post_id", bundle.getString("post_id"))
                .putString("is_post_categories", bundle.getString("b_categories", ""))
                .putString("is_post_tags", bundle.getString("b_tags", ""))
                .putBoolean("is_load_more", false)
                .build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(PostRelatedWorker.class)
                .setInputData(inputData)
                .addTag("related_post_refresh_work")
                .build();
        WorkManager workManager = WorkManager.getInstance(context);
        // Repeated refreshes collapse to the latest request because of REPLACE on this unique
        // name.
        workManager.beginUniqueWork("name_related_post_refresh_work", ExistingWorkPolicy.REPLACE, workRequest).enqueue();
    }

    /**
     * Builds one cache row per Blogger post and inserts them all in a single insertLinkBatch call.
     * Format is always "video" and tags stay empty; the post's labels become the comma-separated
     * categories.
     */
    public final void saveBloggerPosts(final CacheRepository cacheRepository,
                                       List<BloggerPost> bloggerPosts) {
        final List<FeedItemDetail> feedItemDetails = new ArrayList<>();
        for (BloggerPost bloggerPost : bloggerPosts) {
            try {
                FeedItemDetail feedItemDetail = new FeedItemDetail();
                String title = bloggerPost.title;
                String posted = bloggerPost.published;
                // The published timestamp is kept both as the raw string and as milliseconds, so
                // the cache can hold the text and still order by the number.
                long postedMs = DateUtils.toMillis(posted, false);
                String description = HtmlUtils.cleanContent(bloggerPost.content);
                String videoDetails = HtmlUtils.extractVideoJson(bloggerPost.content);
                // The fallback image comes from the cleaned description, not the raw content, so
                // an image removed by cleanContent is not picked.
                String fallbackImage = HtmlUtils.findFirstImage(description);
                String mediaType = "video";
                String videoTitle = "";
                String videoPoster = "";
                String videoSrc = "";
                boolean isHosted = false;
                boolean isEmbed = false;
                // Video JSON is optional: without it the row keeps the post's own title and
                // description, empty video fields and zero hosted and embedded flags.
                if (!TextUtils.isEmpty(videoDetails)) {
                    try {
                        Gson gson = new Gson();
                        VideoItem videoItem = gson.fromJson(videoDetails, VideoItem.class);
                        if (videoItem != null) {
                            // The video item's title is used only when the post title is empty; a
                            // non-empty post title always wins.
                            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(videoItem.title)) {
                                title = videoItem.title;
                            }
                            videoTitle = TextUtils.isEmpty(videoItem.videoTitle) ? "" : videoItem.videoTitle;
                            if (videoItem.details != null) {
                                VideoDetails vd = videoItem.details;
                                videoPoster = TextUtils.isEmpty(vd.poster) ? "" : vd.poster;
                                // The video's image fills the fallback only when the description
                                // held no image.
                                if (TextUtils.isEmpty(fallbackImage) && !TextUtils.isEmpty(vd.image)) {
                                    fallbackImage = vd.image;
                                }
                                isHosted = vd.hosted;
                                // A row counts as embedded only when the video details carry a
                                // non-empty source, which then also becomes videoSource.
                                if (!TextUtils.isEmpty(vd.source)) {
                                    isEmbed = true;
                                    videoSrc = vd.source;
                                }
                                String newDescription = vd.description;
                                if (!TextUtils.isEmpty(newDescription)) {
                                    // Clean up the description markup before storing it
                                    Document document = Jsoup.parse(newDescription, "", Parser.htmlParser());
                                    for (Element element : document.select("*")) {
                                        // Drops block elements that have no text and contain no
                                        // img, iframe, video, embed or object, so empty wrappers
                                        // such as blank paragraphs do not add spacing while
                                        // media-only blocks survive.
                                        if (element != null && element.isBlock() && !element.hasText() && element.select("img, iframe, video, embed, object").isEmpty()) {
                                            element.remove();
                                        }
                                    }
                                    // The cleaned video description replaces the post description
                                    // only when something is left after cleaning.
                                    newDescription = document.body().html();
                                    if (!TextUtils.isEmpty(newDescription)) {
                                        description = newDescription;
                                    }
                                }
                            }
                        }
                    } catch (Exception ignored) {}
                }
                // When the video details give no poster, the fallback image doubles as the poster,
                // so a row can have the same URL in poster, image and thumbnail.
                if (TextUtils.isEmpty(videoPoster) && !TextUtils.isEmpty(fallbackImage)) {
                    videoPoster = fallbackImage;
                }
                String categories = "";
                List<String> tags = bloggerPost.labels;
                if (tags != null && !tags.isEmpty()) {
                    // For example, labels ["news", "tech"] are stored as "news,tech".
                    categories = TextUtils.join(",", tags);
                }
                // Details ------------ //
                feedItemDetail.postId = bloggerPost.id;
                feedItemDetail.title = title;
                feedItemDetail.date = posted;
                feedItemDetail.dateMillis = postedMs;
                feedItemDetail.description = description;
                feedItemDetail.format = mediaType;
                feedItemDetail.videoTitle = videoTitle;
                feedItemDetail.poster = videoPoster;
                feedItemDetail.image = fallbackImage;
                feedItemDetail.thumbnail = fallbackImage;
                feedItemDetail.videoSource = videoSrc;
                feedItemDetail.videoJson = videoDetails;
                feedItemDetail.link = bloggerPost.url;
                feedItemDetail.categories = categories;
                feedItemDetail.tags = "";
                // The booleans are stored as 1 or 0 ints.
                feedItemDetail.hosted = isHosted ? 1 : 0;
                feedItemDetail.embedded = isEmbed ? 1 : 0;
                feedItemDetail.cachedAt = System.currentTimeMillis();
                feedItemDetails.add(feedItemDetail);
            } catch (Exception ignore) {}
        }
        // A post that throws while mapping is skipped by the catch above, so the batch holds only
        // posts that mapped fully. No insert is made when nothing mapped, including for an empty
        // input list.
        if (!feedItemDetails.isEmpty()) {
            cacheRepository.insertLinkBatch(feedItemDetails);
        }
    }

    /**
     * WordPress counterpart of saveBloggerPosts: same video and image handling, but the format
     * comes from the post and both categories and tags are stored as comma-joined numeric IDs.
     */
    public final void savePosts(final CacheRepository cacheRepository,
                                List<Post> posts) {
        final List<FeedItemDetail> feedItemDetails = new ArrayList<>();
        for (Post post : posts) {
            try {
                FeedItemDetail feedItemDetail = new FeedItemDetail();
                String title = post.title.rendered;
                String posted = post.date;
                long postedMs = DateUtils.toMillis(posted, false);
                String description = HtmlUtils.cleanContent(post.content.rendered);
                String videoDetails = HtmlUtils.extractVideoJson(post.content.rendered);
                String fallbackImage = HtmlUtils.findFirstImage(description);
                // The featured media URL is a last-resort image, taken only when the content has
                // none and the URL mentions a common still-image extension.
                if (TextUtils.isEmpty(fallbackImage) && !TextUtils.isEmpty(post.featuredMediaUrl)) {
                    // Lowercasing with Locale.US makes the check case-insensitive in a way that
                    // does not depend on the device locale, so "PHOTO.JPG" matches ".jpg".
                    String featureLower = post.featuredMediaUrl.toLowerCase(Locale.US);
                    if (featureLower.contains(".jpg")
                            || featureLower.contains(".jpeg")
                            || featureLower.contains(".png")
                            || featureLower.contains(".gif")) {
                        fallbackImage = post.featuredMediaUrl;
                    }
                }
                // Unlike the Blogger path, the format is whatever the post reports, not a fixed
                // "video".
                String mediaType = post.format;
                String videoTitle = "";
                String videoPoster = "";
                String videoSrc = "";
                boolean isHosted = false;
                boolean isEmbed = false;
                if (!TextUtils.isEmpty(videoDetails)) {
                    try {
                        Gson gson = new Gson();
                        VideoItem videoItem = gson.fromJson(videoDetails, VideoItem.class);
                        if (videoItem != null) {
                            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(videoItem.title)) {
                                title = videoItem.title;
                            }
                            videoTitle = TextUtils.isEmpty(videoItem.videoTitle) ? "" : videoItem.videoTitle;
                            if (videoItem.details != null) {
                                VideoDetails vd = videoItem.details;
                                videoPoster = TextUtils.isEmpty(vd.poster) ? "" : vd.poster;
                                if (TextUtils.isEmpty(fallbackImage) && !TextUtils.isEmpty(vd.image)) {
                                    fallbackImage = vd.image;
                                }
                                isHosted = vd.hosted;
                                if (!TextUtils.isEmpty(vd.source)) {
                                    isEmbed = true;
                                    videoSrc = vd.source;
                                }
                                String newDescription = vd.description;
                                if (!TextUtils.isEmpty(newDescription)) {
                                    // Clean up the description markup before storing it
                                    Document document = Jsoup.parse(newDescription, "", Parser.htmlParser());
                                    for (Element element : document.select("*")) {
                                        if (element != null && element.isBlock() && !element.hasText() && element.select("img, iframe, video, embed, object").isEmpty()) {
                                            element.remove();
                                        }
                                    }
                                    newDescription = document.body().html();
                                    if (!TextUtils.isEmpty(newDescription)) {
                                        description = newDescription;
                                    }
                                }
                            }
                        }
                    } catch (Exception ignored) {}
                }
                if (TextUtils.isEmpty(videoPoster) && !TextUtils.isEmpty(fallbackImage)) {
                    videoPoster = fallbackImage;
                }
                String categories = "";
                List<Integer> catIds = post.categories;
                if (catIds != null && !catIds.isEmpty()) {
                    // For example, category IDs [3, 7] become "3,7"; tags are joined the same way
                    // below.
                    categories = TextUtils.join(",", catIds);
                }
                String tags = "";
                List<Integer> tagIds = post.tags;
                if (tagIds != null && !tagIds.isEmpty()) {
                    tags = TextUtils.join(",", tagIds);
                }
                // Details ------------ //
                feedItemDetail.postId = String.valueOf(post.id);
                feedItemDetail.title = title;
                feedItemDetail.date = posted;
                feedItemDetail.dateMillis = postedMs;
                feedItemDetail.description = description;
                feedItemDetail.format = mediaType;
                feedItemDetail.videoTitle = videoTitle;
                feedItemDetail.poster = videoPoster;
                feedItemDetail.image = fallbackImage;
                feedItemDetail.thumbnail = fallbackImage;
                feedItemDetail.videoSource = videoSrc;
                feedItemDetail.videoJson = videoDetails;
                feedItemDetail.link = post.link;
                feedItemDetail.categories = categories;
                feedItemDetail.tags = tags;
                feedItemDetail.hosted = isHosted ? 1 : 0;
                feedItemDetail.embedded = isEmbed ? 1 : 0;
                feedItemDetail.cachedAt = System.currentTimeMillis();
                feedItemDetails.add(feedItemDetail);
            } catch (Exception ignore) {}
        }
        if (!feedItemDetails.isEmpty()) {
            cacheRepository.insertLinkBatch(feedItemDetails);
        }
    }

    @Override
    public ListenableWorker.Result doWork() {
        Context appContext = getApplicationContext();
        // Observers can read is_has_failed from a failed result; a success carries no output data.
        Data outputData = new Data.Builder()
                .putBoolean("is_has_failed", true)
                .build();
        try {
            // The application context must be MyApplication here, since the cache repository is
            // taken from it.
            CacheRepository cacheRepository = ((MyApplication) appContext).getCacheRepository();
            String postId = getInputData().getString("post_id");
            String categories = getInputData().getString("is_post_categories");
            String tags = getInputData().getString("is_post_tags");
            boolean isLoadMore = getInputData().getBoolean("is_load_more", false);
            // Default page size; each matching engine config can only raise it, never lower it
            // below 10.
            int pageSize = 10;
            String blogEngine = AppPreferences.getBlogEngine(appContext);
            String bloggerApiUrl = "", bloggerBlogId = "", bloggerApiKey = "", excludeCats = "";
            // The three engine checks are separate ifs, not else-ifs. If the blog engine matches
            // more than one, later configs overwrite the URL, blog ID and key, while excluded
            // categories add up and the page size keeps the largest value.
            if (blogEngine.equals(AppPreferences.getVideoEngine(appContext)) || blogEngine.equals(AppPreferences.getVideoEngineAlt(appContext))) {
                VideoModuleConfig config = AppUtils.getVideoModuleConfig(appContext);
                if (config != null) {
                    bloggerApiUrl = config.apiUrl;
                    bloggerBlogId = config.blogId;
                    bloggerApiKey = AppRemoteConfig.getVideoApiKey();
                    String excluded = config.excludedCategories;
                    // Excluded categories apply only when the request has no tags.
                    if (!TextUtils.isEmpty(excluded) && TextUtils.isEmpty(tags)) {
                        excludeCats = excluded;
                    }
                    // For example, a config page size of 5 still gives 10, and 25 gives 25.
                    pageSize = Math.max(10, config.pageSize);
                }
            }
            // Page size keeps the larger of the value so far and this config's value, for example
            // 20 and 15 give 20.
            if (blogEngine.equals(AppPreferences.getStandardEngine(appContext)) || blogEngine.equals(AppPreferences.getStandardEngineAlt(appContext))) {
                AppConfig config = AppUtils.getAppConfig(appContext);
                if (config != null) {
                    bloggerApiUrl = config.apiUrl;
                    bloggerBlogId = config.blogId;
                    bloggerApiKey = AppRemoteConfig.getApiKey();
                    String excluded = config.excludedCategories;
                    if (!TextUtils.isEmpty(excluded) && TextUtils.isEmpty(tags)) {
                        // If an earlier config already set exclusions, this one is appended, for
                        // example "4" and "9" become "4,9".
                        if (!TextUtils.isEmpty(excludeCats)) {
                            excluded = excludeCats + "," + excluded;
                        }
                        excludeCats = excluded;
                    }
                    pageSize = Math.max(pageSize, config.pageSize);
                }
            }
            // Excluded categories accumulate as in the standard branch, for example "4,9" plus
            // "12" gives "4,9,12".
            if (blogEngine.equals(AppPreferences.getLiteEngine(appContext)) || blogEngine.equals(AppPreferences.getLiteEngineAlt(appContext))) {
                AppConfigLite config = AppUtils.getAppConfigLite(appContext);
                if (config != null) {
                    bloggerApiUrl = config.apiUrl;
                    bloggerBlogId = config.blogId;
                    bloggerApiKey = AppRemoteConfig.getLiteApiKey();
                    String excluded = config.excludedCategories;
                    if (!TextUtils.isEmpty(excluded) && TextUtils.isEmpty(tags)) {
                        if (!TextUtils.isEmpty(excludeCats)) {
                            excludeCats = excludeCats + "," + excluded;
                        } else {
                            excludeCats = excluded;
                        }
                    }
                    pageSize = Math.max(pageSize, config.pageSize);
                }
            }
            // The Blogger API is used only when both the API URL and the blog ID are non-blank
            // after trimming; otherwise the request goes to WordPress.
            boolean isBlogger = !TextUtils.isEmpty(bloggerApiUrl.trim()) && !TextUtils.isEmpty(bloggerBlogId.trim());
            if (isBlogger) {
                Response<BloggerPostList> response = null;
                if (isLoadMore) {
                    // A load more without a stored token makes no request and leaves the response
                    // null, which fails below; an empty token marks the end of the list.
                    String pageToken = AppPreferences.getBloggerNextPageTokenRelated(appContext);
                    if (!TextUtils.isEmpty(pageToken)) {
                        response = BloggerClient.getBloggerService().getPostsPage(bloggerBlogId, categories,
                                "published", pageToken, pageSize, bloggerApiKey).execute();
                    }
                } else {
                    // clearMediaRefs runs before the request, so it has already run even if the
                    // fetch then fails.
                    cacheRepository.clearMediaRefs();
                    response = BloggerClient.getBloggerService().getPosts(bloggerBlogId, categories,
                            "published", pageSize, bloggerApiKey).execute();
                }
                // A non-2xx response, an empty body or a page with no items all end in failure,
                // and in those cases the stored page token is not touched.
                if (response == null || !response.isSuccessful()) {
                    return ListenableWorker.Result.failure(outputData);
                }
                BloggerPostList list = response.body();
                if (list == null) {
                    return ListenableWorker.Result.failure(outputData);
                }
                List<BloggerPost> links = list.items;
                if (links == null || links.isEmpty()) {
                    return ListenableWorker.Result.failure(outputData);
                }
                // The new token is saved before the posts are written, so the next load more asks
                // for the page after this one.
                saveNextPageToken(appContext, list.nextPageToken);
                saveBloggerPosts(cacheRepository, list.items);
            } else {
                // WordPress pages start at 1; a load more asks for the page after the last one
                // stored.
                int offset = 1;
                if (isLoadMore) {
                    offset = AppPreferences.getWordpressPageNumberRelated(appContext) + 1;
                } else {
                    // As on Blogger, a refresh clears the list it replaces before the request.
                    cacheRepository.clearMediaRefs();
                }
                // The service is reset before each request so getWordPressService builds it again
                // with the current context.
                WordPressClient.resetService();
                Response<List<Post>> response = null;
                // The endpoint is chosen by whether tags are present and whether excluded
                // categories are set; postId is passed to every variant.
                if (!TextUtils.isEmpty(tags)) {
                    if (!TextUtils.isEmpty(excludeCats)) {
                        response = WordPressClient.getWordPressService(appContext)
                                .getPostsByTagsExcluding(tags, postId, categories, excludeCats,
                                        "date", offset, pageSize)
                                        .execute();
                    } else {
                        response = WordPressClient.getWordPressService(appContext)
                                .getPostsByTags(tags, postId, categories,
                                        "date", offset, pageSize)
                                        .execute();
                    }
                } else {
                    if (!TextUtils.isEmpty(excludeCats)) {
                        response = WordPressClient.getWordPressService(appContext)
                                .getPostsExcluding(postId, categories, excludeCats, "date", offset, pageSize)
                                .execute();
                    } else {
                        response = WordPressClient.getWordPressService(appContext)
                                .getPosts(postId, categories, "date", offset, pageSize)
                                .execute();
                    }
                }
                // A non-2xx response or an empty list fails without changing the stored page
                // number.
                if (!response.isSuccessful()) {
                    return ListenableWorker.Result.failure(outputData);
                }
                List<Post> list = response.body();
                if (list == null || list.isEmpty()) {
                    return ListenableWorker.Result.failure(outputData);
                }
                // The page number is stored only after a successful, non-empty page, so a failed
                // load-more retries the same page next time. A refresh stores page 1 again.
                AppPreferences.setWordpressPageNumberRelated(appContext, offset);
                savePosts(cacheRepository, list);
            }
        } catch (Exception e) {
            return ListenableWorker.Result.failure(outputData);
        }
        // Reached only after a page was fetched and handed to the save method.
        return ListenableWorker.Result.success();
    }

    /**
     * Stores the token only when it differs from the stored one, ignoring case. A null or empty
     * token stores "", which makes the next load more fail without a request.
     */
    public final void saveNextPageToken(Context context, String nextPageToken) {
        String oldPageToken = AppPreferences.getBloggerNextPageTokenRelated(context);
        if (!TextUtils.isEmpty(nextPageToken)) {
            // The stored token must be non-null for this comparison; a case-only difference is
            // treated as the same token and not written.
            if (!oldPageToken.equalsIgnoreCase(nextPageToken)) {
                AppPreferences.setBloggerNextPageTokenRelated(context, nextPageToken);
            }
        } else {
            AppPreferences.setBloggerNextPageTokenRelated(context, "");
        }
    }

    /**
     * The name the view model schedules a load more under.
     */
    public static void schedule(Context context, Bundle bundle) {
        // Delegates directly, so it uses the same input mapping, tag and REPLACE policy as
        // enqueueLoadMore.
        enqueueLoadMore(context, bundle);
    }

    /**
     * Cancels the related refresh and load more still pending or running.
     */
    public static void cancel(Context context, Bundle bundle) {
        // Both unique names are cancelled together, so a refresh and a load more queued at the
        // same time stop at once; the bundle is not read.
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.cancelUniqueWork("name_related_post_refresh_work");
        workManager.cancelUniqueWork("name_related_post_load_more_work");
    }
}
