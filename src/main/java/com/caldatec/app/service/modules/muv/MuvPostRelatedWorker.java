/*
 * Fetches posts related to one post in the background through WorkManager and stores them as
 * FilterByTag rows in the cache repository. The two schedule methods pack the post id, categories,
 * tags and a load-more flag into the work input. doWork reads the lite app config and uses the
 * Blogger API when both a site url and a blog id are set, and the WordPress tag service otherwise.
 * A refresh calls clearTagLinks and fetches the first page, while a load-more continues from a
 * Blogger page token or a WordPress page number kept in AppPreferences. Blogger results pass
 * through cacheVideos and WordPress results through cachePosts, and each turns items into rows and
 * inserts them as one batch.
 */
package com.caldatec.app.service.modules.muv;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.work.ListenableWorker;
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
import app.cache.feed.filter.FilterByTag;
import app.model.config.lite.AppConfigLite;
import app.model.video.VideoDetails;
import app.model.video.VideoItem;
import app.net.api.BloggerClient;
import app.net.model.BloggerPost;
import app.net.model.BloggerPostList;
import wordpress.tag.WordPressTagClient;
import app.feed.HtmlUtils;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DateUtils2;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;

/**
 * Each run ends in success, or in failure with is_has_failed set; doWork never asks WorkManager
 * for a retry.
 */
public class MuvPostRelatedWorker extends Worker {

    public MuvPostRelatedWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    public static void scheduleLoadMore(Context context, Bundle args) {

        // post_id is copied as is, b_categories and b_tags become is_post_categories and
        // is_post_tags with an empty string when absent, and is_load_more true makes doWork
        // continue from the stored page marker.
        final Data data = new Data.Builder()
            .putString("post_id", args.getString("post_id"))
            .putString("is_post_categories", args.getString("b_categories", ""))
            .putString("is_post_tags", args.getString("b_tags", ""))
            .putBoolean("is_load_more", true)
            .build();

        // The tag lets callers find or observe this request through WorkManager by tag.
        final OneTimeWorkRequest workRequest =
            new OneTimeWorkRequest.Builder(MuvPostRelatedWorker.class)
                .setInputData(data)
                .addTag("related_muv_post_load_more_work")
                .build();

        // Enqueue as unique work, replacing any pending request of the same name
        WorkManager.getInstance(context)
            .beginUniqueWork("name_related_muv_post_load_more_work",
                ExistingWorkPolicy.REPLACE,
                workRequest)
            .enqueue();
    }

    /**
     * Builds the same input as scheduleLoadMore but with is_load_more false. Its unique work name
     * differs, so a refresh replaces only an earlier refresh, and a refresh and a load-more can be
     * queued at the same time.
     */
    public static void scheduleRefresh(Context context, Bundle args) {

        final Data data = new Data.Builder()
            .putString("post_id", args.getString("post_id"))
            .putString("is_post_categories", args.getString("b_categories", ""))
            .putString("is_post_tags", args.getString("b_tags", ""))
            .putBoolean("is_load_more", false)
            .build();

        final OneTimeWorkRequest workRequest =
            new OneTimeWorkRequest.Builder(MuvPostRelatedWorker.class)
                .setInputData(data)
                .addTag("related_muv_post_refresh_work")
                .build();

        // Enqueue as unique work, replacing any pending request of the same name
        WorkManager.getInstance(context)
            .beginUniqueWork("name_related_muv_post_refresh_work",
                ExistingWorkPolicy.REPLACE,
                workRequest)
            .enqueue();

    }

