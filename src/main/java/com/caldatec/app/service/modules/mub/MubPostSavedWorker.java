/*
 * Refreshes the cached records of the user's saved posts from the remote site as a WorkManager
 * job. doWork gathers the post ids of every favorite in the CacheRepository, then fetches them
 * from a Blogger blog one by one or from a WordPress site in one request, depending on the app
 * config. Each fetched post is turned into title, date, text, thumbnail, poster and stream fields,
 * and embedded video JSON fills the gaps. The result is written back onto the matching
 * SortByRating record through updateMedia. Records not already in the cache are skipped, never
 * inserted.
 */
package com.caldatec.app.service.modules.mub;

import android.content.Context;
import android.text.TextUtils;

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
import app.cache.feed.sort.SortByRating;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs with no input data: everything it needs comes from the application's repository and app
 * config, so it can be scheduled through enqueueRefresh alone.
 */
public class MubPostSavedWorker extends Worker {

    public MubPostSavedWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Maps one Blogger post onto its cached record; any exception thrown anywhere leaves that
     * record unchanged, because updateMedia is the last step.
     */
    public final void saveSinglePost(CacheRepository repository, Response<BloggerPost> response) {
        try {
            // skip unsuccessful responses
            if (!response.isSuccessful()) {
                return;
            }

            BloggerPost post = response.body();
            if (post == null) {
                return;
            }

            // Only posts already cached are refreshed, looked up by the Blogger post id; an
            // unknown id ends the method without writing.
            SortByRating rating = repository.getMediaByName(post.id);
            if (rating == null) {
                return;
            }

            String videoTitle = post.title;
            String videoId = "";
            long time = DateUtils2.parseDate(post.published, false);

            // The text comes from the extracted content, and the thumbnail is the image found in
            // that text, while the embedded JSON is read from the raw post content.
            String textContent = HtmlUtils.extractContent(post.content);

            String url = "";
            String iframeSrc = "";
            String iframeContent = HtmlUtils.extractJsonData(post.content);
            String thumbnail = HtmlUtils.extractImageUrl(textContent);

            boolean isLive = false;
            boolean isSmil = false;

            // A parse error inside this block is swallowed, so fields assigned before the failure
            // (for example isLive) keep their values and the rest fall back to what the HTML gave.
            if (!TextUtils.isEmpty(iframeContent)) {
                try {
                    // attempt to read video item data
                    VideoItem videoItem = new Gson().fromJson(iframeContent, VideoItem.class);
                    if (videoItem != null) {
                        // The embedded title is used only when the post itself has none.
                        if (TextUtils.isEmpty(videoTitle)
                                && !TextUtils.isEmpty(videoItem.title)) {
                            videoTitle = videoItem.title;
                        }

                        // A missing videoId becomes an empty string rather than null, so the
                        // stored record always holds a string here.
                        videoId = !TextUtils.isEmpty(videoItem.videoId) ? videoItem.videoId : "";

                        if (videoItem.details != null) {
                            VideoDetails details = videoItem.details;

                            isLive = details.live;

                            if (!TextUtils.isEmpty(details.streamUrl)) {
                                url = details.streamUrl;
                            }

                            if (!TextUtils.isEmpty(details.poster)) {
                                iframeSrc = details.poster;
                            }

                            // The image from the post body wins; details.thumb is only a fallback
                            // when the body had none.
                            if (TextUtils.isEmpty(thumbnail)
                                    && !TextUtils.isEmpty(details.thumb)) {
                                thumbnail = details.thumb;
                            }

                            // hasStream therefore mirrors whether url was set: streamUrl "" gives
                            // url "" and hasStream 0.
                            isSmil = !TextUtils.isEmpty(details.streamUrl);

                            String description = details.description;
                            if (!TextUtils.isEmpty(description)) {
                                org.jsoup.nodes.Document doc = Jsoup.parse(description, "", Parser.htmlParser());
                                // Drops block elements that have no text in themselves or their
                                // descendants and hold no media; for example
                                // "<p></p><p>Hi</p><div><img></div>" keeps "<p>Hi</p>" and the div
                                // with its image.
                                for (org.jsoup.nodes.Element e : doc.select("*")) {
                                    if (e != null && e.isBlock()) {
                                        if (!e.hasText() && e.select("img, iframe, video, embed, object").isEmpty())
                                            e.remove();
                                    }
                                }

                                // Only the body's inner HTML is kept, so the html, head and body
                                // wrappers added by the parser are not stored.
                                description = doc.body().html();
                            }

                            // A non-empty cleaned description replaces the text extracted from the
                            // post content.
                            if (!TextUtils.isEmpty(description)) {
                                textContent = description;
                            }
                        }
                    }
                } catch (Exception exception) {
                }
            }

            // With no poster, the thumbnail stands in, so a post with any image always gets a
            // non-empty iframeSrc (the poster: SortByRating keeps it in posta).
            if (TextUtils.isEmpty(iframeSrc) && !TextUtils.isEmpty(thumbnail)) {
                iframeSrc = thumbnail;
            }
            // Blogger labels become a comma-joined category string, e.g. ["News","Live"] gives
            // "News,Live"; tags stay empty on this path.
            String categories = "";
            String tags = "";
            if (post.labels != null && !post.labels.isEmpty()) {
                categories = TextUtils.join(",", post.labels);
            }

            rating.title = videoTitle;
            rating.date = post.published;
            rating.timestamp = time;
            rating.content = textContent;
            // Every Blogger post is stored with the fixed format "video", unlike the WordPress
            // path, which copies the post's own format.
            rating.format = "video";
            rating.videoId = videoId;
            rating.iframeSrc = iframeSrc;
            rating.thumbnail = thumbnail;
            // image and thumbnail are given the same value.
            rating.image = thumbnail;
            rating.streamUrl = url;
            rating.embedData = iframeContent;
            rating.link = post.url;
            rating.categories = categories;
            rating.tags = tags;
            // The booleans are stored as 1 or 0.
            rating.isLive = isLive ? 1 : 0;
            rating.hasStream = isSmil ? 1 : 0;

            repository.updateMedia(rating);
        } catch (Exception ignored) {
        }
    }

