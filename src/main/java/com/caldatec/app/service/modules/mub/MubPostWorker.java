/*
 * Fetches one page of posts for a module's category in the background and caches them. The static
 * enqueue methods pack the module id, category id and a load-more flag into WorkManager input.
 * doWork reads that input and uses the Blogger API when the app config has both a base URL and a
 * blog id, and the WordPress site API otherwise. It keeps paging state per module in
 * AppPreferences: a next-page token for Blogger, a page number for WordPress. storePosts or
 * storeFeedItems turn each fetched post into a SortOption row, pulling images, video data and a
 * description out of its HTML, and insert the batch into the CacheRepository; every exit of doWork
 * clears the module's loading flag.
 */
package com.caldatec.app.service.modules.mub;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.caldatec.app.MyApplication;
import com.caldatec.app.api.wordpress.model.Post;
import com.google.gson.Gson;

import app.core.AppRemoteConfig;
import app.cache.CacheRepository;
import app.cache.feed.sort.SortOption;
import app.feed.HtmlUtils;
import app.model.config.v1.AppConfig;
import app.model.video.VideoDetails;
import app.model.video.VideoItem;
import app.net.api.BloggerClient;
import app.net.model.BloggerPost;
import app.net.model.BloggerPostList;
import wordpress.site.WordPressSiteClient;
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

/**
 * WorkManager calls doWork on a background thread, so the Retrofit calls below use the blocking
 * execute() rather than enqueue().
 */
public class MubPostWorker extends Worker {

    public MubPostWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * The Bundle from callers, the input Data and doWork all use this key, while "cat_id" and
     * "is_load_more" are repeated as literals in each place, so renaming any key means changing
     * every use of it.
     */
    private static final String KEY_MODULE_ID = "module_id";


    /**
     * The unique work name includes the module id and uses KEEP, so while a load-more for a module
     * is pending or running, a second one is dropped. For example, two quick scrolls on module 4
     * both map to name_mub_load_more_work4 and only the first runs. Refresh uses a different name,
     * so a refresh and a load-more of one module can be queued together.
     */
    public static void enqueueLoadMore(Context context, Bundle params) {
        // Bundle.getInt returns 0 for a missing key, so a Bundle without a module id queues work
        // for module 0, not the -1 default that doWork uses.
        int moduleId = params.getInt(KEY_MODULE_ID);
        String catId = params.getString("cat_id");
        boolean loadMore = true;

        Data inputData = new Data.Builder()
                .putInt(KEY_MODULE_ID, moduleId)
                .putString("cat_id", catId)
                .putBoolean("is_load_more", loadMore)
                .build();


        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(MubPostWorker.class)
                .setInputData(inputData)
                .addTag("mub_load_more_work" + moduleId).build();
        WorkManager.getInstance(context).beginUniqueWork("name_mub_load_more_work" + moduleId, ExistingWorkPolicy.KEEP, workRequest).enqueue();
    }

