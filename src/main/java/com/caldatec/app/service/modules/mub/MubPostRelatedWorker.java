/*
 * Runs as a WorkManager job that fetches posts related to one post and stores them in the local
 * cache. The source is a Blogger blog when the app config has both a base URL and a blog id, and
 * the WordPress site otherwise. A refresh fetches the first page, and a load more continues from
 * paging state kept in AppPreferences: a next-page token for Blogger and the last page number for
 * WordPress. Each fetched post is mapped into a SortByName row with text, image, video and label
 * fields, and the batch goes to the repository in one insert. Every failure ends the work with the
 * output flag is_has_failed set to true.
 */
package com.caldatec.app.service.modules.mub;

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
import app.cache.feed.sort.SortByName;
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

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit2.Response;

/**
 * Each run handles one page. The enqueue helpers pass the post id, categories, tags and the
 * refresh or load-more mode through the worker's input Data.
 */
public class MubPostRelatedWorker extends Worker {

    /**
     * WorkManager builds the worker through this constructor, so its signature must stay as it is.
     */
    public MubPostRelatedWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    /**
     * Absent b_categories or b_tags in the bundle become empty strings, which doWork treats as not
     * given. REPLACE under a fixed unique name means a new load more cancels one still pending or
     * running.
     */
    public static void enqueueLoadMore(Context context, Bundle args) {
        final Data inputData = new Data.Builder()
                .putString("post_id", args.getString("post_id"))
                .putString("is_post_categories", args.getString("b_categories", ""))
                .putString("is_post_tags", args.getString("b_tags", ""))
                .putBoolean("is_load_more", true)
                .build();

        final OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(MubPostRelatedWorker.class)
                .setInputData(inputData)
                .addTag("related_mub_post_load_more_work")
                .build();

        // Refresh and load more use different unique names, so queuing one never replaces the
        // other.
        WorkManager.getInstance(context)
                .beginUniqueWork("name_related_mub_post_load_more_work",
                        ExistingWorkPolicy.REPLACE, workRequest)
                .enqueue();
    }

    /**
     * Builds the same input as enqueueLoadMore but with is_load_more false, under its own tag and
     * unique name.
     */
    public static void enqueueRefresh(Context context, Bundle args) {
        final Data inputData = new Data.Builder()
                .putString("post_id", args.getString("post_id"))
                .putString("is_post_categories", args.getString("b_categories", ""))
                .putString("is_post_tags", args.getString("b_tags", ""))
                .putBoolean("is_load_more", false)
                .build();

        final OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(MubPostRelatedWorker.class)
                .setInputData(inputData)
                .addTag("related_mub_post_refresh_work")
                .build();

        WorkManager.getInstance(context)
                .beginUniqueWork("name_related_mub_post_refresh_work",
                        ExistingWorkPolicy.REPLACE, workRequest)
                .enqueue();
    }

    /**
     * The name the view model schedules a load more under.
     */
    public static void schedule(Context context, Bundle args) {
        enqueueLoadMore(context, args);
    }

    /**
     * Cancels the related refresh and load more still pending or running (those of a post shown
     * before).
     */
    public static void cancel(Context context, Bundle args) {
        // Cancellation goes by the two fixed unique names, so the bundle is not read.
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.cancelUniqueWork("name_related_mub_post_refresh_work");
        workManager.cancelUniqueWork("name_related_mub_post_load_more_work");
    }

