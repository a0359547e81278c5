/*
 * Fetches videos related to one post from either Blogger or a WordPress feed and stores them as
 * ViewList rows in the app cache. The two static enqueue methods pack a post id, its categories
 * and tags, and a load-more flag into WorkManager input data. doWork reads that data and the video
 * module config to choose the backend, then requests a page. A refresh clears the cached lists
 * first, and a load-more continues from a saved Blogger page token or WordPress page number kept
 * in AppPreferences. Each backend's posts are mapped field by field into ViewList items and
 * inserted in one batch.
 */
package com.caldatec.app.service.modules.video;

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
import app.cache.CacheRepository;
import app.cache.feed.view.ViewList;
import app.feed.HtmlUtils;
import app.model.config.v2.VideoModuleConfig;
import app.model.video.VideoDetails;
import app.model.video.VideoItem;
import app.net.api.BloggerClient;
import app.net.model.BloggerPost;
import app.net.model.BloggerPostList;
import app.net.api.posts.WordPressFeedClient;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DateUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import retrofit2.Response;

import static android.text.TextUtils.isEmpty;

/**
 * Runs on a WorkManager background thread, so the blocking execute() calls in doWork do not need
 * their own thread.
 */
public class VideoPostRelatedWorker extends Worker {

    /**
     * Queues a load-more request for the next page of related videos. Under its own unique name it
     * replaces only an earlier load-more, never a pending refresh.
     */
    public static void enqueueRelatedVideoLoadMore(Context context,
                                                   Bundle bundle) {
        // The bundle's "b_categories" and "b_tags" default to "" rather than null. doWork treats
        // an empty tag string as "match by categories".
        Data inputDt = new Data.Builder()
                .putString("post_id", bundle.getString("post_id"))
                .putString("is_post_categories", bundle.getString("b_categories", ""))
                .putString("is_post_tags", bundle.getString("b_tags", ""))
                .putBoolean("is_load_more", true)
                .build();

        OneTimeWorkRequest RelatedVideoRefresh =
                new OneTimeWorkRequest.Builder(VideoPostRelatedWorker.class)
                        .setInputData(inputDt)
                        .addTag("related_video_post_load_more_work")
                        .build();

        // With ExistingWorkPolicy.REPLACE, a second call while one is queued or running cancels
        // the older request. Repeated scrolls therefore keep just the newest load-more.
        WorkManager.getInstance(context)
                .beginUniqueWork("name_related_video_post_load_more_work", ExistingWorkPolicy.REPLACE,
                        RelatedVideoRefresh).enqueue();
    }

    /**
     * Queues a first-page request that rebuilds the related-video list. It uses a separate unique
     * name from load-more, so each kind replaces only its own kind.
     */
    public static void enqueueRelatedVideoRefresh(Context context,
                                                  Bundle bundle) {
        Data inputDt = new Data.Builder()
                .putString("post_id", bundle.getString("post_id"))
                .putString("is_post_categories", bundle.getString("b_categories", ""))
                .putString("is_post_tags", bundle.getString("b_tags", ""))
                .putBoolean("is_load_more", false)
                .build();

        OneTimeWorkRequest RelatedVideoRefresh =
                new OneTimeWorkRequest.Builder(VideoPostRelatedWorker.class)
                        .setInputData(inputDt)
                        .addTag("related_post_video_refresh_work")
                        .build();

        WorkManager.getInstance(context)
                .beginUniqueWork("name_related_post_video_refresh_work", ExistingWorkPolicy.REPLACE,
                        RelatedVideoRefresh).enqueue();
    }

    public VideoPostRelatedWorker(Context context,
                                  WorkerParameters params) {
        super(context, params);
    }