    /**
     * Works like enqueueLoadMore but with is_load_more false and its own per-module unique name,
     * so with KEEP a repeat refresh is dropped while one for the same module is pending or
     * running.
     */
    public static void enqueueRefresh(Context context, Bundle params) {
        int moduleId = params.getInt(KEY_MODULE_ID);
        String catId = params.getString("cat_id");
        boolean loadMore = false;

        Data inputData = new Data.Builder()
                .putInt(KEY_MODULE_ID, moduleId)
                .putString("cat_id", catId)
                .putBoolean("is_load_more", loadMore)
                .build();


        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(MubPostWorker.class)
                .setInputData(inputData)
                .addTag("mub_post_refresh_work" + moduleId).build();
        WorkManager.getInstance(context).beginUniqueWork("name_mub_refresh_work" + moduleId, ExistingWorkPolicy.KEEP, workRequest).enqueue();
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Read before the try block so the catch can still clear this module's loading flag. The
        // value is -1 only when the input lacks the key.
        int moduleId = getInputData().getInt(KEY_MODULE_ID, -1);
        // Built up front so all three failure returns share the same output, which observers can
        // read as is_has_failed on the failed work.
        Data errorData = new Data.Builder()
                .putBoolean("is_has_failed", true).build();
        try {
            // The application context must be MyApplication. If the cast or any later step throws,
            // control goes to the catch and the work returns failure.
            CacheRepository repository = ((MyApplication) context).getRepository();
            String catId = getInputData().getString("cat_id");
            boolean loadMore = getInputData().getBoolean("is_load_more", false);
            // The category's sort order: the orderBy / orderby of the requests below.
            String url = repository.getCategoryById(moduleId).orderBy;

            // When there is no config, the empty defaults make hasApiMub false, so the WordPress
            // branch runs with 15 items per page and an empty exclude filter.
            AppConfig appConfig = AppUtils.getAppConfig(context);
            String baseUrl = "", blogId = "", apiKey = "", excludeFilter = "";
            int itemsPerPage = 15;
            if (appConfig != null) {
                baseUrl = appConfig.baseUrl;
                blogId = appConfig.blogId;
                apiKey = AppRemoteConfig.getBloggerMubApiKey();
                excludeFilter = appConfig.excludeFilter;
                itemsPerPage = appConfig.itemsPerPage;
                // Page size has a floor of 15: a configured 10 becomes 15, while 25 stays 25.
                if (itemsPerPage < 15) {
                    itemsPerPage = 15;
                }
            }

            // Blogger API when both values are configured, otherwise the WordPress site API
            boolean hasApiMub = !TextUtils.isEmpty(baseUrl.trim()) && !TextUtils.isEmpty(blogId.trim());
            if (hasApiMub) {
                // saveCatId stores this token from the previous Blogger page. An empty value means
                // no next page was saved, either because none was fetched yet or because the last
                // page returned none.
                String nextPageToken = AppPreferences.getBloggerMubNextPageTokenAt(context, moduleId);
                Response<BloggerPostList> listResponse = null;
                // Load more only sends a request when a token is saved. With none, no request is
                // made, listResponse stays null and the else branch below returns failure.
                if (loadMore) {
                    if (!TextUtils.isEmpty(nextPageToken)) {
                        listResponse = BloggerClient.getBloggerService()
                                .getPostsPage(blogId, catId, url, nextPageToken, itemsPerPage, apiKey).execute();
                    }
                } else {
                    // A refresh requests the first page only when no token is saved.
                    if (TextUtils.isEmpty(nextPageToken)) {
                        listResponse = BloggerClient.getBloggerService()
                                .getPosts(blogId, catId, url, itemsPerPage, apiKey).execute();
                    }
                }

                // A null response, meaning no request was sent, and a non-2xx status both go to
                // the failure branch.
                if (listResponse!= null && listResponse.isSuccessful()) {
                    BloggerPostList postList = listResponse.body();
                    if (postList != null) {
                        List<BloggerPost> items = postList.items;
                        // A body with no items leaves the cached posts and the saved token
                        // untouched, and the work still returns success.
                        if (items != null && !items.isEmpty()) {
                            // Called with the response's nextPageToken. When the API returns none,
                            // the saved token is cleared, so the next load more sends no request.
                            saveCatId(context, moduleId, postList.nextPageToken);
                            // A refresh's first page takes the place of the posts stored before.
                            if (!loadMore) repository.deleteCategoryById(moduleId);
                            storeFeedItems(repository, postList.items, moduleId);
                        }
                    }
                } else {
                    AppPreferences.setCurrentMubPageLoadingAt(context, moduleId, false);
                    return Result.failure(errorData);
                }

            } else {

                // WordPress pages start at 1. Load more asks for the saved page plus one: a saved
                // 2 requests page 3.
                int page = 1;
                if (loadMore) {
                    page += AppPreferences.getWpMubPageNumberAt(context, moduleId);
                }

                // A network or parsing error thrown by execute() is caught below and reported as
                // failure.
                Response<List<Post>> listResponse = WordPressSiteClient.getSiteService(context)
                        .getCategoryPosts(catId, excludeFilter, url, page, itemsPerPage).execute();

                if (listResponse.isSuccessful()) {
                    List<Post> data = listResponse.body();
                    if (data != null && !data.isEmpty()) {
                        if (loadMore) {
                            // The saved page number only advances when the page returned posts.
                            // After an empty page the counter stays put, and the next load more
                            // requests that same page again.
                            AppPreferences.setWpMubPageNumberAt(context, moduleId, page);
                        }
                        // A refresh's first page takes the place of the posts stored before.
                        if (!loadMore) repository.deleteCategoryById(moduleId);
                        storePosts(repository, data, moduleId);
                    }

                } else {
                    AppPreferences.setCurrentMubPageLoadingAt(context, moduleId, false);
                    return Result.failure(errorData);
                }
            }

        } catch (Exception ex) {
            // Network, parsing and repository errors all end here. Clearing the flag keeps the
            // module from staying marked as loading after a crash.
            AppPreferences.setCurrentMubPageLoadingAt(context, moduleId, false);
            return Result.failure(errorData);
        }

        // Also reached when nothing was stored, for example an empty page.
        AppPreferences.setCurrentMubPageLoadingAt(context, moduleId, false);
        return Result.success();
    }

