/*
 * Runs a post search as background work and caches the matching posts. The two static enqueue
 * methods pack the query and a load-more flag into input data and schedule one-off work under
 * separate unique names. doWork then reads the app config and chooses between a Blogger search,
 * used when both site URL and blog id are set, and a WordPress site search. Paging state is kept
 * in app preferences between runs, as a Blogger next-page token or a WordPress page number. Each
 * returned post is mapped to a SortBase row, with video details pulled from JSON embedded in the
 * post HTML, and the rows are inserted through the cache repository.
 */
package com.caldatec.app.service.modules.mub;

import android.content.Context;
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
import app.cache.feed.sort.SortBase;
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

public class MubPostSearchWorker extends Worker {

    // mub post search work.
    private static final String name_mub_post_search_refresh_work = "name_mub_post_search_refresh_work";
    /**
     * Tag added to refresh requests; the unique-work name above is what keeps refreshes from
     * running side by side.
     */
    private static final String mub_post_search_refresh_work = "mub_post_search_refresh_work";

    /**
     * Load-more work has its own unique name, so a load-more and a refresh can be queued at the
     * same time.
     */
    private static final String name_mub_post_search_load_more_work = "name_mub_post_search_load_more_work";
    private static final String mub_post_search_load_more_work = "mub_post_search_load_more_work";

    /**
     * These keys are shared between enqueue input and doWork output: search_query and is_load_more
     * go in, while is_has_failed and no_results_found come back out.
     */
    private static final String is_has_failed = "is_has_failed";
    private static final String search_query = "search_query";
    private static final String is_load_more = "is_load_more";
    private static final String no_results_found = "no_results_found";


    public MubPostSearchWorker(
            Context context,
            WorkerParameters params) {
        super(context, params);
    }

    /**
     * With KEEP, a new call is ignored while a load-more under this name is still pending or
     * running, so only one load-more works on the stored paging state at a time.
     */
    public static void enqueueLoadMore(Context context, String query) {

        Data inputData = new Data.Builder()
                .putString(search_query, query)
                .putBoolean(is_load_more, true)
                .build();

        OneTimeWorkRequest loadMoreTask = new OneTimeWorkRequest.Builder(MubPostSearchWorker.class)
                .setInputData(inputData)
                .addTag(mub_post_search_load_more_work)
                .build();

        WorkManager.getInstance(context).beginUniqueWork(name_mub_post_search_load_more_work, ExistingWorkPolicy.KEEP, loadMoreTask).enqueue();

    }

    /**
     * REPLACE cancels any unfinished refresh under this name and runs the new one, so the latest
     * query wins; the false flag makes doWork start from the first page.
     */
    public static void enqueueRefresh(Context context, String query) {

        Data inputData = new Data.Builder()
                .putString(search_query, query)
                .putBoolean(is_load_more, false)
                .build();

        OneTimeWorkRequest refreshTask = new OneTimeWorkRequest.Builder(MubPostSearchWorker.class)
                .setInputData(inputData)
                .addTag(mub_post_search_refresh_work)
                .build();

        WorkManager.getInstance(context)
                .beginUniqueWork(name_mub_post_search_refresh_work, ExistingWorkPolicy.REPLACE, refreshTask)
                .enqueue();
    }

    /**
     * Success always carries false here, and the API-error and exception paths carry true; the
     * no-results path builds its own map with only no_results_found, so a reader should check both
     * keys.
     */
    public final Data buildFailureData(boolean isHasFailed) {
        return new Data.Builder()
                .putBoolean(is_has_failed, isHasFailed)
                .build();
    }

