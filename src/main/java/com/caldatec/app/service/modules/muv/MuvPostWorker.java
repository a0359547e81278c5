/*
 * Fetches a page of posts for one module from either a Blogger or a WordPress API in a WorkManager
 * background job and caches them as FilterOption rows. The two static enqueue methods pack the
 * module id, category id and a load-more flag into the work's input Data, and doWork reads them
 * back. doWork picks the backend from the lite app config, converts the response with
 * saveCachedPosts (Blogger) or savePosts (WordPress), and keeps paging state per module in
 * AppPreferences: a next-page token for Blogger, written through updateCatId, and a page number
 * for WordPress. Every return from doWork first clears the module's page-loading flag, and
 * failures return output data carrying is_has_failed set to true.
 */
package com.caldatec.app.service.modules.muv;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.caldatec.app.MyApplication;
import com.caldatec.app.api.wordpress.model.Post;
import com.google.gson.Gson;

import app.core.AppRemoteConfig;
import app.cache.CacheRepository;
import app.cache.feed.filter.FilterOption;
import app.feed.HtmlUtils;
import app.model.config.lite.AppConfigLite;
import app.model.video.VideoDetails;
import app.model.video.VideoItem;
import app.net.api.BloggerClient;
import app.net.model.BloggerPost;
import app.net.model.BloggerPostList;
import wordpress.tag.WordPressTagClient;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DateUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit2.Response;

/**
 * Worker whose doWork runs synchronously on WorkManager's background thread, which is why the
 * Retrofit calls below use execute() rather than enqueue().
 */
public class MuvPostWorker extends Worker {