    /**
     * doWork passes the Blogger next page token here. A non-empty value is written only when it
     * differs from the saved one, ignoring case. A null or empty value stores "", which the
     * load-more path reads as no further page.
     */
    public final void saveCatId(Context context, int moduleId, String catId) {
        String saved_catId = AppPreferences.getBloggerMubNextPageTokenAt(context, moduleId);
        if (!TextUtils.isEmpty(catId)) {
            if (!saved_catId.equalsIgnoreCase(catId)) {
                AppPreferences.setBloggerMubNextPageTokenAt(context, moduleId, catId);
            }
        } else {
            AppPreferences.setBloggerMubNextPageTokenAt(context, moduleId, "");
        }
    }

    /**
     * Converts WordPress posts to SortOption rows and inserts them in one batch. Each post has its
     * own try block, so a post that throws, for example one with a null title or content, is
     * skipped and the rest are still stored.
     */
    public final void storePosts(CacheRepository repository, List<Post> posts, int moduleId) {
        List<SortOption> sortOptions = new ArrayList<>();
        for (Post post : posts) {
            try {
                SortOption sortOption = new SortOption();
                String title = post.title.rendered;
                String date = post.date;
                long sortedDate = DateUtils2.parseDate(date, false);
                // The video JSON is taken from the raw rendered HTML, while the image is searched
                // for in the cleaned content.
                String content = HtmlUtils.cleanContent(post.content.rendered);
                String videoJson = HtmlUtils.extractVideoJson(post.content.rendered);
                String imageFromContent = HtmlUtils.extractImage(content);

                // Image priority is the content image first, then the featured media URL if it
                // names a common image type, then the video thumbnail below. A featured URL ending
                // in ".PNG" is lowercased only for the check; its original text is stored.
                if (TextUtils.isEmpty(imageFromContent) && !TextUtils.isEmpty(post.featuredMediaUrl)) {
                    String featuredMediaUrl = post.featuredMediaUrl.toLowerCase(Locale.US);
                    if (featuredMediaUrl.contains(".jpg") || featuredMediaUrl.contains(".jpeg") || featuredMediaUrl.contains(".png") || featuredMediaUrl.contains(".gif")) {
                        imageFromContent = post.featuredMediaUrl;
                    }
                }


                // These defaults are stored as they are when the post has no video JSON or the
                // JSON fails to parse.
                String videoPathFromJson = "", videoPosterFromJson = "", imageFromJson = "";
                boolean isYoutube = false, isVimeo = false;
                String tempContent = null;

                if (!TextUtils.isEmpty(videoJson)) {
                    // This inner try means malformed video JSON only loses the video fields; the
                    // post is still stored with its cleaned HTML content.
                    try {
                        VideoItem videoItem = new Gson().fromJson(videoJson, VideoItem.class);
                        if (videoItem != null) {

                            // The post's own title wins. The video title only fills an empty one.
                            if (TextUtils.isEmpty(title)) {
                                if (!TextUtils.isEmpty(videoItem.title)) {
                                    title = videoItem.title;
                                }
                            }

                            videoPathFromJson = TextUtils.isEmpty(videoItem.videoPath) ? "" : videoItem.videoPath;

                            VideoDetails videoDetails = videoItem.details;
                            if (videoDetails != null) {
                                if (!TextUtils.isEmpty(videoDetails.poster)) {
                                    videoPosterFromJson = videoDetails.poster;
                                }
                                if (TextUtils.isEmpty(imageFromContent) && !TextUtils.isEmpty(videoDetails.thumbnail)) {
                                    imageFromContent = videoDetails.thumbnail;
                                }
                                isYoutube = videoDetails.isYoutube;
                                // A non-empty vimeoImage both flags the row as Vimeo and becomes
                                // its imageVimeo. isYoutube is copied from the details as it is.
                                if (!TextUtils.isEmpty(videoDetails.vimeoImage)) {
                                    isVimeo = true;
                                    imageFromJson = videoDetails.vimeoImage;
                                }

                                // Rework the description markup and keep its body HTML
                                String description = videoDetails.description;
                                if (!TextUtils.isEmpty(description)) {
                                    Document document = Jsoup.parse(description, "", Parser.htmlParser());
                                    // select("*") collects every element before the loop starts,
                                    // so removing elements while iterating is allowed. Block
                                    // elements with no text and no img, iframe, video, embed or
                                    // object inside are dropped: an empty <p></p> goes, while
                                    // <p><img></p> stays.
                                    for (Element element : document.select("*")) {
                                        if (element != null) {
                                            if (element.isBlock()) {
                                                if (!element.hasText() && element.select("img, iframe, video, embed, object").isEmpty()) {
                                                    element.remove();
                                                }
                                            }
                                        }
                                    }
                                    // Keeps only the inner HTML of the body, without the html and
                                    // head wrapper.
                                    description = document.body().html();
                                }
                                if (!TextUtils.isEmpty(description)) {
                                    tempContent = description;
                                }
                            }
                        }
                    } catch (Exception ignored) {

                    }
                }

                // A non-empty reworked description replaces the cleaned post content entirely.
                if (!TextUtils.isEmpty(tempContent)) {
                    content = tempContent;
                }

                // Without a poster in the JSON, the resolved image serves as the poster, whether
                // it came from the content, the featured media or the thumbnail.
                if (TextUtils.isEmpty(videoPosterFromJson)) {
                    if (!TextUtils.isEmpty(imageFromContent)) {
                        videoPosterFromJson = imageFromContent;
                    }
                }

                String categories = "";
                if (post.categories != null && !post.categories.isEmpty()) {
                    // Category ids are joined with commas: [3, 7] is stored as "3,7". Tags below
                    // are joined the same way.
                    categories = TextUtils.join(",", post.categories);
                }

                String tags = "";
                if (post.tags != null && !post.tags.isEmpty()) {
                    tags = TextUtils.join(",", post.tags);
                }

                sortOption.postId = String.valueOf(post.id);
                sortOption.moduleId = moduleId;
                sortOption.title = title;
                sortOption.date = post.date;
                sortOption.sortDate = sortedDate;
                sortOption.postContent = content;
                sortOption.postFormat = post.format;
                sortOption.videoPath = videoPathFromJson;
                sortOption.videoPoster = videoPosterFromJson;
                sortOption.imageFromContent = imageFromContent;
                // Both image fields get the same resolved image.
                sortOption.imageUrl = imageFromContent;
                sortOption.imageVimeo = imageFromJson;
                sortOption.videoJson = videoJson;
                sortOption.postLink = post.link;
                sortOption.categories = categories;
                sortOption.tags = tags;
                sortOption.contentYoutube = isYoutube ? 1 : 0;
                sortOption.contentVimeo = isVimeo ? 1 : 0;
                // The timestamp records when the row was cached; sortDate carries the post's own
                // date.
                sortOption.timestamp = System.currentTimeMillis();
                sortOptions.add(sortOption);
            } catch (Exception ignored) {}
        }
        // An empty batch, for example when every post threw, skips the insert.
        if (!sortOptions.isEmpty()) {
            repository.insertHistory(sortOptions);
        }
    }