    /**
     * Reads the input, chooses Blogger or WordPress, fetches one page and hands it to the matching
     * process method. Success carries no output data, and every failure path returns failData.
     */
    @Override
    public ListenableWorker.Result doWork() {
        final Context c = getApplicationContext();
        // One shared failure payload, so an observer sees the same flag whatever the cause was.
        final Data failData = new Data.Builder()
                .putBoolean("is_has_failed", true)
                .build();
        try {
            // The cast needs the application context to be MyApplication. If it is not, the
            // ClassCastException lands in the catch below and the run fails.
            final MyApplication app = (MyApplication) c;
            final CacheRepository repo = app.getRepository();

            final String postId      = getInputData().getString("post_id");
            final String mCategories = getInputData().getString("is_post_categories");
            final String mTags       = getInputData().getString("is_post_tags");
            // A missing flag reads as false, so input without it runs as a refresh.
            final boolean isLoadMore = getInputData().getBoolean("is_load_more", false);

            final AppConfig appConfig = AppUtils.loadAppConfig(c);
            // These defaults hold when no config loads. With an empty baseUrl, isBlogger comes out
            // false and the WordPress path runs.
            String baseUrl = "";
            String accountId = "";
            String apiKey = "";
            String relatedOrderBy = "date";
            int relatedPerPage = 10;
            String excludeFilter = "";

            if (appConfig != null) {
                baseUrl = appConfig.url;
                accountId = appConfig.googleBlogId;
                apiKey = AppRemoteConfig.getBloggerMubApiKey();
                // the exclude filter is only applied when no tags are given
                if (!TextUtils.isEmpty(appConfig.excludeFilter) && TextUtils.isEmpty(mTags)) {
                    excludeFilter = appConfig.excludeFilter;
                }
                relatedOrderBy = appConfig.relatedOrderBy;
                relatedPerPage = appConfig.relatedPerPage;
                // Page size has a floor of 10: a configured 5 becomes 10, and 25 stays 25.
                if (relatedPerPage < 10)
                    relatedPerPage = 10;
            }

            // Both values must be non-blank after trimming. A URL of spaces only counts as empty
            // and sends the run to WordPress.
            final boolean isBlogger = !TextUtils.isEmpty(baseUrl.trim()) && !TextUtils.isEmpty(accountId.trim());
            if (isBlogger) {
                // BLOGGER
                Response<BloggerPostList> response = null;
                // When the stored token is empty, no request is made and response stays null, so a
                // load more after the last page ends in failure below.
                if (isLoadMore) {
                    final String nextPT = AppPreferences.getBloggerMubNextPageTokenRelated(c);
                    if (!TextUtils.isEmpty(nextPT))
                        response = BloggerClient.getBloggerService().listPostsPage(accountId, mCategories,
                                relatedOrderBy, nextPT, relatedPerPage, apiKey).execute();
                }
                else {
                    // clearTags runs before the network request, so it has already happened even
                    // when the request that follows fails.
                    repo.clearTags();
                    response = BloggerClient.getBloggerService().listPosts(accountId, mCategories,
                            relatedOrderBy, relatedPerPage, apiKey).execute();
                }
                // A missing or non-2xx response is a failure, and the stored token is left
                // unchanged.
                if (response == null || !response.isSuccessful())
                    return ListenableWorker.Result.failure(failData);

                final BloggerPostList bloggerPostList = response.body();
                if (bloggerPostList == null)
                    return ListenableWorker.Result.failure(failData);
                // An empty item list also fails. Because this check comes before the token is
                // saved, the old token is kept.
                if (bloggerPostList.items == null || bloggerPostList.items.isEmpty())
                    return ListenableWorker.Result.failure(failData);

                // next page
                saveBloggerNextPageToken(c, bloggerPostList.nextPageToken);
                // process posts.
                processBloggerPosts(repo, bloggerPostList.items);
            }
            else {
                // WORDPRESS
                int page = 1;
                // Refresh always asks for page 1 and stores it. Load more asks
                // for the stored page plus one: a stored 2 requests page 3.
                if (isLoadMore) {
                    page = AppPreferences.getWpMubPageNumberRelated(c);
                    page++;
                }
                Response<List<Post>> response;
                // Picks one of four endpoints, depending on whether tags are given and whether an
                // exclude filter is set. postId, categories, sort order, page and page size go to
                // each of them.
                if (!TextUtils.isEmpty(mTags)) {
                    if (!TextUtils.isEmpty(excludeFilter))
                        response = WordPressSiteClient.getSiteService(c)
                                .getPostsByTagsExcluding(mTags, postId, mCategories,
                                        excludeFilter, relatedOrderBy, page, relatedPerPage).execute();
                    else
                        response = WordPressSiteClient.getSiteService(c)
                                .getPostsByTags(mTags, postId, mCategories,
                                        relatedOrderBy, page, relatedPerPage).execute();
                }
                else {
                    if (!TextUtils.isEmpty(excludeFilter))
                        response = WordPressSiteClient.getSiteService(c)
                                .getPostsExcluding(postId, mCategories, excludeFilter,
                                        relatedOrderBy, page, relatedPerPage).execute();
                    else
                        response = WordPressSiteClient.getSiteService(c)
                                .getPosts(postId, mCategories, relatedOrderBy, page, relatedPerPage).execute();
                }
                // The response is always assigned in one of the branches above, so only its HTTP
                // status needs checking here.
                if (!response.isSuccessful())
                    return Worker.Result.failure(failData);

                final List<Post> postsList = response.body();
                // An empty page is the end of the results and is reported as failure.
                if (postsList == null || postsList.isEmpty())
                    return Worker.Result.failure(failData);

                // The page number is stored only after a non-empty result, so a failed load more
                // asks for the same page again next time.
                // set the last page number for the load more call.
                AppPreferences.setWpMubPageNumberRelated(c, page);
                // process posts
                processWordPressPosts(repo, postsList);
            }
        }
        catch (Exception ignore) {
            // Network IOExceptions from execute(), cast errors and any other exception all end
            // here. The result is failure, not retry, so WorkManager does not run the job again.
            return ListenableWorker.Result.failure(failData);
        }
        // Reached only after a non-empty page has been processed.
        return ListenableWorker.Result.success();
    }