    public MuvPostWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Queues a load-more job for the module in the Bundle's module_id; cat_id is passed through
     * unchanged and may be null.
     */
    public static void enqueueLoadMoreWork(Context context, Bundle paramsData) {
        final int categoryId = paramsData.getInt("module_id");
        final Data data = new Data.Builder()
                .putInt("module_id", categoryId)
                .putString("cat_id", paramsData.getString("cat_id"))
                .putBoolean("is_load_more", true).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MuvPostWorker.class).setInputData(data)
                .addTag("muv_load_more_work" + categoryId).build();
        // With KEEP, a request is dropped while load-more work of the same unique name is still
        // pending or running. Refresh uses a different unique name, so a refresh and a load-more
        // for the same module can run at once.
        WorkManager.getInstance(context).beginUniqueWork("name_muv_load_more_work" + categoryId,
                ExistingWorkPolicy.KEEP, request).enqueue();
    }

    /**
     * Same as enqueueLoadMoreWork but with is_load_more false, which makes doWork fetch the first
     * page and replace the module's stored posts.
     */
    public static void enqueueRefreshWork(Context context, Bundle paramsData) {
        final int moduleId = paramsData.getInt("module_id");
        final Data data = new Data.Builder()
                .putInt("module_id", moduleId)
                .putString("cat_id", paramsData.getString("cat_id"))
                .putBoolean("is_load_more", false)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MuvPostWorker.class).setInputData(data)
                .addTag("muv_post_refresh_work" + moduleId).build();
        WorkManager.getInstance(context).beginUniqueWork("name_muv_refresh_work" + moduleId,
                ExistingWorkPolicy.KEEP, request).enqueue();
    }

    /**
     * Converts Blogger posts into FilterOption rows under catId and inserts them in one batch.
     * Each post is handled in its own try, so a post that throws is left out and the rest are
     * still saved. Format is always "video", labels become the category ids, and tag ids are
     * always empty.
     */
    public final void saveCachedPosts(CacheRepository repository, List<BloggerPost> posts, int catId) {
        List<FilterOption> filterOptions = new ArrayList<>();
        for (BloggerPost post : posts) {
            try {
                FilterOption filterOption = new FilterOption();
                /** Title,date,content */
                String title = post.title;
                // The parsed timestamp is stored next to the raw published string, so both forms
                // are kept.
                long date = DateUtils2.parseDate(post.published, false);
                // The video JSON below is read from the raw post content, not from this cleaned
                // copy, while findImage searches the cleaned copy.
                String content = HtmlUtils.cleanContent(post.content);
                /** media */
                String rawJson = HtmlUtils.extractVideoJson(post.content);
                String image = "";
                String mediaThumb = "";
                String mediaSource = "";
                String mediaSourceUrl = "";
                boolean isWebVideo = false;
                boolean hasIframe = false;
                image = HtmlUtils.findImage(content);
            /** Handle format video */
                if (!TextUtils.isEmpty(rawJson)) {
                    VideoItem videoItem = null;
                    try {
                        Gson gson = new Gson();
                        videoItem = gson.fromJson(rawJson, VideoItem.class);
                        if (videoItem != null) {
                            if (TextUtils.isEmpty(title)) {
                                if (!TextUtils.isEmpty(videoItem.title)) {
                                    title = videoItem.title;
                                }
                            }
                            if (!TextUtils.isEmpty(videoItem.source)) {
                                mediaSource = videoItem.source;
                            }
                            VideoDetails videoDetails =
                                    videoItem.details;
                            if (videoDetails != null) {
                                if (!TextUtils.isEmpty(videoDetails.thumbnail)) {
                                    mediaThumb = videoDetails.thumbnail;
                                }
                                if (TextUtils.isEmpty(image)) {
                                    if (!TextUtils.isEmpty(videoDetails.image)) {
                                        image = videoDetails.image;
                                    }
                                }
                                isWebVideo = videoDetails.webVideo;
                                if (!TextUtils.isEmpty(videoDetails.iframeUrl)) {
                                    hasIframe = true;
                                    mediaSourceUrl = videoDetails.iframeUrl;
                                }
                                if (!TextUtils.isEmpty(videoDetails.html)) {
                                    String videoHtml = videoDetails.html;
                                    try {
                                        // Removes block elements with no text and no img, iframe,
                                        // video, embed or object inside. For example, in an empty
                                        // p followed by a div holding an iframe, the p is dropped
                                        // and the div stays.
                                        Document doc = org.jsoup.Jsoup.parse(videoHtml, "", org.jsoup.parser.Parser.htmlParser());
                                        for (Element element : doc.select("*")) {
                                            if (element != null) {
                                                if (element.isBlock()) {
                                                    if (!element.hasText() && element.select("img, iframe, video, embed, object").isEmpty()) {
                                                        element.remove();
                                                    }
                                                }
                                            }
                                        }
                                        // The cleaned video HTML takes the place of the post
                                        // content only when it is not empty; otherwise the cleaned
                                        // post content is kept.
                                        videoHtml = doc.body().html();
                                        if (!TextUtils.isEmpty(videoHtml)) content = videoHtml;
                                    } catch (Exception e) {
                                        // keep the original content
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // invalid video data, keep the defaults
                    }
                }
                // Without a video thumbnail the main image is used, so mediaThumb is empty only
                // when no image was found at all.
                if (TextUtils.isEmpty(mediaThumb)) {
                    if (!TextUtils.isEmpty(image)) {
                        mediaThumb = image;
                    }
                }
                List<String> labels = post.labels;
                String classifyIds = "";
                // Labels are joined with commas, so ["News", "Sports"] becomes "News,Sports"; a
                // null or empty list gives "".
                if (labels != null)
                    if (!labels.isEmpty()) {
                        classifyIds = TextUtils.join(",", labels);
                    }
                String postId = post.id;
                filterOption.postId = postId;
                filterOption.catId = catId;
                filterOption.title = title;
                filterOption.date = post.published;
                filterOption.timestamp = date;
                filterOption.content = content;
                String format = "video";
                filterOption.format = format;
                filterOption.mediaSource = mediaSource;
                filterOption.mediaThumb = mediaThumb;
                /** Images */
                filterOption.image = image;
                // The same image URL fills both image and thumbnail.
                filterOption.thumbnail = image;
                filterOption.mediaSourceUrl = mediaSourceUrl;
                filterOption.mediaJson = rawJson;
                /* post link */
                filterOption.link = post.url;
                filterOption.categoryIds = classifyIds;
                /* empty tag */
                filterOption.tagIds = "";
                // Booleans are stored as 1 or 0.
                filterOption.webVideo = isWebVideo ? 1 : 0;
                filterOption.hasIframe = hasIframe ? 1 : 0;
                /* Dates */
                filterOption.cachedAt = System.currentTimeMillis();
                filterOptions.add(filterOption);
            } catch (Exception e) {
                // skip this post
            }
        }
        // Nothing is inserted when every post failed or the list was empty.
        if (!filterOptions.isEmpty()) repository.insertTagLinks(filterOptions);
    }

    /**
     * WordPress version of saveCachedPosts with the same media handling. The differences: title
     * and content come from the rendered fields, featuredMediaUrl serves as an image fallback, the
     * format is taken from the post, and numeric categories and tags are joined into id strings. A
     * post with a null title or content throws inside its own try and is skipped.
     */
    public final void savePosts(CacheRepository repository, List<Post> posts, int catId) {
        List<FilterOption> filterOptions = new ArrayList<>();
        for (Post post : posts) {
            try {
                FilterOption filterOption = new FilterOption();
                /** Title,date,content */
                String title = post.title.rendered;
                long date = DateUtils2.parseDate(post.date, false);
                String content = HtmlUtils.cleanContent(post.content.rendered);
                /** media */
                String rawJson = HtmlUtils.extractVideoJson(post.content.rendered);
                String image = "";
                String mediaThumb = "";
                String mediaSource = "";
                String mediaSourceUrl = "";
                boolean isWebVideo = false;
                boolean hasIframe = false;
                image = HtmlUtils.findImage(content);
                // The featured media URL is used only when the content held no image. Its
                // lowercased form must contain a jpg, jpeg, png or gif extension anywhere, so
                // "photo.JPG?w=300" passes.
                if (TextUtils.isEmpty(image)) {
                    if (!TextUtils.isEmpty(post.featuredMediaUrl)) {
                        final String img = post.featuredMediaUrl.toLowerCase(Locale.US);
                        if (img.contains(".jpg") ||
                                img.contains(".jpeg") ||
                                img.contains(".png") ||
                                img.contains(".gif")) {
                            image = post.featuredMediaUrl;
                        }
                    }
                }
            /** Handle format video */
                if (!TextUtils.isEmpty(rawJson)) {
                    VideoItem videoItem = null;
                    try {
                        Gson gson = new Gson();
                        videoItem = gson.fromJson(rawJson, VideoItem.class);
                        if (videoItem != null) {
                            if (TextUtils.isEmpty(title)) {
                                if (!TextUtils.isEmpty(videoItem.title)) {
                                    title = videoItem.title;
                                }
                            }
                            if (!TextUtils.isEmpty(videoItem.source)) {
                                mediaSource = videoItem.source;
                            }
                            VideoDetails videoDetails =
                                    videoItem.details;
                            if (videoDetails != null) {
                                if (!TextUtils.isEmpty(videoDetails.thumbnail)) {
                                    mediaThumb = videoDetails.thumbnail;
                                }
                                if (TextUtils.isEmpty(image)) {
                                    if (!TextUtils.isEmpty(videoDetails.image)) {
                                        image = videoDetails.image;
                                    }
                                }
                                isWebVideo = videoDetails.webVideo;
                                if (!TextUtils.isEmpty(videoDetails.iframeUrl)) {
                                    hasIframe = true;
                                    mediaSourceUrl = videoDetails.iframeUrl;
                                }
                                if (!TextUtils.isEmpty(videoDetails.html)) {
                                    String videoHtml = videoDetails.html;
                                    try {
                                        Document doc = org.jsoup.Jsoup.parse(videoHtml, "", org.jsoup.parser.Parser.htmlParser());
                                        for (Element element : doc.select("*")) {
                                            if (element != null) {
                                                if (element.isBlock()) {
                                                    if (!element.hasText() && element.select("img, iframe, video, embed, object").isEmpty()) {
                                                        element.remove();
                                                    }
                                                }
                                            }
                                        }
                                        videoHtml = doc.body().html();
                                        if (!TextUtils.isEmpty(videoHtml)) content = videoHtml;
                                    } catch (Exception e) {
                                        // keep the original content
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // invalid video data, keep the defaults
                    }
                }
                // Falls back to the main image, which may by now be the featured media URL.
                if (TextUtils.isEmpty(mediaThumb)) {
                    if (!TextUtils.isEmpty(image)) {
                        mediaThumb = image;
                    }
                }
                List<Integer> categories = post.categories;
                String categoryIds = "";
                // Integer ids are joined with commas, so categories [3, 7] become "3,7"; a null or
                // empty list gives "".
                if (categories != null)
                    if (!categories.isEmpty()) {
                        categoryIds = TextUtils.join(",", categories);
                    }
                List<Integer> tags = post.tags;
                String tagIds = "";
                if (tags != null)
                    if (!tags.isEmpty()) {
                        tagIds = TextUtils.join(",", tags);
                    }
                // WordPress ids are numeric and are stored as strings, the same form Blogger ids
                // take.
                filterOption.postId = String.valueOf(post.id);
                filterOption.catId = catId;
                filterOption.title = title;
                filterOption.date = post.date;
                filterOption.timestamp = date;
                filterOption.content = content;
                filterOption.format = post.format;
                filterOption.mediaSource = mediaSource;
                filterOption.mediaThumb = mediaThumb;
                /** Images */
                filterOption.image = image;
                filterOption.thumbnail = image;
                filterOption.mediaSourceUrl = mediaSourceUrl;
                filterOption.mediaJson = rawJson;
                /* post link */
                filterOption.link = post.link;
                filterOption.categoryIds = categoryIds;
                filterOption.tagIds = tagIds;
                filterOption.webVideo = isWebVideo ? 1 : 0;
                filterOption.hasIframe = hasIframe ? 1 : 0;
                /* Dates */
                filterOption.cachedAt = System.currentTimeMillis();
                filterOptions.add(filterOption);
            } catch (Exception e) {
                // skip this post
            }
        }
        if (!filterOptions.isEmpty()) repository.insertTagLinks(filterOptions);
    }

    @Override
    public Result doWork() {
        final Context context = getApplicationContext();
        // -1 when the input has no module_id.
        int moduleId = getInputData().getInt("module_id", -1);
        final Data hasFailedOutputData = new Data.Builder()
                .putBoolean("is_has_failed", true).build();
        try {
            // Assumes the application context is a MyApplication. A failed cast, or a missing
            // category row in the lookup below, ends in the catch block as a failure.
            CacheRepository repository = ((MyApplication) context).getRepository();
            String explorerCatId = getInputData().getString("cat_id");
            String tagId = repository.getCategoryItems(moduleId).tagId;
            boolean isLoadMore = getInputData().getBoolean("is_load_more", false);
            String blogId;
            String blogUrl = "";
            String apiKey = "";
            String taglineFilterId = "";
            // Page size is at least 15: a configured 10 becomes 15, while 25 stays 25. With no
            // config it stays 15 and blogId is "".
            int maxResults = 15;
            AppConfigLite config = AppUtils.getConfigLite(context);
            if (config != null) {
                blogId = config.blogId;
                blogUrl = config.blogUrl;
                // The Blogger API key comes from remote config, not from the lite config.
                apiKey = AppRemoteConfig.getBloggerMuvApiKey();
                maxResults = config.maxResults < 15 ? 15 : config.maxResults;
                taglineFilterId = config.filterId;
            } else {
                blogId = "";
            }
            // Blogger is used when both the blog URL and the blog id are set
            boolean isCustomSdk = !TextUtils.isEmpty(blogUrl.trim()) &&
                    !TextUtils.isEmpty(blogId.trim());
            if (isCustomSdk) {
                // The stored next-page token for this module drives both branches below.
                String nextPageToken = AppPreferences
                        .getBloggerMuvNextPageTokenAt(context, moduleId);
                Response<BloggerPostList> response;
                // A request is sent only for load-more with a stored token (next page) or refresh
                // with no stored token (first page). In the other two cases response stays null,
                // and the else branch below returns failure.
                if (isLoadMore) {
                    if (TextUtils.isEmpty(nextPageToken)) {
                        response = null;
                    } else {
                        response = BloggerClient.getApi()
                                .getNextPosts(blogId, explorerCatId, tagId, nextPageToken, maxResults, apiKey).execute();
                    }
                } else {
                    if (TextUtils.isEmpty(nextPageToken)) {
                        response = BloggerClient.getApi()
                                .getPosts(blogId, explorerCatId, tagId, maxResults, apiKey).execute();
                    } else {
                        response = null;
                    }
                }
                // A successful response with a missing or empty item list returns success without
                // touching the stored token or posts.
                if (response != null && response.isSuccessful()) {
                    final BloggerPostList data = response.body();
                    if (data != null) {
                        if (data.items != null) {
                            if (!data.items.isEmpty()) {
                                // Stores this page's next-page token so the next load-more
                                // continues after it; when the page has no token the stored one is
                                // cleared.
                                updateCatId(context, moduleId, data.nextPageToken);
                                // A refresh stores the first page in place of the module's posts:
                                // muv_post keeps no key on the post id, so they would show twice.
                                if (!isLoadMore) repository.deleteMessageLinkById(moduleId);
                                saveCachedPosts(repository, data.items, moduleId);
                            }
                        }
                    }
                } else {
                    AppPreferences.setCurrentMuvPageLoadingAt(context, moduleId, false);
                    return Result.failure(hasFailedOutputData);
                }
            } else {
                // A refresh always asks for page 1; load-more asks for the stored page plus one,
                // so a stored 2 requests page 3.
                int pageNo = 1;
                if (isLoadMore) pageNo = pageNo + AppPreferences.getWpMuvPageNumberAt(context, moduleId);
                Response<List<Post>> response = WordPressTagClient.getApi(context)
                        .listPostsInCategories(explorerCatId, taglineFilterId, tagId, pageNo, maxResults).execute();
                if (response.isSuccessful()) {
                    final List<Post> posts = response.body();
                    if (posts != null) {
                        if (!posts.isEmpty()) {
                            // The page number is saved only after a non-empty load-more page, so
                            // an empty or failed page is requested again next time.
                            if (isLoadMore) {
                                AppPreferences.setWpMuvPageNumberAt(context, moduleId, pageNo);
                            }
                            // As on Blogger, a refresh replaces the module's posts.
                            if (!isLoadMore) repository.deleteMessageLinkById(moduleId);
                            savePosts(repository, posts, moduleId);
                        }
                    }
                } else {
                    AppPreferences.setCurrentMuvPageLoadingAt(context, moduleId, false);
                    return Result.failure(hasFailedOutputData);
                }
            }
        } catch (Exception e) {
            AppPreferences.setCurrentMuvPageLoadingAt(context, moduleId, false);
            return Result.failure(hasFailedOutputData);
        }
        // The loading flag is cleared on success too, so the module can start another load.
        AppPreferences.setCurrentMuvPageLoadingAt(context, moduleId, false);
        return Result.success();
    }

    /**
     * Stores catId as the module's Blogger next-page token. It writes only when the value differs
     * ignoring case, so a saved "abc" is not rewritten by "ABC". A null or empty catId stores "",
     * which then blocks load-more requests in doWork.
     */
    public final void updateCatId(Context context, int moduleId, String catId) {
        String savedCatId = AppPreferences.getBloggerMuvNextPageTokenAt(context, moduleId);
        if (!TextUtils.isEmpty(catId)) {
            if (!savedCatId.equalsIgnoreCase(catId)) {
                AppPreferences.setBloggerMuvNextPageTokenAt(context, moduleId, catId);
            }
        } else {
            AppPreferences.setBloggerMuvNextPageTokenAt(context, moduleId, "");
        }
    }
}