    /**
     * Worker runs this on a background thread, which is why the Retrofit calls below use the
     * blocking execute().
     */
    @Override
    public Result doWork() {

        final Context context = getApplicationContext();
        // Every failure path returns this same output, so an observer tells a failed fetch by
        // is_has_failed. An empty result list also counts as a failure.
        final Data failData = new Data.Builder().putBoolean("is_has_failed", true).build();
        try {
            // The cast needs the application object to be MyApplication. Any exception here or
            // later lands in the catch at the end and becomes a failure.
            CacheRepository repository = ((MyApplication) context).getRepository();
            String postId = getInputData().getString("post_id");
            String categoriesIn = getInputData().getString("is_post_categories");
            String tagsIn = getInputData().getString("is_post_tags");
            boolean isLoadMore = getInputData().getBoolean("is_load_more", false);

            // These defaults apply when no lite config is available. With url and blog id left
            // empty, the work takes the WordPress branch with date ordering and ten results per
            // page.
            String url = "";
            String googleBlogId = "";
            String muvBloggerApiKey = "";
            String muvResultsOrderBy = "date";
            int muvResultsPerPage = 10;
            String muvExcludeFilter = "";

            AppConfigLite appCfgLite = AppUtils.getAppConfigLite(context);
            if (appCfgLite != null) {
                url = appCfgLite.url;
                googleBlogId = appCfgLite.googleBlogId;
                // The Blogger key comes from remote config, not from the lite config.
                muvBloggerApiKey = AppRemoteConfig.getBloggerMuvApiKey();
                // The exclude filter only applies when no tags were given
                if (!TextUtils.isEmpty(appCfgLite.excludeFilter) && TextUtils.isEmpty(tagsIn)) {
                    muvExcludeFilter = appCfgLite.excludeFilter;
                }
                muvResultsOrderBy = appCfgLite.relatedOrderBy;
                muvResultsPerPage = appCfgLite.relatedPerPage;
                // Sets a floor of ten results per page. For example, a configured 5 becomes 10,
                // while 20 stays 20.
                if (muvResultsPerPage < 10) {
                    muvResultsPerPage = 10;
                }
            }

            // Because of trim, a value made only of spaces counts as empty and selects the
            // WordPress branch.
            boolean isBlogger = (!TextUtils.isEmpty(url.trim()) &&
                !TextUtils.isEmpty(googleBlogId.trim()));
            if (isBlogger) {
                Response<BloggerPostList> response = null;
                if (isLoadMore) {
                    String nextPageToken = AppPreferences.getBloggerMuvNextPageTokenRelated(context);
                    // With no saved token the response stays null and the work fails without a
                    // request, so callers see the end of the Blogger list as a failure.
                    if (!TextUtils.isEmpty(nextPageToken)) {
                        response = BloggerClient.getBloggerService().getPostsPage(
                            googleBlogId,
                            categoriesIn,
                            muvResultsOrderBy,
                            nextPageToken,
                            muvResultsPerPage,
                            muvBloggerApiKey).execute();
                    }
                } else {
                    // Clearing runs before the request, so a refresh whose request then fails
                    // leaves the list empty and does not restore the old rows.
                    repository.clearTagLinks();
                    response = BloggerClient.getBloggerService().getPosts(
                        googleBlogId,
                        categoriesIn,
                        muvResultsOrderBy,
                        muvResultsPerPage,
                        muvBloggerApiKey).execute();
                }
                // A non-2xx reply, a null body or an empty items list all give the same failure
                // output.
                if (response != null && response.isSuccessful()) {
                    BloggerPostList result = response.body();
                    if (result != null &&
                        result.items != null &&
                        !result.items.isEmpty()) {
                        // The token is stored before caching so the next load-more asks for the
                        // page after this one. When the reply has no token, an empty string is
                        // stored and the next load-more fails without a request.
                        saveFeedMarker(context, result.nextPageToken);
                        cacheVideos(repository, result.items);
                        return Result.success();
                    } else {
                        return Result.failure(failData);
                    }
                } else {
                    return Result.failure(failData);
                }

            } else {
                // Example: with page 3 stored, a load-more requests page 4. Page 4 is stored only
                // after it comes back non-empty, so a failed load-more asks for page 4 again.
                int mPageNumber = 1;
                if (isLoadMore) {
                    mPageNumber = AppPreferences.getWpMuvPageNumberRelated(context) + 1;
                } else {
                    // As on Blogger, a refresh clears the list it replaces before the request.
                    repository.clearTagLinks();
                }
                Response<List<Post>> response;
                // The choice among four service calls depends only on whether tagsIn and
                // muvExcludeFilter are non-empty. Every call gets postId and the same order, page
                // and page size.
                if (!TextUtils.isEmpty(tagsIn)) {
                    if (!TextUtils.isEmpty(muvExcludeFilter)) {
                        response = WordPressTagClient.getTagService(context).getPostsByTagsAndFilter(
                            tagsIn,
                            postId,
                            categoriesIn,
                            muvExcludeFilter,
                            muvResultsOrderBy,
                            mPageNumber,
                            muvResultsPerPage).execute();
                    } else {
                        response = WordPressTagClient.getTagService(context).getPostsByTags(
                            tagsIn,
                            postId,
                            categoriesIn,
                            muvResultsOrderBy,
                            mPageNumber,
                            muvResultsPerPage).execute();
                    }
                } else {
                    if (!TextUtils.isEmpty(muvExcludeFilter)) {
                        response = WordPressTagClient.getTagService(context).getPostsByFilter(
                            postId,
                            categoriesIn,
                            muvExcludeFilter,
                            muvResultsOrderBy,
                            mPageNumber,
                            muvResultsPerPage).execute();
                    } else {
                        response = WordPressTagClient.getTagService(context).getPosts(
                            postId,
                            categoriesIn,
                            muvResultsOrderBy,
                            mPageNumber,
                            muvResultsPerPage).execute();
                    }
                }

                // Unlike the Blogger branch, response is always set here, so only its status is
                // checked.
                if (response.isSuccessful()) {
                    List<Post> result = response.body();
                    if (result != null &&
                        !result.isEmpty()) {

                        // Load-more stores the page it just fetched. A refresh requests page 1
                        // and stores 1, so the next load-more asks for page 2.
                        AppPreferences.setWpMuvPageNumberRelated(context, mPageNumber);
                        cachePosts(repository, result);
                        return Result.success();
                    } else {
                        return Result.failure(failData);
                    }
                } else {
                    return Result.failure(failData);
                }
            }
        } catch (Exception ex) {
            return Result.failure(failData);
        }
    }