    /**
     * Returns success with no output data, or failure carrying is_has_failed=true. Failure covers
     * an empty or unsuccessful response, a load-more with nothing left to fetch, and any exception
     * from config, network or cache.
     */
    @Override
    public ListenableWorker.Result doWork() {
        Context context = getApplicationContext();
        // Built once and shared by every failure return, so observers can tell a failed run by
        // this flag alone.
        Data outData = new Data.Builder()
                .putBoolean("is_has_failed", true)
                .build();

        try {
            // Assumes the application context is a MyApplication. Any other class throws
            // ClassCastException here, which the catch below turns into a failure.
            CacheRepository cacheRepository =
                    ((MyApplication) context).getRepository();

            String postId = getInputData().getString("post_id");
            String isPostCategories = getInputData().getString("is_post_categories");
            String isPostTags = getInputData().getString("is_post_tags");
            boolean isLoadMore = getInputData().getBoolean("is_load_more", false);

            // When this config is null, every field below keeps its default. versionCode then
            // stays empty, so the run takes the WordPress path with ordering "date" and 10 results
            // per page.
            VideoModuleConfig muvFeedResource = AppUtils.getMuvJsonVersion(context);

            String versionCode = "";
            String bloggerPubId = "";
            String bloggerApiKey = "";
            String bloggerExcludeCategories = "";
            String htmlRequest = "date";
            // Page size used by both backends and raised to at least 10 below. For example, a
            // configured 5 becomes 10, while 25 is kept.
            int bloggerMaxResult = 10;

            if (muvFeedResource != null) {
                versionCode = muvFeedResource.version;
                bloggerPubId = muvFeedResource.blogId;
                bloggerApiKey = AppRemoteConfig.getBloggerVideoApiKey();
                String tmpBloggerExcludeCategories = muvFeedResource.excludeCategories;
                // Exclusions are applied only when the post has no tags. A post with tags is
                // matched by tags with no category exclusion.
                if (!isEmpty(tmpBloggerExcludeCategories) && isEmpty(isPostTags)) {
                    bloggerExcludeCategories = tmpBloggerExcludeCategories;
                }
                htmlRequest = muvFeedResource.relatedOrderBy;
                bloggerMaxResult = muvFeedResource.maxResults;
                // Keeps the page size at a minimum of 10 even if the config gives 0 or a negative
                // number.
                if (bloggerMaxResult < 10) {
                    bloggerMaxResult = 10;
                }
            }

            // Blogger is used only when both a version and a blog id are configured
            boolean IsBloggerMode = !isEmpty(versionCode.trim()) && !isEmpty(bloggerPubId.trim());

            if (IsBloggerMode) {

                Response<BloggerPostList> response = null;

                // Load-more continues from the token stored by saveCategoryFilter after the
                // previous page. An empty token means the last page was already reached, so no
                // request is sent, response stays null, and the run fails.
                if (isLoadMore) {
                    String nextPageToken = AppPreferences.getBloggerVideoNextPageTokenRelated(context);
                    if (!isEmpty(nextPageToken)) {
                        response = BloggerClient.getBloggerService().getVideoPostsNextPage(
                                bloggerPubId,
                                isPostCategories,
                                htmlRequest,
                                nextPageToken,
                                bloggerMaxResult,
                                bloggerApiKey).execute();
                    }
                } else {
                    // Runs before the request, so a refresh that then fails leaves the related
                    // list empty rather than stale.
                    cacheRepository.clearViewLists();

                    response = BloggerClient.getBloggerService().getVideoPosts(
                            bloggerPubId,
                            isPostCategories,
                            htmlRequest,
                            bloggerMaxResult,
                            bloggerApiKey).execute();
                }

                // Only a successful response with a non-empty item list is stored. Any other
                // outcome fails without touching the saved page token.
                if (response != null && response.isSuccessful()) {
                    BloggerPostList postList = response.body();
                    if (postList != null) {
                        List<BloggerPost> items = postList.items;
                        if (items != null && !items.isEmpty()) {
                            // The token is saved before the items. On a last page the token is
                            // blanked, so the next load-more fails without a request.
                            saveCategoryFilter(context, postList.nextPageToken);
                            saveVideoItems(cacheRepository, postList.items);
                        } else {
                            return Result.failure(outData);
                        }
                    } else {
                        return Result.failure(outData);
                    }
                } else {
                    return Result.failure(outData);
                }

            } else {

                // WordPress pages count from 1. A refresh resets the stored page to 1, and a
                // load-more asks for the stored page plus one.
                int isPageNumber = 1;
                Response<List<Post>> response = null;

                if (isLoadMore) {
                    // Example: after a refresh and one load-more the stored value is 2, so this
                    // load-more requests page 3.
                    isPageNumber = AppPreferences.getWpVideoPageNumberRelated(context);
                    isPageNumber++;
                } else {
                    // As on Blogger, a refresh clears the list it replaces before the request.
                    cacheRepository.clearViewLists();
                    AppPreferences.setWpVideoPageNumberRelated(context, 1);
                }

                // Four request variants, chosen by whether the post has tags and whether
                // exclusions are set. The post id is passed along with its categories on every
                // variant.
                if (!isEmpty(isPostTags)) {
                    if (!isEmpty(bloggerExcludeCategories)) {
                        response = WordPressFeedClient.getFeedService(context)
                                .getRelatedPostsByTagsExcluding(isPostTags, postId, isPostCategories,
                                        bloggerExcludeCategories,
                                        htmlRequest, isPageNumber, bloggerMaxResult).execute();
                    } else {
                        response = WordPressFeedClient.getFeedService(context)
                                .getRelatedPostsByTags(isPostTags, postId, isPostCategories,
                                        htmlRequest, isPageNumber, bloggerMaxResult).execute();
                    }
                } else {
                    if (!isEmpty(bloggerExcludeCategories)) {
                        response = WordPressFeedClient.getFeedService(context)
                                .getRelatedPostsByCategoriesExcluding(postId, isPostCategories,
                                        bloggerExcludeCategories, htmlRequest,
                                        isPageNumber, bloggerMaxResult).execute();
                    } else {
                        response = WordPressFeedClient.getFeedService(context)
                                .getRelatedPostsByCategories(postId, isPostCategories,
                                        htmlRequest, isPageNumber, bloggerMaxResult).execute();
                    }
                }

                if (response.isSuccessful()) {
                    List<Post> posts = response.body();
                    if (posts != null && !posts.isEmpty()) {
                        if (isLoadMore) {
                            // The page number is stored only after a non-empty page arrives. A
                            // failed or empty load-more keeps the old number, so the next attempt
                            // asks for the same page again.
                            AppPreferences.setWpVideoPageNumberRelated(context, isPageNumber);
                        }
                        saveRelatedPosts(cacheRepository, posts);
                    } else {
                        return Result.failure(outData);
                    }
                } else {
                    return Result.failure(outData);
                }
            }

        } catch (Exception ex) {
            // Catches network errors from execute(), parsing and cache errors alike, and reports
            // them all as the same failure.
            return Result.failure(outData);
        }

        return Result.success();
    }