    @Override
    public Result doWork() {

        Context appContext = getApplicationContext();

        try {

            // get data repository.
            MyApplication application = (MyApplication) appContext;
            // The cast expects the application object to be MyApplication; a failed cast lands in
            // the catch below and is reported with is_has_failed true.
            CacheRepository repository = application.getRepository();

            // defaults.
            int pageNumber = 1;
            // These defaults stay in force only when no app config is found; webSiteUrl then stays
            // empty, so the WordPress branch runs.
            int postPerPage = 15;
            String includeFilter = "";
            String orderBy = "relevance";
            String webSiteUrl = "";
            String googleBlogId = "";
            String apiKey = "";

            // get input data.
            String query = getInputData().getString(search_query);
            // A missing flag reads as false, which means a first-page search.
            boolean isLoadMore = getInputData().getBoolean(is_load_more, false);

            // get config.
            AppConfig appConfig = AppUtils.getAppConfig(appContext);
            if (appConfig != null) {
                webSiteUrl = appConfig.url;
                orderBy = appConfig.searchOrderBy;
                postPerPage = appConfig.postPerPage;
                googleBlogId = appConfig.googleBlogId;
                apiKey = AppRemoteConfig.getBloggerMubApiKey();
                if (!TextUtils.isEmpty(appConfig.includeFilter)) {
                    includeFilter = appConfig.includeFilter;
                }
                // The page size is raised to at least 15, e.g. a configured 10 becomes 15 while 20
                // is kept.
                if (postPerPage < 15) {
                    postPerPage = 15;
                }
            }

            // decide to use blogger or wordpress api.
            boolean useBloggerApi = !TextUtils.isEmpty(webSiteUrl.trim()) &&
                    !TextUtils.isEmpty(googleBlogId.trim());

            // Blogger is chosen only when both the site URL and the blog id are non-blank after
            // trimming; otherwise the WordPress site client is used.
            if (useBloggerApi) {

                Response<BloggerPostList> list = null;
                // The stored token comes from the last successful Blogger search and was set to
                // empty when that page had no next token.
                String storedPageToken = AppPreferences.getBloggerMubNextPageTokenSearch(appContext);

                // On load-more without a stored token no request is made, list stays null, and the
                // run fails with is_has_failed true.
                if (isLoadMore) {
                    if (!TextUtils.isEmpty(storedPageToken)) {
                        list = BloggerClient
                                .getBloggerService()
                                .searchNextPage(
                                        googleBlogId,
                                        query,
                                        includeFilter,
                                        orderBy,
                                        storedPageToken,
                                        postPerPage,
                                        apiKey)
                                .execute();
                    }
                } else {
                    // A refresh ignores the stored token and asks for the first page; the token it
                    // returns then replaces the stored one.
                    list = BloggerClient
                            .getBloggerService()
                            .searchFirstPage(
                                    googleBlogId,
                                    query,
                                    includeFilter,
                                    orderBy,
                                    postPerPage,
                                    apiKey)
                            .execute();
                }

                // api request failed.
                if (list == null || !list.isSuccessful()) {
                    return Result.failure(buildFailureData(true));
                }

                // api call success.
                BloggerPostList bloggerPostList = list.body();

                // An empty body or empty item list is reported as no results, and both the stored
                // token and the cache are left as they were.
                if (bloggerPostList == null || (bloggerPostList.items == null || bloggerPostList.items.isEmpty())) {
                    Data failure = new Data.Builder()
                            .putBoolean(no_results_found, true)
                            .build();
                    return Result.failure(failure);
                }

                // save results.
                // save next page token. save posts.
                saveStoredValue(appContext, bloggerPostList.nextPageToken);
                // The token is saved before the posts, so it already points past this page even if
                // inserting the rows throws afterwards.
                saveResults(repository, bloggerPostList.items);

            } else {

                Response<List<Post>> list = null;

                if (isLoadMore) {
                    // Load-more goes on from the last page that returned posts, e.g. a stored 2
                    // requests page 3; a refresh keeps page 1.
                    pageNumber = AppPreferences.getWpMubPageNumberSearch(appContext) + 1;
                }

                // execute() runs the call synchronously on the worker thread; a network error
                // throws and ends in the catch below.
                list = WordPressSiteClient
                        .getSiteService(appContext)
                        .searchPosts(query, orderBy, includeFilter, pageNumber, postPerPage)
                        .execute();

                // api request failed.
                if (!list.isSuccessful()) {
                    return Result.failure(buildFailureData(true));
                }

                // api call success.
                List<Post> results = list.body();

                // On an empty page the stored page number is not advanced, so a later load-more
                // asks for the same page again.
                if (results == null || results.isEmpty()) {
                    Data failure = new Data.Builder()
                            .putBoolean(no_results_found, true)
                            .build();

                    return Result.failure(failure);
                }

                // Stored only after a non-empty result, so a successful refresh resets it to 1.
                AppPreferences.setWpMubPageNumberSearch(appContext, pageNumber);

                savePosts(repository, results);
            }

        } catch (Exception e) {
            // Any exception, including network and parsing errors, is reported with is_has_failed
            // true.
            return Result.failure(buildFailureData(true));
        }

        return Result.success(buildFailureData(false));
    }