    /**
     * Writes only when the new token differs from the stored one, comparing without regard to
     * case. A null or empty new token resets the stored marker to an empty string.
     */
    public final void saveFeedMarker(Context context, String nextPageToken) {
        String nextTokenSaved = AppPreferences.getBloggerMuvNextPageTokenRelated(context);
        if (!TextUtils.isEmpty(nextPageToken)) {
            if (!nextTokenSaved.equalsIgnoreCase(nextPageToken)) {
                AppPreferences.setBloggerMuvNextPageTokenRelated(context, nextPageToken);
            }
        } else {
            AppPreferences.setBloggerMuvNextPageTokenRelated(context, "");
        }
    }

    /**
     * Turns Blogger posts into cache rows and inserts them in one batch. A row that throws while
     * being built is skipped, and the remaining items are still processed.
     */
    public final void cacheVideos(CacheRepository repository,
                                  List<BloggerPost> items) {
        List<FilterByTag> refs = new ArrayList<>();
        for (BloggerPost item : items) {
            try {
                FilterByTag tagRef = new FilterByTag();
                String title = item.title;
                String date = item.published;
                boolean isWeb = false;
                // The timestamp is parsed from the published date, and the raw string is stored
                // alongside it in date.
                long timestamp = DateUtils2.parseDate(date, false);
                String content = HtmlUtils.extractText(item.content);
                String json = HtmlUtils.extractVideoJson(item.content);
                // The first image is searched for in the value returned by extractText, not in the
                // raw item content.
                String imageItem = HtmlUtils.extractFirstImage(content);

                String durationItem = "";
                String posterItem = "";
                String iframeSrc = "";

                boolean hasIframe = false;
                // Video data is read only when the content holds a video JSON block. Whatever was
                // set before a parse error is kept, because that exception is caught here and not
                // by the row catch.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        Gson gson = new Gson();
                        VideoItem videoItem = gson.fromJson(json, VideoItem.class);
                        if (videoItem != null) {
                            // The title from the video data is used only when the post title is
                            // empty.
                            if (TextUtils.isEmpty(title)) {
                                if (!TextUtils.isEmpty(videoItem.title)) {
                                    title = videoItem.title;
                                }
                            }
                            durationItem = !TextUtils.isEmpty(videoItem.duration) ?
                                videoItem.duration : "";
                            VideoDetails videoDetails = videoItem.xData;
                            if (videoDetails != null) {
                                posterItem = !TextUtils.isEmpty(videoDetails.poster) ?
                                    videoDetails.poster : "";
                                // The thumb is used only when no image was found in the content.
                                if (TextUtils.isEmpty(imageItem) &&
                                    !TextUtils.isEmpty(videoDetails.thumb)) {
                                    imageItem = videoDetails.thumb;
                                }
                                isWeb = videoDetails.isWeb;
                                if (!TextUtils.isEmpty(videoDetails.iframeSrc)) {
                                    hasIframe = true;
                                    iframeSrc = videoDetails.iframeSrc;
                                }
                                // Cleanup removes block elements that have no text and no img,
                                // iframe, video, embed or object inside. For example,
                                // "<p></p><p>Hi</p>" becomes "<p>Hi</p>", and an empty div that
                                // wraps an iframe stays.
                                String description = videoDetails.description;
                                if (!TextUtils.isEmpty(description)) {
                                    // Drop the filtered elements from the description html
                                    Document doc = Jsoup.parse(description, "", Parser.htmlParser());
                                    for (Element element : doc.select("*")) {
                                        if (element != null) {
                                            if (element.isBlock()) {
                                                if (!element.hasText() && element.select("img, iframe, video, embed, object").isEmpty()) {
                                                    element.remove();
                                                }
                                            }
                                        }
                                    }
                                    description = doc.body().html();
                                }
                                if (!TextUtils.isEmpty(description)) {
                                    // A non-empty description replaces the extracted content for
                                    // this row.
                                    content = description;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // unreadable video data, keep what was read so far
                    }
                }
                // The poster falls back to the image, which itself may have come from the video
                // thumb. For example, with no poster and a thumb set, poster, image and thumb all
                // end up with the thumb value.
                if (TextUtils.isEmpty(posterItem) &&
                    !TextUtils.isEmpty(imageItem)) {
                    posterItem = imageItem;
                }

                String tags = "";
                List<String> labels = item.labels;
                if (labels != null && !labels.isEmpty()) {
                    // Blogger labels are joined into categories, so ["News","Tech"] becomes
                    // "News,Tech", and tags are left empty for these rows.
                    tags = TextUtils.join(",", labels);
                }

                // The Blogger post id is the row key value, and every Blogger row gets the format
                // "video".
                tagRef.filterValue = item.id;
                tagRef.title = title;
                tagRef.date = item.published;
                tagRef.timestamp = timestamp;
                tagRef.content = content;
                tagRef.format = "video";
                tagRef.duration = durationItem;
                tagRef.poster = posterItem;
                tagRef.image = imageItem;
                // Image and thumb always hold the same value here.
                tagRef.thumb = imageItem;
                tagRef.iframeSrc = iframeSrc;
                tagRef.json = json;
                tagRef.link = item.url;
                tagRef.categories = tags;
                tagRef.tags = "";
                tagRef.isWeb = isWeb ? 1 : 0;
                tagRef.hasIframe = hasIframe ? 1 : 0;
                // Records when the row was cached, not when the post was published.
                tagRef.updatedAt = System.currentTimeMillis();

                refs.add(tagRef);
            } catch (Exception ex) {
                // Do nothing... skip the row..
            }
        }

        // The insert is skipped when every item failed or the list was empty.
        if (!refs.isEmpty()) {
            repository.insertTagRefs(refs);
        }
    }

    /**
     * Does the same conversion as cacheVideos for WordPress posts. The differences are the image
     * fallback to the featured media, the post format in place of "video", and category and tag
     * ids in place of labels.
     */
    public final void cachePosts(CacheRepository repository,
                                 List<Post> items) {
        List<FilterByTag> refs = new ArrayList<>();
        for (Post item : items) {

            try {

                FilterByTag tagRef = new FilterByTag();
                // If title or content is null, dereferencing it throws, and only that row is
                // skipped.
                String title = item.title.rendered;
                String date = item.date;
                boolean isWeb = false;
                long timestamp = DateUtils2.parseDate(date, false);
                String content = HtmlUtils.extractText(item.content.rendered);
                String json = HtmlUtils.extractVideoJson(item.content.rendered);
                String imageItem = HtmlUtils.extractFirstImage(content);
                // The featured media is used only when no image was found in the content.
                if (TextUtils.isEmpty(imageItem) &&
                    !TextUtils.isEmpty(item.featuredMediaUrl)) {
                    String featuredMediaUrl = item.featuredMediaUrl.toLowerCase(Locale.US);
                    // The check ignores case and matches anywhere in the url. For example,
                    // "Photo.JPG?w=300" is accepted, while a url ending in ".webp" is not.
                    if (featuredMediaUrl.contains(".jpg") ||
                        featuredMediaUrl.contains(".jpeg") ||
                        featuredMediaUrl.contains(".png") ||
                        featuredMediaUrl.contains(".gif")) {
                        imageItem = item.featuredMediaUrl;
                    }
                }

                String durationItem = "";
                String posterItem = "";
                String iframeSrc = "";

                boolean hasIframe = false;
                if (!TextUtils.isEmpty(json)) {
                    try {
                        Gson gson = new Gson();
                        VideoItem videoItem = gson.fromJson(json, VideoItem.class);
                        if (videoItem != null) {
                            if (TextUtils.isEmpty(title)) {
                                if (!TextUtils.isEmpty(videoItem.title)) {
                                    title = videoItem.title;
                                }
                            }
                            durationItem = !TextUtils.isEmpty(videoItem.duration) ?
                                videoItem.duration : "";
                            VideoDetails videoDetails = videoItem.xData;
                            if (videoDetails != null) {
                                posterItem = !TextUtils.isEmpty(videoDetails.poster) ?
                                    videoDetails.poster : "";
                                if (TextUtils.isEmpty(imageItem) &&
                                    !TextUtils.isEmpty(videoDetails.thumb)) {
                                    imageItem = videoDetails.thumb;
                                }
                                isWeb = videoDetails.isWeb;
                                if (!TextUtils.isEmpty(videoDetails.iframeSrc)) {
                                    hasIframe = true;
                                    iframeSrc = videoDetails.iframeSrc;
                                }
                                String description = videoDetails.description;
                                if (!TextUtils.isEmpty(description)) {
                                    // Drop the filtered elements from the description html
                                    Document doc = Jsoup.parse(description, "", Parser.htmlParser());
                                    for (Element element : doc.select("*")) {
                                        if (element != null) {
                                            if (element.isBlock()) {
                                                if (!element.hasText() && element.select("img, iframe, video, embed, object").isEmpty()) {
                                                    element.remove();
                                                }
                                            }
                                        }
                                    }
                                    description = doc.body().html();
                                }
                                if (!TextUtils.isEmpty(description)) {
                                    content = description;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // unreadable video data, keep what was read so far
                    }
                }
                if (TextUtils.isEmpty(posterItem) &&
                    !TextUtils.isEmpty(imageItem)) {
                    posterItem = imageItem;
                }

                String categories = "";
                List<Integer> categoryList = item.categories;
                if (categoryList != null && !categoryList.isEmpty()) {
                    // Category and tag ids are joined with commas, so [3, 7] becomes "3,7". An
                    // empty or null list gives an empty string.
                    categories = TextUtils.join(",", categoryList);
                }
                String tags = "";
                List<Integer> tagList = item.tags;
                if (tagList != null && !tagList.isEmpty()) {
                    tags = TextUtils.join(",", tagList);
                }

                // The numeric WordPress id is stored as a string, which matches the string id used
                // for Blogger rows.
                tagRef.filterValue = String.valueOf(item.id);
                tagRef.title = title;
                tagRef.date = item.date;
                tagRef.timestamp = timestamp;
                tagRef.content = content;
                // The format comes from the post itself, unlike Blogger rows, which are always
                // "video".
                tagRef.format = item.format;
                tagRef.duration = durationItem;
                tagRef.poster = posterItem;
                tagRef.image = imageItem;
                tagRef.thumb = imageItem;
                tagRef.iframeSrc = iframeSrc;
                tagRef.json = json;
                tagRef.link = item.link;
                tagRef.categories = categories;
                tagRef.tags = tags;
                tagRef.isWeb = isWeb ? 1 : 0;
                tagRef.hasIframe = hasIframe ? 1 : 0;
                tagRef.updatedAt = System.currentTimeMillis();

                refs.add(tagRef);
            } catch (Exception ex) {
                // Do nothing... skip the row..
            }
        }

        // As in cacheVideos, nothing is inserted when no row could be built.
        if (!refs.isEmpty()) {
            repository.insertTagRefs(refs);
        }
    }
}
