/*
 * Runs a background post search and writes the results into the local cache. It uses a Blogger
 * search when the app config gives both a blog URL and a blog id, and a WordPress search
 * otherwise. Callers start it through enqueueRefresh or enqueueLoadMore, which pass the query and
 * a load-more flag as input data. doWork calls the chosen API synchronously and hands the posts to
 * saveSearchItems or saveWordpressPosts, which map each post to a FilterBase row and insert the
 * batch through CacheRepository. Paging state lives in AppPreferences between runs, either as a
 * Blogger next-page token or as the last WordPress page number.
 */
package com.caldatec.app.service.modules.muv;

import android.content.Context;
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

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import app.core.AppRemoteConfig;
import app.cache.CacheRepository;
import app.cache.feed.filter.FilterBase;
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

import retrofit2.Response;

public class MuvPostSearchWorker extends Worker {

    public MuvPostSearchWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    /**
     * Queues a next-page search under its own unique work name with KEEP, so while a load-more run
     * with that name is still pending or running, a new request is dropped rather than stacked.
     * Fast repeated scrolling therefore triggers at most one page fetch at a time.
     */
    public static void enqueueLoadMore(Context context, String searchQuery) {
        Data inputData = new Data.Builder().putString("search_query", searchQuery).putBoolean("is_load_more", true).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MuvPostSearchWorker.class).setInputData(inputData).addTag("muv_post_search_load_more_work").build();
        WorkManager.getInstance(context).beginUniqueWork("name_muv_post_search_load_more_work", ExistingWorkPolicy.KEEP, request).enqueue();
    }

    /**
     * Queues a first-page search with REPLACE, so a refresh still queued or running under the same
     * name is cancelled and replaced by this one. A new query therefore always wins over an older
     * one. The unique name differs from the load-more one, so a refresh does not cancel a pending
     * load more.
     */
    public static void enqueueRefresh(Context context, String searchQuery) {
        Data inputData = new Data.Builder().putString("search_query", searchQuery).putBoolean("is_load_more", false).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MuvPostSearchWorker.class).setInputData(inputData).addTag("muv_post_search_refresh_work").build();
        WorkManager.getInstance(context).beginUniqueWork("name_muv_post_search_refresh_work", ExistingWorkPolicy.REPLACE, request).enqueue();
    }

    /**
     * Builds the output Data for the success path and for the network or exception failure paths.
     * An empty result set uses no_results_found instead, so an observer may see either key on a
     * failure.
     */
    public final Data buildResult(boolean hasFailed) {
        return new Data.Builder().putBoolean("is_has_failed", hasFailed).build();
    }

    /**
     * Maps each Blogger post to a FilterBase row and inserts all rows in one call. Any exception
     * thrown for a post outside the inner video try is caught per post, so that post is dropped
     * and the rest are still saved.
     */
    public final void saveSearchItems(CacheRepository cacheRepository, List<BloggerPost> list) {
        List<FilterBase> arrayList = new ArrayList<>();
        for (BloggerPost bloggerPost : list) {
            try {
                FilterBase filterBase = new FilterBase();
                String title = bloggerPost.title;
                long millis = DateUtils2.parseToMillis(bloggerPost.published, false);
                // The content starts as the helper's result for the post HTML. It is replaced
                // later only by non-empty cleaned video HTML, so posts without embedded video JSON
                // keep this value.
                String content = HtmlUtils.stripHtml(bloggerPost.content);
                String videoJson = HtmlUtils.extractVideoJson(bloggerPost.content);
                String imageUrl = HtmlUtils.extractFirstImage(bloggerPost.content);
                String videoUrl = "";
                String thumbnailUrl = "";
                String excerpt = "";
                boolean hasVideo = false;
                boolean featured = false;
                if (!TextUtils.isEmpty(videoJson)) {
                    try {
                        // A fresh Gson parses the embedded JSON into a VideoItem. The embedded
                        // values only fill gaps in the post's own title and first image, but they
                        // always win for excerpt, thumbnail, video URL and featured.
                        VideoItem videoItem = new Gson().fromJson(videoJson, VideoItem.class);
                        if (videoItem != null) {
                            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(videoItem.title)) {
                                title = videoItem.title;
                            }
                            if (!TextUtils.isEmpty(videoItem.excerpt)) {
                                excerpt = videoItem.excerpt;
                            }
                            VideoDetails videoDetails = videoItem.details;
                            if (videoDetails != null) {
                                if (!TextUtils.isEmpty(videoDetails.thumbnailUrl)) {
                                    thumbnailUrl = videoDetails.thumbnailUrl;
                                }
                                if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(videoDetails.imageUrl)) {
                                    imageUrl = videoDetails.imageUrl;
                                }
                                // featured is copied whenever details exist, even when other
                                // detail fields are empty, so details with featured false leave
                                // the row at 0.
                                featured = videoDetails.featured;
                                if (!TextUtils.isEmpty(videoDetails.videoUrl)) {
                                    videoUrl = videoDetails.videoUrl;
                                    // hasVideo is set only when a non-empty video URL is found.
                                    // Embedded JSON without one still yields a row with hasVideo
                                    // 0.
                                    hasVideo = true;
                                }
                                // Clean up the video's HTML and use it as the content when it is not empty.
                                String contentHtml = videoDetails.contentHtml;
                                if (!TextUtils.isEmpty(contentHtml)) {
                                    Document document = Jsoup.parse(contentHtml, "", Parser.htmlParser());
                                    // select("*") also visits the root and every nested element,
                                    // and the loop only touches elements that pass all checks.
                                    for (Element element : document.select("*")) {
                                        // An element is removed only when it is a block element,
                                        // contains no text anywhere beneath it, and has no img,
                                        // iframe, video, embed or object descendant. For example,
                                        // in <p></p><div><img src="a"></div> the empty p goes, but
                                        // the div stays because of its img.
                                        if (element != null && element.isBlock() && !element.hasText() && element.select("img, iframe, video, embed, object").isEmpty()) {
                                            element.remove();
                                        }
                                    }
                                    // Only the body's inner HTML is kept, so the html, head and
                                    // body wrappers that the parser adds do not reach the stored
                                    // content.
                                    contentHtml = document.body().html();
                                }
                                // This check runs after the cleanup, so HTML that becomes empty
                                // once empty blocks are removed does not overwrite the content set
                                // from the post.
                                if (!TextUtils.isEmpty(contentHtml)) {
                                    content = contentHtml;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Values read before the failure are kept.
                    }
                }
                // When neither the video details nor anything else gave a thumbnail, the resolved
                // image URL is reused. A row then has an empty thumbnail only when it has no image
                // either.
                if (TextUtils.isEmpty(thumbnailUrl) && !TextUtils.isEmpty(imageUrl)) {
                    thumbnailUrl = imageUrl;
                }
                List<String> labels = bloggerPost.labels;
                filterBase.filterValue = bloggerPost.id;
                filterBase.title = title;
                filterBase.date = bloggerPost.published;
                filterBase.dateMillis = millis;
                filterBase.content = content;
                // Blogger rows are always stored with format video, whatever the post holds.
                // WordPress rows take the post's own format instead.
                filterBase.format = "video";
                filterBase.excerpt = excerpt;
                filterBase.thumbnailUrl = thumbnailUrl;
                filterBase.imageUrl = imageUrl;
                // featuredImageUrl and imageUrl always hold the same resolved value.
                filterBase.featuredImageUrl = imageUrl;
                filterBase.videoUrl = videoUrl;
                filterBase.videoJson = videoJson;
                filterBase.link = bloggerPost.url;
                // Labels become a comma-joined string such as "news,sport", and a null or empty
                // list becomes "". Tags are always empty for Blogger rows.
                filterBase.categories = (labels == null || labels.isEmpty()) ? "" : TextUtils.join(",", labels);
                filterBase.tags = "";
                filterBase.featured = featured ? 1 : 0;
                filterBase.hasVideo = hasVideo ? 1 : 0;
                filterBase.cachedAt = System.currentTimeMillis();
                arrayList.add(filterBase);
            } catch (Exception e) {
            }
        }
        // Skips the repository call when every post failed or the input list was empty.
        if (arrayList.isEmpty()) {
            return;
        }
        cacheRepository.insertLinkRefList(arrayList);
    }

    /**
     * Does the same mapping as saveSearchItems for WordPress posts, reading from the rendered
     * title and content objects. A post whose title or content object is null throws a
     * NullPointerException and is dropped by the outer catch.
     */
    public final void saveWordpressPosts(CacheRepository cacheRepository, List<Post> list) {
        List<FilterBase> arrayList = new ArrayList<>();
        for (Post post : list) {
            try {
                FilterBase filterBase = new FilterBase();
                String title = post.title.rendered;
                long millis = DateUtils2.parseToMillis(post.date, false);
                String content = HtmlUtils.stripHtml(post.content.rendered);
                String videoJson = HtmlUtils.extractVideoJson(post.content.rendered);
                String imageUrl = HtmlUtils.extractFirstImage(post.content.rendered);
                // Fall back to the featured media when it points to an image.
                if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(post.featuredMediaUrl)) {
                    // The match is a case-insensitive substring test, not a suffix test. For
                    // example, "Photo.JPG?w=300" lowercases to contain ".jpg" and is accepted,
                    // while a URL with no listed extension is ignored.
                    String lowerCase = post.featuredMediaUrl.toLowerCase(Locale.US);
                    if (lowerCase.contains(".jpg") || lowerCase.contains(".jpeg") || lowerCase.contains(".png") || lowerCase.contains(".gif")) {
                        imageUrl = post.featuredMediaUrl;
                    }
                }
                String videoUrl = "";
                String thumbnailUrl = "";
                String excerpt = "";
                boolean hasVideo = false;
                boolean featured = false;
                if (!TextUtils.isEmpty(videoJson)) {
                    try {
                        VideoItem videoItem = new Gson().fromJson(videoJson, VideoItem.class);
                        if (videoItem != null) {
                            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(videoItem.title)) {
                                title = videoItem.title;
                            }
                            if (!TextUtils.isEmpty(videoItem.excerpt)) {
                                excerpt = videoItem.excerpt;
                            }
                            VideoDetails videoDetails = videoItem.details;
                            if (videoDetails != null) {
                                if (!TextUtils.isEmpty(videoDetails.thumbnailUrl)) {
                                    thumbnailUrl = videoDetails.thumbnailUrl;
                                }
                                if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(videoDetails.imageUrl)) {
                                    imageUrl = videoDetails.imageUrl;
                                }
                                featured = videoDetails.featured;
                                if (!TextUtils.isEmpty(videoDetails.videoUrl)) {
                                    videoUrl = videoDetails.videoUrl;
                                    hasVideo = true;
                                }
                                // Clean up the video's HTML and use it as the content when it is not empty.
                                String contentHtml = videoDetails.contentHtml;
                                if (!TextUtils.isEmpty(contentHtml)) {
                                    Document document = Jsoup.parse(contentHtml, "", Parser.htmlParser());
                                    for (Element element : document.select("*")) {
                                        if (element != null && element.isBlock() && !element.hasText() && element.select("img, iframe, video, embed, object").isEmpty()) {
                                            element.remove();
                                        }
                                    }
                                    contentHtml = document.body().html();
                                }
                                if (!TextUtils.isEmpty(contentHtml)) {
                                    content = contentHtml;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Values read before the failure are kept.
                    }
                }
                if (TextUtils.isEmpty(thumbnailUrl) && !TextUtils.isEmpty(imageUrl)) {
                    thumbnailUrl = imageUrl;
                }
                List<Integer> categories = post.categories;
                // Category and tag ids are joined as comma-separated numbers, for example [3, 7]
                // becomes "3,7", and a null or empty list becomes "".
                String strJoin = (categories == null || categories.isEmpty()) ? "" : TextUtils.join(",", categories);
                List<Integer> tags = post.tags;
                String strJoin2 = (tags == null || tags.isEmpty()) ? "" : TextUtils.join(",", tags);
                // The numeric post id is stored as text in filterValue, the same field that holds
                // the Blogger string id.
                filterBase.filterValue = String.valueOf(post.id);
                filterBase.title = title;
                filterBase.date = post.date;
                filterBase.dateMillis = millis;
                filterBase.content = content;
                filterBase.format = post.format;
                filterBase.excerpt = excerpt;
                filterBase.thumbnailUrl = thumbnailUrl;
                filterBase.imageUrl = imageUrl;
                filterBase.featuredImageUrl = imageUrl;
                filterBase.videoUrl = videoUrl;
                filterBase.videoJson = videoJson;
                filterBase.link = post.link;
                filterBase.categories = strJoin;
                filterBase.tags = strJoin2;
                filterBase.featured = featured ? 1 : 0;
                filterBase.hasVideo = hasVideo ? 1 : 0;
                filterBase.cachedAt = System.currentTimeMillis();
                arrayList.add(filterBase);
            } catch (Exception e) {
            }
        }
        if (arrayList.isEmpty()) {
            return;
        }
        cacheRepository.insertLinkRefList(arrayList);
    }

    @Override
    public androidx.work.ListenableWorker.Result doWork() {

        Context context = getApplicationContext();

        try {
            // The cast expects the application context to be MyApplication. A ClassCastException
            // here is caught below and reported as a failure.
            CacheRepository repository = ((MyApplication) context).getRepository();
            String searchQuery = getInputData().getString("search_query");
            boolean isLoadMore = getInputData().getBoolean("is_load_more", false);

            String blogUrl = "";
            String blogId;
            String searchFilter;
            String orderBy;
            String apiKey;
            int pageSize;

            // Missing config selects defaults that leave blogUrl empty, which forces the WordPress
            // branch with relevance ordering and a page size of 15.
            AppConfigLite appConfigLite = AppUtils.getAppConfigLite(context);
            if (appConfigLite != null) {
                String configBlogUrl = appConfigLite.blogUrl;
                blogId = appConfigLite.blogId;
                apiKey = AppRemoteConfig.getBloggerMuvApiKey();
                String configFilter = appConfigLite.searchFilter;
                searchFilter = "";
                if (!TextUtils.isEmpty(configFilter)) {
                    searchFilter = configFilter;
                }
                orderBy = appConfigLite.orderBy;
                pageSize = appConfigLite.pageSize;
                // The page size has a floor of 15, so a configured 10 becomes 15 while 20 stays
                // 20.
                if (pageSize < 15) {
                    pageSize = 15;
                }
                blogUrl = configBlogUrl;
            } else {
                orderBy = "relevance";
                blogId = "";
                searchFilter = "";
                apiKey = "";
                pageSize = 15;
            }

            // Both values must be non-blank after trimming. A blog URL of "  " or an empty blog id
            // sends the search to WordPress.
            boolean useBlogger = !TextUtils.isEmpty(blogUrl.trim()) && !TextUtils.isEmpty(blogId.trim());

            // A refresh always searches, and a load more only runs when a next page token is
            // stored. Otherwise no request is made, so response stays
            // null and the work fails with is_has_failed set.
            if (useBlogger) {
                String nextPageToken = AppPreferences.getBloggerMuvNextPageTokenSearch(context);
                Response<BloggerPostList> response = null;
                if (isLoadMore) {
                    if (!TextUtils.isEmpty(nextPageToken)) {
                        response = BloggerClient.getBloggerService().loadMorePosts(blogId, searchQuery, searchFilter, orderBy, nextPageToken, pageSize, apiKey).execute();
                    }
                } else {
                    // A refresh passes no page token and so starts from the first Blogger page.
                    // Each execute call blocks this worker thread until the HTTP response arrives,
                    // and an IOException is caught below.
                    response = BloggerClient.getBloggerService().searchPosts(blogId, searchQuery, searchFilter, orderBy, pageSize, apiKey).execute();
                }
                if (response == null || !response.isSuccessful()) {
                    return Result.failure(buildResult(true));
                }
                BloggerPostList bloggerPostList = response.body();
                List<BloggerPost> items;
                if (bloggerPostList == null || (items = bloggerPostList.items) == null || items.isEmpty()) {
                    // A successful response with no items is reported with no_results_found only,
                    // and the stored token is left unchanged.
                    return Result.failure(new Data.Builder().putBoolean("no_results_found", true).build());
                }
                // The token is stored before the items are saved, so a save that loses individual
                // posts still advances paging to the next page.
                storeSearchSetting(context, bloggerPostList.nextPageToken);
                saveSearchItems(repository, bloggerPostList.items);
            } else {
                int page;
                if (isLoadMore) {
                    // A load more asks for the page after the last stored one, so a stored 3
                    // requests page 4.
                    page = AppPreferences.getWpMuvPageNumberSearch(context) + 1;
                } else {
                    page = 1;
                }
                Response<List<Post>> response = WordPressTagClient.getTagService(context).searchPosts(searchQuery, orderBy, searchFilter, page, pageSize).execute();
                if (!response.isSuccessful()) {
                    return Result.failure(buildResult(true));
                }
                List<Post> posts = response.body();
                if (posts == null || posts.isEmpty()) {
                    return Result.failure(new Data.Builder().putBoolean("no_results_found", true).build());
                }
                // The page number is stored only after a non-empty page, so a failed or empty page
                // is requested again next time. A refresh stores page 1.
                AppPreferences.setWpMuvPageNumberSearch(context, page);
                saveWordpressPosts(repository, posts);
            }

        } catch (Exception e) {
            // Any exception, such as a network error from execute or a failed cast, ends the run
            // as a failure flagged with is_has_failed.
            return Result.failure(buildResult(true));
        }
        return Result.success(buildResult(false));
    }

    /**
     * Keeps the Blogger paging token for the next load more. A non-empty token is written only
     * when it differs, ignoring case, from the stored one, so a stored "abc" and a new "ABC" cause
     * no write. An empty or null token clears the stored value to "", and a later load more then
     * makes no request and fails with is_has_failed.
     */
    public final void storeSearchSetting(Context context, String nextPageToken) {
        String storedToken = AppPreferences.getBloggerMuvNextPageTokenSearch(context);
        if (!TextUtils.isEmpty(nextPageToken)) {
            if (!storedToken.equalsIgnoreCase(nextPageToken)) {
                AppPreferences.setBloggerMuvNextPageTokenSearch(context, nextPageToken);
                return;
            }
            return;
        }
        AppPreferences.setBloggerMuvNextPageTokenSearch(context, "");
    }
}