    /**
     * Maps Blogger posts to ViewList rows and inserts them in one batch. It does not clear
     * existing rows, so load-more pages are added after the ones already cached.
     */
    public final void saveVideoItems(CacheRepository cacheRepository, List<BloggerPost> posts) {
        List<ViewList> newPosts = new ArrayList<>();
        for (BloggerPost post : posts) {
            try {
                ViewList item = new ViewList();
                String title = post.title;
                String published = post.published;
                // Parses the Blogger published string into epoch milliseconds for the timestamp
                // column, and keeps the raw string in date.
                long timestamp = DateUtils2.toMillis(published, false);
                String content = HtmlUtils.extractText(post.content);
                String videoExtraData = HtmlUtils.extractXDataJson(post.content);
                String thumbUrl = HtmlUtils.extractImageUrl(content);
                String videoPoster = "";
                String videoDuration = "";
                String videoIframeSrc = "";
                boolean videoIframeIsWeb = false;
                boolean videoHasIframe = false;
                // Optional metadata embedded in the post body is parsed as JSON into VideoItem.
                // Each value it carries either fills a gap or overrides the value taken from the
                // body.
                if (!isEmpty(videoExtraData)) {
                    try {
                        Gson gson = new Gson();
                        VideoItem videoModel = gson.fromJson(videoExtraData, VideoItem.class);
                        if (videoModel != null) {
                            // The JSON title is only a fallback. A non-empty post title always
                            // wins.
                            if (isEmpty(title) && !isEmpty(videoModel.title)) {
                                title = videoModel.title;
                            }
                            if (!isEmpty(videoModel.duration)) {
                                videoDuration = videoModel.duration;
                            }

                            VideoDetails videoDetails = videoModel.details;

                            if (videoDetails != null) {
                                if (!isEmpty(videoDetails.poster)) {
                                    videoPoster = videoDetails.poster;
                                }
                                // An image found in the post body wins over the thumbnail given in
                                // the JSON.
                                if (isEmpty(thumbUrl) && !isEmpty(videoDetails.thumbnail)) {
                                    thumbUrl = videoDetails.thumbnail;
                                }
                                videoIframeIsWeb = videoDetails.isWeb;

                                if (!isEmpty(videoDetails.iframeSrc)) {
                                    videoHasIframe = true;
                                    videoIframeSrc = videoDetails.iframeSrc;
                                }

                                String videoDescription = videoDetails.description;
                                if (!isEmpty(videoDescription)) {
                                    // Clean up the description markup before using it as content
                                    Document doc =
                                            Jsoup.parse(videoDescription, "", Parser.htmlParser());

                                    // A single pass is enough because hasText and select look at
                                    // all descendants. A block whose children are only empty
                                    // blocks has no text of its own either, so it is removed with
                                    // them.
                                    for (Element element : doc.select("*")) {
                                        // Removes block elements that hold no text and no media.
                                        // For example, an empty <p></p> goes, while
                                        // <div><img></div> stays because its select finds the img.
                                        if (element != null && element.isBlock() && !element.hasText() && element.select("img, iframe, video, embed, object").isEmpty())
                                            element.remove();
                                    }

                                    videoDescription = doc.body().html();
                                }
                                // When cleaned description markup remains, it replaces the text
                                // taken from the post body as the stored description.
                                if (!isEmpty(videoDescription)) {
                                    content = videoDescription;
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
                // The poster falls back to the thumbnail, so a post without a JSON poster still
                // gets one whenever a thumbnail was found.
                if (isEmpty(videoPoster) && !isEmpty(thumbUrl)) {
                    videoPoster = thumbUrl;
                }

                String categories = "";
                String tags = "";

                // Blogger labels become the comma-joined categories string. For example,
                // ["News","Sports"] becomes "News,Sports", and tags stays "" for Blogger posts.
                List<String> featuredMedia = post.labels;
                if (featuredMedia != null && !featuredMedia.isEmpty()) {
                    categories = TextUtils.join(",", featuredMedia);
                }

                // The Blogger post id is stored in viewMode and used as this row's post id.
                item.viewMode = post.id;
                item.title = title;
                item.date = published;
                item.timestamp = timestamp;
                item.description = content;
                item.type = "video";
                item.duration = videoDuration;
                item.poster = videoPoster;
                item.thumb = thumbUrl;
                item.thumbAlt = thumbUrl;
                item.iframeSrc = videoIframeSrc;
                item.xDataJson = videoExtraData;
                item.link = post.url;
                item.categories = categories;
                item.tags = tags;
                // Booleans are stored as 1 or 0 integers in the cache row.
                item.isWeb = videoIframeIsWeb ? 1 : 0;
                item.hasIframe = videoHasIframe ? 1 : 0;
                item.createdAt = System.currentTimeMillis();

                newPosts.add(item);
            } catch (Exception ex) {
            }
        }

        // Nothing is inserted when every post failed to map, or when the input list is empty.
        if (!newPosts.isEmpty()) {
            cacheRepository.insertViewLists(newPosts);
        }
    }

    /**
     * Same mapping as saveVideoItems for WordPress posts. It differs in the featured-image
     * fallback, numeric category and tag ids, the post format as type, and the link field.
     */
    public final void saveRelatedPosts(CacheRepository cacheRepository, List<Post> posts) {

        List<ViewList> newPosts = new ArrayList<>();

        for (Post post : posts) {
            try {
                ViewList item = new ViewList();
                // A post whose title or content object is null throws here, and the outer catch
                // skips that post.
                String title = post.title.rendered;
                String published = post.date;
                long timestamp = DateUtils2.toMillis(published, false);
                String content = HtmlUtils.extractText(post.content.rendered);
                String videoExtraData = HtmlUtils.extractXDataJson(post.content.rendered);
                String thumbUrl = HtmlUtils.extractImageUrl(content);
                // The featured media URL is used only when no image was found in the body. It must
                // also look like an image file.
                if (isEmpty(thumbUrl) && !isEmpty(post.featuredMediaUrl)) {
                    String featuredMedia = post.featuredMediaUrl.toLowerCase(Locale.US);
                    // The check runs on a lowercased copy but stores the original URL. For
                    // example, "Photo.JPG?w=300" is accepted because ".jpg" appears in the
                    // lowercased form.
                    if (featuredMedia.contains(".jpg") ||
                            featuredMedia.contains(".jpeg") ||
                            featuredMedia.contains(".png") ||
                            featuredMedia.contains(".gif")) {
                        thumbUrl = post.featuredMediaUrl;
                    }
                }
                String videoPoster = "";
                String videoDuration = "";
                String videoIframeSrc = "";
                boolean videoIframeIsWeb = false;
                boolean videoHasIframe = false;
                if (!isEmpty(videoExtraData)) {
                    try {
                        Gson gson = new Gson();
                        VideoItem videoModel = gson.fromJson(videoExtraData, VideoItem.class);
                        if (videoModel != null) {
                            if (isEmpty(title) && !isEmpty(videoModel.title)) {
                                title = videoModel.title;
                            }
                            if (!isEmpty(videoModel.duration)) {
                                videoDuration = videoModel.duration;
                            }

                            VideoDetails videoDetails = videoModel.details;

                            if (videoDetails != null) {
                                if (!isEmpty(videoDetails.poster)) {
                                    videoPoster = videoDetails.poster;
                                }
                                // As for Blogger posts, an image found in the body or featured
                                // media wins over the thumbnail in the JSON.
                                if (isEmpty(thumbUrl) && !isEmpty(videoDetails.thumbnail)) {
                                    thumbUrl = videoDetails.thumbnail;
                                }
                                videoIframeIsWeb = videoDetails.isWeb;

                                if (!isEmpty(videoDetails.iframeSrc)) {
                                    videoHasIframe = true;
                                    videoIframeSrc = videoDetails.iframeSrc;
                                }

                                String videoDescription = videoDetails.description;
                                if (!isEmpty(videoDescription)) {
                                    // Clean up the description markup before using it as content
                                    Document doc =
                                            Jsoup.parse(videoDescription, "", Parser.htmlParser());

                                    for (Element element : doc.select("*")) {
                                        if (element != null && element.isBlock() && !element.hasText() && element.select("img, iframe, video, embed, object").isEmpty())
                                            element.remove();
                                    }

                                    videoDescription = doc.body().html();
                                }
                                if (!isEmpty(videoDescription)) {
                                    content = videoDescription;
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
                if (isEmpty(videoPoster) && !isEmpty(thumbUrl)) {
                    videoPoster = thumbUrl;
                }

                String categories = "";
                String tags = "";

                // The same variable is reused for category ids and then tag ids. Each is joined
                // with commas, so [3, 7] becomes "3,7", and an empty or null list leaves "".
                List<Integer> featuredMedia = post.categories;
                if (featuredMedia != null && !featuredMedia.isEmpty()) {
                    categories = TextUtils.join(",", featuredMedia);
                }

                featuredMedia = post.tags;
                if (featuredMedia != null && !featuredMedia.isEmpty()) {
                    tags = TextUtils.join(",", featuredMedia);
                }

                // The numeric WordPress id is stored as a string in viewMode, matching the string
                // ids stored for Blogger rows.
                item.viewMode = String.valueOf(post.id);
                item.title = title;
                item.date = published;
                item.timestamp = timestamp;
                item.description = content;
                // Unlike Blogger rows, which are always "video", the type here comes from the
                // WordPress post format.
                item.type = post.format;
                item.duration = videoDuration;
                item.poster = videoPoster;
                item.thumb = thumbUrl;
                item.thumbAlt = thumbUrl;
                item.iframeSrc = videoIframeSrc;
                item.xDataJson = videoExtraData;
                item.link = post.link;
                item.categories = categories;
                item.tags = tags;
                item.isWeb = videoIframeIsWeb ? 1 : 0;
                item.hasIframe = videoHasIframe ? 1 : 0;
                item.createdAt = System.currentTimeMillis();

                newPosts.add(item);
            } catch (Exception ex) {
            }
        }

        if (!newPosts.isEmpty()) {
            cacheRepository.insertViewLists(newPosts);
        }
    }

    /**
     * Stores the Blogger page token that the next load-more will send. A null or empty token is
     * saved as "", which marks the end of the results.
     */
    public final void saveCategoryFilter(Context context, String nextPageToken) {
        String bloggerNextPageToken =
                AppPreferences.getBloggerVideoNextPageTokenRelated(
                        context);

        if (isEmpty(nextPageToken)) {
            AppPreferences.setBloggerVideoNextPageTokenRelated(context, "");
        } else {
            // The comparison ignores case and writes only when the token has changed, so an
            // identical token leaves preferences alone.
            if (!bloggerNextPageToken.equalsIgnoreCase(nextPageToken)) {
                AppPreferences.setBloggerVideoNextPageTokenRelated(context, nextPageToken);
            }
        }
    }
}