    /**
     * save next page token on blogger search.
     */
    public final void saveStoredValue(Context context, String nextPageToken) {
        // Writes only when the token differs from the stored one, ignoring case; an empty or null
        // token stores an empty string, which the load-more path reads as no further page.
        String storedPageToken = AppPreferences.getBloggerMubNextPageTokenSearch(context);
        if (!TextUtils.isEmpty(nextPageToken)) {
            if (!storedPageToken.equalsIgnoreCase(nextPageToken)) {
                AppPreferences.setBloggerMubNextPageTokenSearch(context, nextPageToken);
            }
        } else {
            AppPreferences.setBloggerMubNextPageTokenSearch(context, "");
        }
    }

    /**
     * Maps WordPress posts to SortBase rows and inserts them as one batch. Each post runs in its
     * own try, so a post with a missing title, content or other failing field is dropped and the
     * rest still go through.
     */
    public final void savePosts(CacheRepository repository, List<Post> posts) {
        List<SortBase> dataList = new ArrayList<>();
        for (Post post : posts) {
            try {
                String key = String.valueOf(post.id);
                String title = post.title.rendered;
                String subtitle = post.date;
                // get as millis.
                long timeMillis = DateUtils2.parseToMillis(post.date, false);
                // content.
                String contentRendered = post.content.rendered;
                // content starts as the tag-stripped text and is replaced by pruned description
                // HTML when the embedded video JSON has one.
                String content = HtmlUtils.stripHtml(contentRendered);
                // video.
                String postFormat = post.format;
                String videoJson = HtmlUtils.extractVideoJson(contentRendered);
                // Thumbnail order: the first image in the post HTML, then the featured media URL
                // if it looks like an image, then the thumb in the video details.
                String thumb = HtmlUtils.extractFirstImage(contentRendered);
                if (TextUtils.isEmpty(thumb) && !TextUtils.isEmpty(post.featuredMediaUrl)) {
                    String image = post.featuredMediaUrl.toLowerCase(Locale.US);
                    // This is a plain substring check on the lowercased URL, so "A.JPG?w=300"
                    // passes while a ".webp" URL is skipped.
                    if (image.contains(".jpg") || image.contains(".jpeg") ||
                            image.contains(".png") || image.contains(".gif")) {
                        thumb = post.featuredMediaUrl;
                    }
                }

                String videoFile = "";
                String iframe = "";
                String videoDuration = "";
                boolean isWebVideo = false;
                boolean hasVideo = false;

                // extract other values.
                if (!TextUtils.isEmpty(videoJson)) {
                    VideoItem videoItem = null;
                    // malformed video json keeps the default values.
                    try {
                        videoItem = new Gson().fromJson(videoJson, VideoItem.class);
                    } catch (Exception ignored) {
                    }
                    if (videoItem != null) {
                        // The video title only fills in when the post title is empty.
                        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(videoItem.title)) {
                            title = videoItem.title;
                        }
                        // video duration.
                        videoDuration = TextUtils.isEmpty(videoItem.duration) ?
                                "" : videoItem.duration;
                        if (videoItem.xData != null) {
                            VideoDetails details = videoItem.xData;
                            // url.
                            if (!TextUtils.isEmpty(details.poster)) {
                                // The poster URL becomes posterUrl; when there is none, the
                                // thumbnail takes its place further down.
                                videoFile = details.poster;
                            }
                            // thumb.
                            if (TextUtils.isEmpty(thumb) && !TextUtils.isEmpty(details.thumb)) {
                                thumb = details.thumb;
                            }
                            // is web.
                            isWebVideo = details.isWeb;
                            // iframe src.
                            if (!TextUtils.isEmpty(details.iframeSrc)) {
                                // hasVideo is set only by a non-empty iframe source; a poster
                                // alone leaves it at 0.
                                iframe = details.iframeSrc;
                                // has video.
                                hasVideo = true;
                            }
                            // description.
                            try {
                                String description = details.description;
                                if (!TextUtils.isEmpty(description)) {
                                    // Block elements with no text and no img, iframe, video, embed
                                    // or object inside are removed, e.g.
                                    // "<p></p><p>Hi</p><div><img src=x></div>" keeps only the last
                                    // two. The body HTML then becomes content; a parse error keeps
                                    // the stripped text.
                                    Document doc = Jsoup.parse(description, "", Parser.htmlParser());
                                    for (Element element : doc.select("*")) {
                                        if (element != null && element.isBlock() && !element.hasText() && element.select("img, iframe, video, embed, object").isEmpty()) {
                                            element.remove();
                                        }
                                    }
                                    String safeContent = doc.body().html();
                                    if (!TextUtils.isEmpty(safeContent)) {
                                        content = safeContent;
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

                // second check.
                if (TextUtils.isEmpty(videoFile) && !TextUtils.isEmpty(thumb)) {
                    // For example, with no poster but a thumbnail found, posterUrl and thumbUrl
                    // both hold the thumbnail URL.
                    videoFile = thumb;
                }

                // get value lists.
                String categories = "";
                String tags = "";

                if (post.categories != null && !post.categories.isEmpty()) {
                    // Values are joined with commas, e.g. a list of 3 and 7 becomes "3,7"; a null
                    // or empty list gives an empty string.
                    categories = TextUtils.join(",", post.categories);
                }

                if (post.tags != null && !post.tags.isEmpty()) {
                    tags = TextUtils.join(",", post.tags);
                }

                // build.
                SortBase draft = new SortBase();
                draft.sortKey = key;
                draft.title = title;
                draft.date = subtitle;
                draft.dateMillis = timeMillis;
                draft.thumbUrl = thumb;
                draft.posterUrl = videoFile;
                draft.content = content;
                draft.format = postFormat;
                draft.duration = videoDuration;
                draft.videoJson = videoJson;
                draft.iframe = iframe;
                draft.link = post.link;
                draft.categories = categories;
                draft.tags = tags;
                // imageUrl holds the same value as thumbUrl.
                draft.imageUrl = thumb;
                // The flags are stored as 1 or 0.
                draft.isWeb = isWebVideo ? 1 : 0;
                draft.hasVideo = hasVideo ? 1 : 0;
                // Each row is stamped with the time it was built, so rows in one batch can differ
                // by a few milliseconds.
                draft.cachedAt = System.currentTimeMillis();

                dataList.add(draft);

            } catch (Exception ignored) {
            }
        }

        if (!dataList.isEmpty()) {
            // Nothing is inserted when the list was empty or every post failed.
            repository.insertSortBases(dataList);
        }
    }

    /**
     * Same mapping as savePosts, applied to Blogger posts. Here format is always "video", labels
     * fill categories while tags stay empty, there is no featured-media fallback, and the first
     * image is looked for in the tag-stripped content rather than the raw HTML.
     */
    public final void saveResults(CacheRepository repository, List<BloggerPost> items) {
        List<SortBase> dataList = new ArrayList<>();
        for (BloggerPost post : items) {
            try {
                SortBase draft = new SortBase();

                // The Blogger id string is used directly as the sort key.
                String key = post.id;
                String title = post.title;
                String subtitle = post.published;
                // get as millis.
                long timeMillis = DateUtils2.parseToMillis(post.published, false);
                // content.
                String contentRendered = post.content;
                String content = HtmlUtils.stripHtml(contentRendered);
                // video.
                String postFormat = "video";
                String videoJson = HtmlUtils.extractVideoJson(contentRendered);
                String thumb = HtmlUtils.extractFirstImage(content);

                String videoFile = "";
                String iframe = "";
                String videoDuration = "";
                boolean isWebVideo = false;
                boolean hasVideo = false;

                // extract other values.
                if (!TextUtils.isEmpty(videoJson)) {
                    VideoItem videoItem = null;
                    // malformed video json keeps the default values.
                    try {
                        videoItem = new Gson().fromJson(videoJson, VideoItem.class);
                    } catch (Exception ignored) {
                    }
                    if (videoItem != null) {
                        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(videoItem.title)) {
                            title = videoItem.title;
                        }
                        // video duration.
                        videoDuration = TextUtils.isEmpty(videoItem.duration) ?
                                "" : videoItem.duration;
                        if (videoItem.xData != null) {
                            VideoDetails details = videoItem.xData;
                            // url.
                            if (!TextUtils.isEmpty(details.poster)) {
                                videoFile = details.poster;
                            }
                            // thumb.
                            if (TextUtils.isEmpty(thumb) && !TextUtils.isEmpty(details.thumb)) {
                                thumb = details.thumb;
                            }
                            // is web.
                            isWebVideo = details.isWeb;
                            // iframe src.
                            if (!TextUtils.isEmpty(details.iframeSrc)) {
                                // As in savePosts, only an iframe source marks hasVideo.
                                iframe = details.iframeSrc;
                                // has video.
                                hasVideo = true;
                            }
                            // description.
                            try {
                                String description = details.description;
                                if (!TextUtils.isEmpty(description)) {
                                    // Same pruning of empty block elements as in savePosts.
                                    Document doc = Jsoup.parse(description, "", Parser.htmlParser());
                                    for (Element element : doc.select("*")) {
                                        if (element != null && element.isBlock() && !element.hasText() && element.select("img, iframe, video, embed, object").isEmpty()) {
                                            element.remove();
                                        }
                                    }
                                    String safeContent = doc.body().html();
                                    if (!TextUtils.isEmpty(safeContent)) {
                                        content = safeContent;
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

                // second check.
                if (TextUtils.isEmpty(videoFile) && !TextUtils.isEmpty(thumb)) {
                    videoFile = thumb;
                }

                String categories = "";
                String tags = "";

                // Blogger labels are joined with commas into categories.
                if (post.labels != null && !post.labels.isEmpty()) {
                    categories = TextUtils.join(",", post.labels);
                }

                // build.
                draft.sortKey = key;
                draft.title = title;
                draft.date = subtitle;
                draft.dateMillis = timeMillis;
                draft.thumbUrl = thumb;
                draft.posterUrl = videoFile;
                draft.content = content;
                draft.format = postFormat;
                draft.duration = videoDuration;
                draft.videoJson = videoJson;
                draft.iframe = iframe;
                // Blogger posts take their link from post.url.
                draft.link = post.url;
                draft.categories = categories;
                draft.tags = tags;
                draft.imageUrl = thumb;
                draft.isWeb = isWebVideo ? 1 : 0;
                draft.hasVideo = hasVideo ? 1 : 0;
                draft.cachedAt = System.currentTimeMillis();

                dataList.add(draft);

            } catch (Exception ignored) {
            }
        }

        if (!dataList.isEmpty()) {
            repository.insertSortBases(dataList);
        }
    }

}