    /**
     * The Blogger counterpart of storePosts, with the same per-post try, image, video and
     * description steps. It has no featured media fallback, takes categories from labels, stores
     * empty tags, uses the post url as the link and uses the post's string id directly.
     */
    public final void storeFeedItems(CacheRepository repository, List<BloggerPost> posts, int moduleId) {
        List<SortOption> sortOptions = new ArrayList<>();
        for (BloggerPost post : posts) {
            try {
                SortOption sortOption = new SortOption();
                String title = post.title;
                String date = post.published;
                boolean isYoutube = false, isVimeo = false;
                long sortedDate = DateUtils2.parseDate(date, false);
                String content = HtmlUtils.cleanContent(post.content);
                String videoJson = HtmlUtils.extractVideoJson(post.content);
                String imageFromContent = HtmlUtils.extractImage(content);

                String videoPathFromJson = "";
                String videoPosterFromJson = "";
                String imageFromJson = "";

                String tempContent = null;

                if (!TextUtils.isEmpty(videoJson)) {
                    try {
                        VideoItem videoItem = new Gson().fromJson(videoJson, VideoItem.class);
                        if (videoItem != null) {
                            if (TextUtils.isEmpty(title)) {
                                if (!TextUtils.isEmpty(videoItem.title)) {
                                    title = videoItem.title;
                                }
                            }

                            videoPathFromJson = TextUtils.isEmpty(videoItem.videoPath) ? "" : videoItem.videoPath;

                            VideoDetails videoDetails = videoItem.details;
                            if (videoDetails != null) {
                                if (!TextUtils.isEmpty(videoDetails.poster)) {
                                    videoPosterFromJson = videoDetails.poster;
                                }
                                if (TextUtils.isEmpty(imageFromContent) && !TextUtils.isEmpty(videoDetails.thumbnail)) {
                                    imageFromContent = videoDetails.thumbnail;
                                }
                                isYoutube = videoDetails.isYoutube;
                                if (!TextUtils.isEmpty(videoDetails.vimeoImage)) {
                                    isVimeo = true;
                                    imageFromJson = videoDetails.vimeoImage;
                                }

                                // Rework the description markup and keep its body HTML
                                String description = videoDetails.description;
                                if (!TextUtils.isEmpty(description)) {
                                    Document document = Jsoup.parse(description, "", Parser.htmlParser());
                                    for (Element element : document.select("*")) {
                                        if (element != null) {
                                            if (element.isBlock()) {
                                                if (!element.hasText() && element.select("img, iframe, video, embed, object").isEmpty()) {
                                                    element.remove();
                                                }
                                            }
                                        }
                                    }
                                    description = document.body().html();
                                }
                                if (!TextUtils.isEmpty(description)) {
                                    tempContent = description;
                                }

                            }
                        }
                    } catch (Exception ignored) {

                    }
                }

                if (!TextUtils.isEmpty(tempContent)) {
                    content = tempContent;
                }

                if (TextUtils.isEmpty(videoPosterFromJson)) {
                    if (!TextUtils.isEmpty(imageFromContent)) {
                        videoPosterFromJson = imageFromContent;
                    }
                }

                String categories = "";
                // Labels are joined with commas: ["News", "Clips"] becomes "News,Clips".
                List<String> _cats = post.labels;
                if (_cats != null && !_cats.isEmpty()) {
                    categories = TextUtils.join(",", _cats);
                }


                String postId = post.id;
                sortOption.postId = postId;
                sortOption.moduleId = moduleId;
                sortOption.title = title;
                sortOption.date = post.published;
                sortOption.sortDate = sortedDate;
                sortOption.postContent = content;
                // Every Blogger row is stored with format "video", whether or not the post carries
                // video JSON.
                String postFormat = "video";
                sortOption.postFormat = postFormat;
                sortOption.videoPath = videoPathFromJson;
                sortOption.videoPoster = videoPosterFromJson;
                sortOption.imageFromContent = imageFromContent;
                sortOption.imageUrl = imageFromContent;
                sortOption.imageVimeo = imageFromJson;
                sortOption.videoJson = videoJson;
                sortOption.postLink = post.url;
                sortOption.categories = categories;
                sortOption.tags = "";
                sortOption.contentYoutube = isYoutube ? 1 : 0;
                sortOption.contentVimeo = isVimeo ? 1 : 0;
                // As in storePosts, the timestamp is the time of caching and sortDate is the
                // published date.
                sortOption.timestamp = System.currentTimeMillis();
                sortOptions.add(sortOption);
            } catch (Exception ignored) { }
        }
        // Nothing is inserted when no post survived conversion.
        if (!sortOptions.isEmpty()) {
            repository.insertHistory(sortOptions);
        }
    }
}
