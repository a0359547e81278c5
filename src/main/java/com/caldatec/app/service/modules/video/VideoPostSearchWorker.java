/*
 * Runs a background video search against one of two backends and caches the matching posts as
 * video entries. Which backend runs depends on the video module config: a Blogger-style API when
 * both feed URL and blog id are non-blank, otherwise a WordPress feed. The two static enqueue
 * methods pass the query and a load-more flag as input data, and doWork reads them back. Paging
 * state persists between runs in AppPreferences: a next-page token for the Blogger path and a page
 * number for the WordPress path. Each non-empty page goes through savePostVideos or
 * saveRemoteVideos, which pull embedded video JSON, images and a cleaned description into ViewBase
 * rows for the repository.
 */
package com.caldatec.app.service.modules.video;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.core.AppRemoteConfig;
import app.cache.CacheRepository;
import app.cache.feed.view.ViewBase;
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

import com.caldatec.app.MyApplication;
import com.caldatec.app.api.wordpress.model.Post;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

/**
 * Each run handles exactly one page: the first page for a refresh, or the next one for a
 * load-more. The output Data carries either is_has_failed or no_results_found.
 */
public class VideoPostSearchWorker extends Worker {

    public VideoPostSearchWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }


    /**
     * Uses a unique work name with REPLACE, so a new refresh replaces any pending or running
     * refresh and only the latest query is searched. The future from getResult is not awaited, so
     * this call returns without waiting for the enqueue to finish.
     */
    public static void enqueueRefresh(@NonNull final Context context,
                                      @NonNull final String searchQuery) {
        Data data = new Data.Builder()
                .putString("search_query", searchQuery)
                .putBoolean("is_load_more", false)
                .build();

        final OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(VideoPostSearchWorker.class)
                .setInputData(data)
                .addTag("post_search_refresh_work")
                .build();

        WorkManager.getInstance(context)
                .enqueueUniqueWork("name_post_search_refresh_work",
                        ExistingWorkPolicy.REPLACE,
                        request)
                .getResult();
    }

    /**
     * Uses KEEP under its own unique name, so while a load-more is pending or running, further
     * load-more requests are dropped, together with their query. This keeps repeated scroll
     * triggers from fetching the same page twice.
     */
    public static void enqueueLoadMore(@NonNull final Context context,
                                       @NonNull final String searchQuery) {
        Data data = new Data.Builder()
                .putString("search_query", searchQuery)
                .putBoolean("is_load_more", true)
                .build();

        final OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(VideoPostSearchWorker.class)
                .setInputData(data)
                .addTag("post_search_load_more_work")
                .build();

        WorkManager.getInstance(context)
                .enqueueUniqueWork("name_post_search_load_more_work",
                        ExistingWorkPolicy.KEEP,
                        request)
                .getResult();
    }

    /**
     * Output data holding only the failure flag. It is built with false on success and true for
     * request or parse errors. Empty result pages use a separate key instead.
     */
    public final Data createResultData(boolean hasFailed) {
        return new Data.Builder()
                .putBoolean("is_has_failed", hasFailed)
                .build();
    }


    @NonNull
    @Override
    public Result doWork() {
        // Any exception here ends the run as a failure with is_has_failed set to true, including
        // an IOException from a synchronous execute().
        try {
            final Context context = getApplicationContext();
            // The cast requires the application context to be a MyApplication instance. Otherwise
            // the ClassCastException is caught below as a failure.
            final MyApplication application = (MyApplication) context;
            final CacheRepository repository = application.getRepository();

            // The query is forwarded to the service call unchanged. It is null if the input data
            // has no search_query.
            final String query = getInputData().getString("search_query");
            final boolean isLoadMore = getInputData().getBoolean("is_load_more", false);

            final VideoModuleConfig config = AppUtils.getVideoModuleConfig(context);
            final String feedUrl;
            final String blogId;
            final String apiKey;
            final String include;
            final String order;
            final int size;

            if (config != null) {
                feedUrl = config.feedUrl;
                blogId = config.blogId;
                apiKey = AppRemoteConfig.getBloggerVideoApiKey();
                // A null or empty label list becomes "", so the service always receives a string.
                include = TextUtils.isEmpty(config.includeLabels) ? "" : config.includeLabels;
                order = config.orderBy;
                // The page size never drops below 15: a configured 10 gives 15, while 25 stays 25.
                size = Math.max(config.pageSize, 15);
            } else {
                // Without a config, feedUrl and blogId are empty, so bloggerMode is false. The
                // WordPress path then runs with "relevance" order and 15 results.
                feedUrl = "";
                blogId = "";
                apiKey = "";
                include = "";
                order = "relevance";
                size = 15;
            }


            // Both values must still be non-empty after trimming. A blank, space-only value for
            // either selects the WordPress path.
            final boolean bloggerMode = !TextUtils.isEmpty(feedUrl.trim()) && !TextUtils.isEmpty(blogId.trim());
            if (bloggerMode) {
                // This token was written by storeSearchCursor after the last non-empty Blogger
                // page.
                final String pageTokenSearch = AppPreferences.getBloggerVideoNextPageTokenSearch(context);
                retrofit2.Response<BloggerPostList> response = null;

                // A load-more with no stored token sends no request. The response stays null, so
                // the run ends through the is_has_failed failure below.
                if (isLoadMore) {
                    if (!TextUtils.isEmpty(pageTokenSearch)) {
                        response = BloggerClient.getBloggerService()
                                .searchNextPage(blogId, query, include, order, pageTokenSearch, size, apiKey)
                                .execute();
                    }
                } else {
                    // A refresh always asks for the first page, whatever token is stored.
                    response = BloggerClient.getBloggerService()
                            .searchFirstPage(blogId, query, include, order, size, apiKey)
                            .execute();
                }

                if (response != null && response.isSuccessful()) {
                    final BloggerPostList postList = response.body();
                    if (postList != null && postList.items != null && !postList.items.isEmpty()) {
                        // The cursor is updated before the posts are saved. An empty nextPageToken
                        // clears it, so the next load-more sends no request.
                        storeSearchCursor(context, postList.nextPageToken);
                        saveRemoteVideos(repository, postList.items);
                    } else {
                        // An empty or missing item list sets only no_results_found, not
                        // is_has_failed. The stored cursor is left as it was.
                        final Data data = new Data.Builder()
                                .putBoolean("no_results_found", true)
                                .build();
                        return Result.failure(data);
                    }
                } else {
                    return Result.failure(createResultData(true));
                }
            } else {
                // WordPress pages are 1-based. A refresh always asks for page 1 and later stores
                // 1.
                int page = 1;
                if (isLoadMore) {
                    // we should increase the page number and send it in the next call
                    page = AppPreferences.getWpVideoPageNumberSearch(context) + 1;
                }

                // execute() blocks, which is acceptable because doWork already runs off the main
                // thread. Network errors throw and reach the catch below.
                retrofit2.Response<List<Post>> response = WordPressFeedClient.getFeedService(context)
                        .searchPosts(query, order, include, page, size).execute();

                if (response.isSuccessful()) {
                    List<Post> posts = response.body();
                    if (posts != null && !posts.isEmpty()) {
                        // The page number advances only after a non-empty response. An empty or
                        // failed page leaves it unchanged, so a retry asks for the same page
                        // again.
                        // store the page number, 1 after a refresh
                        AppPreferences.setWpVideoPageNumberSearch(context, page);

                        // The page number is stored before saving, as on the Blogger path. A later
                        // load-more therefore asks for page + 1 even if some posts failed to
                        // convert.
                        savePostVideos(repository, posts);
                    } else {
                        final Data data = new Data.Builder()
                                .putBoolean("no_results_found", true)
                                .build();
                        return Result.failure(data);
                    }
                } else {
                    return Result.failure(createResultData(true));
                }
            }
        } catch (Exception e) {
            return Result.failure(createResultData(true));
        }

        // Reached only after a non-empty page was fetched and handed to a save method, even if
        // that method inserted nothing.
        return Result.success(createResultData(false));
    }

    /**
     * Writes the preference only when the token changes. For example, with "A" stored, a new "A"
     * writes nothing, "B" writes "B", and null or "" clears it to "". Comparison ignores case, so
     * tokens that differ only in letter case count as equal.
     */
    public final void storeSearchCursor(@NonNull final Context context, @Nullable final String nextPageToken) {
        String tokenSearch = AppPreferences.getBloggerVideoNextPageTokenSearch(context);
        if (!TextUtils.isEmpty(nextPageToken)) {
            if (!tokenSearch.equalsIgnoreCase(nextPageToken)) {
                AppPreferences.setBloggerVideoNextPageTokenSearch(context, nextPageToken);
            }
        } else {
            AppPreferences.setBloggerVideoNextPageTokenSearch(context, "");
        }
    }

    /**
     * Turns WordPress posts into ViewBase rows. Any exception inside one post drops only that
     * post, and the survivors are inserted together at the end.
     */
    public final void savePostVideos(@NonNull final CacheRepository repository,
                                     @NonNull final List<Post> posts) {
        List<ViewBase> videos = new ArrayList<>();

        for (Post post : posts) {
            try {
                ViewBase video = new ViewBase();

                String title = post.title.rendered;
                String date = post.date;
                long timestamp = DateUtils2.parseDate(date, false);
                // Content starts as the plain text of the rendered HTML. It is replaced below by
                // the cleaned JSON description, which is HTML, when one exists.
                String content = HtmlUtils.getTextContent(post.content.rendered);

                String videoJson = HtmlUtils.extractVideoJson(post.content.rendered);
                // The first image is searched in the raw rendered HTML, not in the text returned
                // by getTextContent.
                String image = HtmlUtils.extractFirstImageUrl(post.content.rendered);

                
                // The featured media URL is used only when the HTML had no image, and only if it
                // contains an image extension anywhere after lowercasing. For example,
                // "photo.JPG?x=1" matches ".jpg" and is taken, while "clip.mp4" is not.
                if (TextUtils.isEmpty(image) && !TextUtils.isEmpty(post.featuredMediaUrl)) {
                    final String lowerCase = post.featuredMediaUrl.toLowerCase(Locale.US);
                    if (lowerCase.contains(".jpg") || lowerCase.contains(".jpeg") ||
                            lowerCase.contains(".png") || lowerCase.contains(".gif")) {
                        image = post.featuredMediaUrl;
                    }
                }

                String mediaUrl = "";
                String duration = "";
                String videoId = "";
                boolean isShort = false;
                boolean isYouTube = false;
                

                // Malformed video JSON is swallowed, so the post is still saved with the values
                // taken from the HTML.
                if (!TextUtils.isEmpty(videoJson)) {
                    try {
                        VideoItem item = new Gson().fromJson(videoJson, VideoItem.class);
                        if (item != null) {
                            // 1. Titre (Priorité JSON si HTML vide)
                            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(item.title)) {
                                title = item.title;
                            }

                            // 2. Durée
                            if (!TextUtils.isEmpty(item.duration)) {
                                duration = item.duration;
                            }

                            // 3. Extraction des détails (VideoDetails)
                            if (item.details != null) {
                                VideoDetails details = item.details;

                                // Poster
                                if (!TextUtils.isEmpty(details.poster)) {
                                    // A JSON poster takes priority for mediaUrl. The image only
                                    // fills mediaUrl afterwards if no poster was found.
                                    mediaUrl = details.poster;
                                }

                                // Image (si encore vide, on essaie avec l'image du JSON)
                                if (TextUtils.isEmpty(image) && !TextUtils.isEmpty(details.thumbnail)) {
                                    // The JSON thumbnail is the last image source, tried only when
                                    // neither the HTML nor the featured media gave one.
                                    image = details.thumbnail;
                                }

                                // Vidéo courte
                                isShort = details.isShort;

                                // YouTube
                                if (!TextUtils.isEmpty(details.youtubeId)) {
                                    // videoId is filled only from a YouTube id and otherwise stays
                                    // empty.
                                    isYouTube = true;
                                    videoId = details.youtubeId;
                                }

                                // 4. Sanitize Content (Description)
                                String jsonDesc = details.description;
                                if (!TextUtils.isEmpty(jsonDesc)) {
                                    Document doc = Jsoup.parse(jsonDesc, "", Parser.htmlParser());
                                    // select("*") returns every element in document order,
                                    // including html, head and body.
                                    Elements allElements = doc.select("*");

                                    // Drops block elements with no non-blank text and no media
                                    // inside them. For example, <p></p> and <div><br></div> are
                                    // removed, while <p><img></p> is kept.
                                    for (Element element : allElements) {
                                        if (element != null
                                                && element.isBlock()
                                                && !element.hasText()
                                                && element.select("img, iframe, video, embed, object").isEmpty()) {
                                            element.remove();
                                        }
                                    }
                                    // The description is replaced by the inner HTML of body, so
                                    // content ends up as HTML rather than the plain text set
                                    // earlier.
                                    jsonDesc = doc.body().html();
                                }
                                // The fallback text is replaced only if something is left after
                                // cleaning.
                                if (!TextUtils.isEmpty(jsonDesc)) {
                                    content = jsonDesc;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // ignore json error
                    }
                }

                // Without a JSON poster, the chosen image doubles as the poster.
                if (TextUtils.isEmpty(mediaUrl) && !TextUtils.isEmpty(image)) {
                    mediaUrl = image;
                }

                String categories = "";
                if (post.categories != null && !post.categories.isEmpty()) {
                    // The list elements are joined with commas, so [3, 7] becomes "3,7". An absent
                    // or empty list stays "".
                    categories = TextUtils.join(",", post.categories);
                }

                String tags = "";
                if (post.tags != null && !post.tags.isEmpty()) {
                    tags = TextUtils.join(",", post.tags);
                }

                // The post id is stored as its string form.
                video.id = String.valueOf(post.id);
                video.title = title;
                video.date = post.date;
                video.timeStamp = timestamp;
                video.content = content;
                // The row type comes from the post format field here, while the Blogger path
                // always stores "video".
                video.type = post.format;
                video.duration = duration;
                video.poster = mediaUrl;
                video.image = image;
                // thumb and image always hold the same URL.
                video.thumb = image;
                video.videoId = videoId;
                video.videoJson = videoJson;
                video.link = post.link;
                video.categories = categories;
                video.tags = tags;
                // Booleans are stored as 1 or 0.
                video.isShort = isShort ? 1 : 0;
                video.isYoutube = isYouTube ? 1 : 0;
                // Each row gets its own timestamp from the moment it is built.
                video.refreshTime = System.currentTimeMillis();
                videos.add(video);

            } catch (Exception e) {
                // skip this post
            }
        }

        // The insert is skipped when every post failed to convert, but doWork still reports
        // success in that case.
        if (!videos.isEmpty()) {
            repository.insertHistoryEntries(videos);
        }
    }

    /**
     * Blogger counterpart of savePostVideos with the same JSON and description handling. It has no
     * featured-media fallback, takes categories from labels, leaves tags empty, and keeps the post
     * id and url as given.
     */
    public final void saveRemoteVideos(@NonNull final CacheRepository repository,
                                       @NonNull final List<BloggerPost> posts) {
        List<ViewBase> videos = new ArrayList<>();

        for (BloggerPost post : posts) {
            try {
                ViewBase video = new ViewBase();

                String title = post.title;
                String date = post.published;
                // The published string serves both as the stored date and as the source of the
                // timestamp.
                long timestamp = DateUtils2.parseDate(date, false);
                String content = HtmlUtils.getTextContent(post.content);

                String videoJson = HtmlUtils.extractVideoJson(post.content);
                // Only the HTML and the JSON thumbnail can supply an image here.
                String image = HtmlUtils.extractFirstImageUrl(post.content);

                String mediaUrl = "";
                String duration = "";
                String videoId = "";
                boolean isShort = false;
                boolean isYouTube = false;

                if (!TextUtils.isEmpty(videoJson)) {
                    try {
                        VideoItem item = new Gson().fromJson(videoJson, VideoItem.class);
                        if (item != null) {
                            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(item.title)) {
                                title = item.title;
                            }
                            if (!TextUtils.isEmpty(item.duration)) {
                                duration = item.duration;
                            }

                            if (item.details != null) {
                                VideoDetails details = item.details;

                                // Poster
                                if (!TextUtils.isEmpty(details.poster)) {
                                    mediaUrl = details.poster;
                                }

                                // Image (si encore vide, on essaie avec l'image du JSON)
                                if (TextUtils.isEmpty(image) && !TextUtils.isEmpty(details.thumbnail)) {
                                    image = details.thumbnail;
                                }

                                // Vidéo courte
                                isShort = details.isShort;

                                // YouTube
                                if (!TextUtils.isEmpty(details.youtubeId)) {
                                    isYouTube = true;
                                    videoId = details.youtubeId;
                                }

                                // 4. Sanitize Content (Description)
                                String jsonDesc = details.description;
                                if (!TextUtils.isEmpty(jsonDesc)) {
                                    Document doc = Jsoup.parse(jsonDesc, "", Parser.htmlParser());
                                    Elements allElements = doc.select("*");

                                    for (Element element : allElements) {
                                        if (element != null
                                                && element.isBlock()
                                                && !element.hasText()
                                                && element.select("img, iframe, video, embed, object").isEmpty()) {
                                            element.remove();
                                        }
                                    }
                                    jsonDesc = doc.body().html();
                                }
                                if (!TextUtils.isEmpty(jsonDesc)) {
                                    content = jsonDesc;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // ignore json error
                    }
                }

                if (TextUtils.isEmpty(mediaUrl) && !TextUtils.isEmpty(image)) {
                    mediaUrl = image;
                }

                String categories = "";
                // Labels are joined with commas, for example ["a", "b"] becomes "a,b".
                if (post.labels != null && !post.labels.isEmpty()) {
                    categories = TextUtils.join(",", post.labels);
                }

                // No tag source is read from Blogger posts, so this field is always "".
                String tags = "";

                video.id = post.id;
                video.title = title;
                video.date = post.published;
                video.timeStamp = timestamp;
                video.content = content;
                // Every Blogger row is typed "video" regardless of its content.
                video.type = "video";
                video.duration = duration;
                video.poster = mediaUrl;
                video.image = image;
                video.thumb = image;
                video.videoId = videoId;
                video.videoJson = videoJson;
                video.link = post.url;
                video.categories = categories;
                video.tags = tags;
                video.isShort = isShort ? 1 : 0;
                video.isYoutube = isYouTube ? 1 : 0;
                video.refreshTime = System.currentTimeMillis();
                videos.add(video);

            } catch (Exception e) {
                // skip this post
            }
        }

        // As in savePostVideos, one batch insert runs only when at least one post converted.
        if (!videos.isEmpty()) {
            repository.insertHistoryEntries(videos);
        }
    }
}