    /**
     * Bridges the raw Response from the asynchronous callback to saveSinglePost; the response is
     * passed through unchecked as Response<BloggerPost>.
     */
    public static void processResponse(MubPostSavedWorker job, final CacheRepository repository
            , Response response) {
        job.saveSinglePost(repository, response);
    }

    /**
     * Applies the same mapping as saveSinglePost to a list of WordPress posts; each post has its
     * own try, so one bad post does not stop the others from being saved.
     */
    public final void saveWordpressPosts(CacheRepository repository, List<Post> posts) {
        for (Post post : posts) {

            try {
                // The numeric WordPress id is turned into a string to match the key used for
                // cached records.
                SortByRating rating = repository.getMediaByName(String.valueOf(post.id));
                if (rating == null) {
                    continue;
                }

                String videoTitle = post.title.rendered;
                String videoId = "";
                long time = DateUtils2.parseDate(post.date, false);

                String textContent = HtmlUtils.extractContent(post.content.rendered);

                String url = "";
                String iframeSrc = "";
                String iframeContent = HtmlUtils.extractJsonData(post.content.rendered);
                String thumbnail = HtmlUtils.extractImageUrl(textContent);

                // try to load thumbnail from media if missing
                if (TextUtils.isEmpty(thumbnail)
                        && !TextUtils.isEmpty(post.featuredMediaUrl)) {
                    // Lowercasing with Locale.US keeps the extension check independent of the
                    // device language.
                    String media = post.featuredMediaUrl.toLowerCase(Locale.US);
                    // The check is a substring match anywhere in the URL, so "photo.JPG?w=300"
                    // qualifies while a URL without one of these extensions is ignored.
                    if (media.contains(".jpg")
                            || media.contains(".jpeg")
                            || media.contains(".png")
                            || media.contains(".gif")) {
                        thumbnail = post.featuredMediaUrl;
                    }
                }

                boolean isLive = false;
                boolean isSmil = false;

                if (!TextUtils.isEmpty(iframeContent)) {
                    try {
                        // attempt to read video item data
                        VideoItem videoItem = new Gson().fromJson(iframeContent, VideoItem.class);
                        if (videoItem != null) {
                            if (TextUtils.isEmpty(videoTitle)
                                    && !TextUtils.isEmpty(videoItem.title)) {
                                videoTitle = videoItem.title;
                            }

                            videoId = !TextUtils.isEmpty(videoItem.videoId) ? videoItem.videoId : "";

                            if (videoItem.details != null) {
                                VideoDetails details = videoItem.details;

                                isLive = details.live;

                                if (!TextUtils.isEmpty(details.streamUrl)) {
                                    url = details.streamUrl;
                                }

                                if (!TextUtils.isEmpty(details.poster)) {
                                    iframeSrc = details.poster;
                                }

                                if (TextUtils.isEmpty(thumbnail)
                                        && !TextUtils.isEmpty(details.thumb)) {
                                    thumbnail = details.thumb;
                                }

                                isSmil = !TextUtils.isEmpty(details.streamUrl);

                                String description = details.description;
                                if (!TextUtils.isEmpty(description)) {
                                    org.jsoup.nodes.Document doc = Jsoup.parse(description, "", Parser.htmlParser());
                                    for (org.jsoup.nodes.Element e : doc.select("*")) {
                                        if (e != null && e.isBlock()) {
                                            if (!e.hasText() && e.select("img, iframe, video, embed, object").isEmpty())
                                                e.remove();
                                        }
                                    }

                                    description = doc.body().html();
                                }

                                if (!TextUtils.isEmpty(description)) {
                                    textContent = description;
                                }
                            }
                        }
                    } catch (Exception exception) {
                    }
                }

                // As on the Blogger path, the thumbnail stands in as poster when the embed gave
                // none.
                if (TextUtils.isEmpty(iframeSrc) && !TextUtils.isEmpty(thumbnail)) {
                    iframeSrc = thumbnail;
                }

                String categories = "";
                String tags = "";
                // WordPress categories and tags are both comma-joined, e.g. [3, 7] gives "3,7".
                if (post.categories != null && !post.categories.isEmpty()) {
                    categories = TextUtils.join(",", post.categories);
                }
                if (post.tags != null && !post.tags.isEmpty()) {
                    tags = TextUtils.join(",", post.tags);
                }

                rating.title = videoTitle;
                rating.date = post.date;
                rating.timestamp = time;
                rating.content = textContent;
                // Unlike the Blogger path, the format comes from the post itself.
                rating.format = post.format;
                rating.videoId = videoId;
                rating.iframeSrc = iframeSrc;
                rating.thumbnail = thumbnail;
                rating.image = thumbnail;
                rating.streamUrl = url;
                rating.embedData = iframeContent;
                rating.link = post.link;
                rating.categories = categories;
                rating.tags = tags;
                rating.isLive = isLive ? 1 : 0;
                rating.hasStream = isSmil ? 1 : 0;

                repository.updateMedia(rating);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Schedules a single refresh run.
     */
    public static void enqueueRefresh(Context context) {
        // enqueue worker to execute
        OneTimeWorkRequest networkRequest = new OneTimeWorkRequest
                .Builder(MubPostSavedWorker.class)
                .addTag("saved_mub_post_refresh_work")
                .build();
        // REPLACE under a fixed unique name means a new call cancels and replaces any pending or
        // running refresh rather than queuing a second one.
        WorkManager.getInstance(context).beginUniqueWork("name_saved_mub_refresh_work", ExistingWorkPolicy.REPLACE, networkRequest).enqueue();
    }

    /**
     * Returns failure when there are no saved posts, when the WordPress request is unsuccessful,
     * or on any exception; otherwise success.
     */
    @Override
    public Result doWork() {
        try {
            Context context = getApplicationContext();
            // The application context is cast to MyApplication to reach the shared repository, so
            // the worker depends on that application class.
            CacheRepository repository = ((MyApplication) context).getRepository();

            // Defaults used when no app config is available: 15 items and empty site settings.
            int mediaCount = 15;
            String wpUrl = "";
            String blogId = "";
            String apiKey = "";

            AppConfig config = AppUtils.getAppConfig(context);
            if (config != null) {
                wpUrl = config.siteUrl;
                blogId = config.blogId;

                apiKey = AppRemoteConfig.getApiKey();
                // The configured count can only raise the default; e.g. a config value of 10
                // leaves 15, while 30 gives 30.
                mediaCount = (config.mediaCount >= mediaCount) ? config.mediaCount : mediaCount;
            }

            String codes = "";
            // The comma-joined post ids of all favorites become the request codes, e.g. ids 12 and
            // 40 give "12,40".
            List<SortByRating> ratings = repository.getAllFavorites();
            if (ratings != null && !ratings.isEmpty()) {
                List ids = new ArrayList<>();
                for (SortByRating rating : ratings) {
                    ids.add(rating.postId);
                }

                if (!ids.isEmpty()) {
                    codes = TextUtils.join(",", ids);
                }
            }

            if (TextUtils.isEmpty(codes)) {
                return Result.failure();
            }

            if (TextUtils.isEmpty(codes)) {
                return Result.failure();
            }

            // Both siteUrl and blogId must be non-blank to take the Blogger path; a missing config
            // leaves both empty and selects WordPress.
            boolean isBlogger = !TextUtils.isEmpty(wpUrl.trim()) && !TextUtils.isEmpty(blogId.trim());

            if (isBlogger) {
                String[] videoIds = TextUtils.split(codes, ",");

                // the first post is loaded synchronously, the rest in the background
                boolean once = true;
                Response<BloggerPost> postRs;
                // Each id is requested separately on the Blogger path.
                for (String code : videoIds) {
                    if (once) {
                        once = false;
                        // Only this synchronous first response decides the refreshed flag; an
                        // unsuccessful one is skipped, yet doWork still returns success.
                        postRs = BloggerClient.getBloggerService().getPost(blogId, code, apiKey).execute();
                        if (postRs.isSuccessful()) {
                            // save has been update status
                            AppPreferences.setSavedMubRefreshed(context, true);
                            saveSinglePost(repository, postRs);
                        }
                    } else {
                        // The remaining requests finish after doWork has returned, so their
                        // results never affect the work Result; failures are dropped.
                        BloggerClient.getBloggerService().getPost(blogId, code, apiKey).enqueue(new Callback<BloggerPost>() {
                            @Override
                            public void onResponse(@NotNull Call<BloggerPost> call
                                    , @NotNull Response<BloggerPost> response) {
                                // Saving is moved off the callback thread onto the disk I/O
                                // executor, since the callback may run on the main thread.
                                new TaskExecutors().diskIO()
                                        .execute(() -> saveResponse(repository, response));
                            }

                            @Override
                            public void onFailure(@NotNull Call<BloggerPost> call
                                    , @NotNull Throwable t) {
                            }

                            private void saveResponse(CacheRepository repository, Response<BloggerPost> response) {
                                processResponse(MubPostSavedWorker.this, repository, response);
                            }
                        });
                    }
                }
            } else {
                // One request fetches all saved posts by their comma-joined ids, with mediaCount
                // passed as the second argument.
                Response<List<Post>> postsRs = WordPressSiteClient.getSiteService(context).getPosts(codes, mediaCount).execute();
                if (!postsRs.isSuccessful()) {
                    return Result.failure();
                } else {
                    List<Post> items = postsRs.body();
                    // An empty but successful response leaves the flag and the cache untouched and
                    // still counts as success.
                    if (items != null && !items.isEmpty()) {
                        // save has been update status
                        AppPreferences.setSavedMubRefreshed(context, true);
                        saveWordpressPosts(repository, items);
                    }
                }
            }
        } catch (Exception exception) {
            return Result.failure();
        }

        // Reached on both paths once the synchronous work is done, whether or not any record was
        // updated.
        return Result.success();
    }
}