    /**
     * Maps each Blogger post into a SortByName row and inserts all the rows at once. Each post has
     * its own try, so an exception skips only that post. type is always "video" and tags is always
     * empty on this path.
     */
    public final void processBloggerPosts(CacheRepository repo, List<BloggerPost> postsList) {
        final List<SortByName> forInsert = new ArrayList<>();
        for (BloggerPost post : postsList) {
            try {
                final SortByName sb = new SortByName();

                String title = post.title;
                final String pubDate = post.published;
                final long timeStamp = DateUtils2.parseToMillis(pubDate, false);
                // The starting description is plain text from the post HTML. A cleaned video
                // description found below replaces it with HTML.
                String description = HtmlUtils.getPlainText(post.content);

                // The embedded video JSON is both parsed below and stored as-is in rawVideoJson.
                final String rawVideo = HtmlUtils.getVideoJson(post.content);
                String imageUrl = HtmlUtils.getFirstImageUrl(post.content);

                String type = "video";
                String duration = "";
                String poster = "";
                String iframeSrc = "";
                boolean isWeb = false;

                if (!TextUtils.isEmpty(rawVideo)) {

                    // parse into VideoItem object.
                    try {
                        // Malformed JSON throws inside the inner try. The post is still kept,
                        // using only the values taken from its content.
                        final VideoItem videoItem = new Gson().fromJson(rawVideo, VideoItem.class);
                        if (videoItem != null) {
                            // The video title is used only when the post's own title is empty.
                            if (TextUtils.isEmpty(title) &&
                                    !TextUtils.isEmpty(videoItem.title))
                                title = videoItem.title;

                            if (!TextUtils.isEmpty(videoItem.duration))
                                duration = videoItem.duration;
                            // post xData.
                            final VideoDetails xData = videoItem.xData;
                            if (xData != null) {
                                // A poster from the video details takes priority over the image
                                // fallback further down.
                                if (!TextUtils.isEmpty(xData.poster))
                                    poster = xData.poster;
                                // A thumb from the video details is used only when no image was
                                // found in the content.
                                if (TextUtils.isEmpty(imageUrl) &&
                                        !TextUtils.isEmpty(xData.thumb))
                                    imageUrl = xData.thumb;

                                isWeb = xData.isWeb;
                                if (!TextUtils.isEmpty(xData.iframeSrc))
                                    iframeSrc = xData.iframeSrc;

                                String desc = xData.description;
                                if (!TextUtils.isEmpty(desc)) {
                                    // Clean up HTML content
                                    final Document doc = org.jsoup.Jsoup.parse(desc, "", org.jsoup.parser.Parser.htmlParser());
                                    for (Element e: doc.select("*")) {
                                        if (e != null) {
                                            // Removes block elements that have no non-blank text
                                            // and no media inside them, counting the element
                                            // itself. For example, "<p>Hi</p><p>
                                            // </p><div><img></div>" keeps "<p>Hi</p>" and the div
                                            // holding the image.
                                            if (e.isBlock() && !e.hasText() && e.select("img, iframe, video, embed, object").isEmpty())
                                                e.remove();
                                        }
                                    }
                                    // The description becomes the body's inner HTML, so this field
                                    // holds HTML on this path and plain text on the others.
                                    desc = doc.body().html();
                                    if (!TextUtils.isEmpty(desc))
                                        description = desc;
                                }
                            }
                        }
                    }
                    catch (Exception ignore) {
                    }
                }

                // Without a video poster, the resolved image URL is used as the poster.
                if (TextUtils.isEmpty(poster) &&
                        !TextUtils.isEmpty(imageUrl)) {
                    poster = imageUrl;
                }

                String categories = "";
                String tags = "";
                final List<String> lbls = post.labels;
                // Labels are joined with commas, so ["News","Sports"] becomes "News,Sports". Null
                // or empty labels leave categories empty.
                if (lbls != null && !lbls.isEmpty()) {
                    // post labels
                    categories = TextUtils.join(",", lbls);
                }

                // Blogger's string post id becomes the row's sort key.
                sb.sortKey      = post.id;
                sb.title        = title;
                sb.published    = post.published;
                sb.timestamp    = timeStamp;
                sb.description  = description;
                sb.type         = type;
                sb.duration     = duration;
                sb.poster       = poster;
                sb.imageUrl     = imageUrl;
                // No separate thumbnail is derived, so the image URL fills both fields.
                sb.thumbUrl     = imageUrl;
                sb.iframeSrc    = iframeSrc;
                sb.rawVideoJson = rawVideo;
                sb.url          = post.url;
                final String cate = categories;
                final String tag = tags;
                sb.categories   = cate;
                sb.tags         = tag;
                // Booleans are stored as 1 or 0. hasIframe is 1 exactly when an iframe source was
                // found.
                sb.isWeb        = (isWeb) ? 1 : 0;
                sb.hasIframe    = (!TextUtils.isEmpty(iframeSrc))? 1 : 0;
                // Each row takes the clock time at the moment it was built.
                sb.cachedAt     = System.currentTimeMillis();

                forInsert.add(sb);
            }
            catch (Exception ignore) {
            }
        }
        // insert into db.
        if (!forInsert.isEmpty())
            repo.insertSortByTags(forInsert);
    }

    /**
     * Same mapping as processBloggerPosts, with WordPress fields. Title and content come from
     * their rendered forms, type comes from post.format, url comes from link, and categories and
     * tags are numeric ids. A null title or content throws inside the per-post try, so that post
     * is skipped.
     */
    public final void processWordPressPosts(CacheRepository repo, List<Post> postsList) {
        final List<SortByName> forInsert = new ArrayList<>();
        for (Post post : postsList) {
            try {
                final SortByName sb = new SortByName();

                String title = post.title.rendered;

                final String pubDate = post.date;
                final long timeStamp = DateUtils2.parseToMillis(pubDate, false);
                String description = HtmlUtils.getPlainText(post.content.rendered);

                final String rawVideo = HtmlUtils.getVideoJson(post.content.rendered);
                String imageUrl = HtmlUtils.getFirstImageUrl(post.content.rendered);
                // The image is looked up in order: first image in the content, then the featured
                // media, then the video thumb. Featured media is accepted only if it names a jpg,
                // jpeg, png or gif.
                if (TextUtils.isEmpty(imageUrl) &&
                        !TextUtils.isEmpty(post.featuredMediaUrl)) {
                    // Lowercasing with Locale.US makes the extension check case-insensitive:
                    // ".../IMG.JPG?w=600" contains ".jpg" and is accepted.
                    final String url = post.featuredMediaUrl.toLowerCase(Locale.US);
                    if (url.contains(".jpg") || url.contains(".jpeg") ||
                            url.contains(".png") || url.contains(".gif")) {
                        imageUrl = post.featuredMediaUrl;
                    }
                }

                String type = "video";
                String duration = "";
                String poster = "";
                String iframeSrc = "";
                boolean isWeb = false;

                if (!TextUtils.isEmpty(rawVideo)) {
                    // parse into VideoItem object.
                    try {
                        final VideoItem videoItem = new Gson().fromJson(rawVideo, VideoItem.class);
                        if (videoItem != null) {
                            if (TextUtils.isEmpty(title) &&
                                    !TextUtils.isEmpty(videoItem.title))
                                title = videoItem.title;

                            if (!TextUtils.isEmpty(videoItem.duration))
                                duration = videoItem.duration;
                            // post xData.
                            final VideoDetails xData = videoItem.xData;
                            if (xData != null) {
                                if (!TextUtils.isEmpty(xData.poster))
                                    poster = xData.poster;
                                // The thumb from the video details fills in only when neither the
                                // content nor the featured media gave an image.
                                if (TextUtils.isEmpty(imageUrl) &&
                                        !TextUtils.isEmpty(xData.thumb))
                                    imageUrl = xData.thumb;

                                isWeb = xData.isWeb;
                                if (!TextUtils.isEmpty(xData.iframeSrc))
                                    iframeSrc = xData.iframeSrc;

                                String desc = xData.description;
                                if (!TextUtils.isEmpty(desc)) {
                                    // Clean up HTML content
                                    final Document doc = org.jsoup.Jsoup.parse(desc, "", org.jsoup.parser.Parser.htmlParser());
                                    for (Element e: doc.select("*")) {
                                        if (e != null) {
                                            if (e.isBlock() && !e.hasText() && e.select("img, iframe, video, embed, object").isEmpty())
                                                e.remove();
                                        }
                                    }
                                    desc = doc.body().html();
                                    if (!TextUtils.isEmpty(desc))
                                        description = desc;
                                }
                            }
                        }
                    }
                    catch (Exception ignore) {
                    }
                }

                if (TextUtils.isEmpty(poster) &&
                        !TextUtils.isEmpty(imageUrl)) {
                    poster = imageUrl;
                }

                // Category and tag ids are joined with commas, so [3, 17] becomes "3,17". Null or
                // empty lists leave the field empty.
                String categories = "";
                String tags = "";
                final List<Integer> cats = post.categories;
                if (cats != null && !cats.isEmpty())
                    categories = TextUtils.join(",", cats);

                final List<Integer> tgs = post.tags;
                if (tgs != null && !tgs.isEmpty())
                    tags = TextUtils.join(",", tgs);

                // The numeric WordPress id becomes a string sort key, so 42 becomes "42".
                sb.sortKey      = String.valueOf(post.id);
                sb.title        = title;
                sb.published    = post.date;
                sb.timestamp    = timeStamp;
                sb.description  = description;
                // Unlike the Blogger path, the row's type is taken from the post's own format.
                sb.type         = post.format;
                sb.duration     = duration;
                sb.poster       = poster;
                sb.imageUrl     = imageUrl;
                sb.thumbUrl     = imageUrl;
                sb.iframeSrc    = iframeSrc;
                sb.rawVideoJson = rawVideo;
                sb.url          = post.link;
                final String cate = categories;
                final String tag = tags;
                sb.categories   = cate;
                sb.tags         = tag;
                sb.isWeb        = (isWeb) ? 1 : 0;
                sb.hasIframe    = (!TextUtils.isEmpty(iframeSrc)) ? 1 : 0;
                sb.cachedAt     = System.currentTimeMillis();

                forInsert.add(sb);
            }
            catch (Exception ignore) {
            }
        }
        // insert into db.
        if (!forInsert.isEmpty())
            repo.insertSortByTags(forInsert);
    }

    // next page
    public final void saveBloggerNextPageToken(Context context, final String nextPage) {
        // A non-empty token is written only when it differs from the stored one, compared without
        // regard to case. A null or empty token stores "", and the next load more then skips its
        // request and fails.
        final String oldToken = AppPreferences.getBloggerMubNextPageTokenRelated(context);
        if (!TextUtils.isEmpty(nextPage)) {
            if (!oldToken.equalsIgnoreCase(nextPage)) {
                AppPreferences.setBloggerMubNextPageTokenRelated(context, nextPage);
            }
        }
        else {
            AppPreferences.setBloggerMubNextPageTokenRelated(context, "");
        }
    }
}
