/*
 * Refreshes cached tag-reference rows (FilterByType) with post data from either Blogger or a
 * WordPress tag endpoint, running as a WorkManager job. doWork reads the lite app config and joins
 * the slugs of every stored tag reference. When the config supplies both btn and bid, it fetches
 * one Blogger request per label; otherwise it sends a single WordPress request for all the tags.
 * Each response is mapped by saveMuvPost or saveMuvPosts onto the existing row whose name matches
 * the post id, then written back with updateTagRef. enqueueRecentRefresh schedules this worker as
 * unique work.
 */
package com.caldatec.app.service.modules.muv;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.core.AppRemoteConfig;
import app.cache.CacheRepository;
import app.cache.feed.filter.FilterByType;
import app.feed.HtmlUtils;
import app.model.config.lite.AppConfigLite;
import app.model.video.VideoDetails;
import app.model.video.VideoItem;
import app.net.api.BloggerClient;
import app.net.model.BloggerPost;
import wordpress.tag.WordPressTagClient;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DateUtils2;
import app.util.TaskExecutors;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.caldatec.app.MyApplication;
import com.caldatec.app.api.wordpress.model.Post;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit2.Response;

import org.jetbrains.annotations.NotNull;

/**
 * Worker runs doWork synchronously on a WorkManager background thread, so the blocking execute()
 * calls below are allowed here.
 */
public class MuvPostRecentWorker extends Worker {

    /**
     * WorkManager's default factory creates workers through this two-argument constructor.
     */
    public MuvPostRecentWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        // Returns failure when there are no tag slugs, the WordPress request is unsuccessful, or
        // anything throws. Every other path returns success, including an unsuccessful Blogger
        // response or an empty WordPress list.
        try
        {
            Context context = getApplicationContext();
            // The application context must be a MyApplication; otherwise the cast throws and the
            // catch returns failure.
            CacheRepository repository =  ((MyApplication) context).getCacheRepository();
            // Empty defaults mean that without a lite config the Blogger branch is skipped and the
            // WordPress path is used.
            String btn = "";
            String bid = "";
            String apiKey = "";
            int perPage = 15;
            AppConfigLite appConfigLite = AppUtils.getAppConfigLite(context);
            if (appConfigLite != null)
            {
                btn = appConfigLite.btn;
                bid = appConfigLite.bid;
                apiKey = AppRemoteConfig.getBloggerApiKey();
                // perPage never drops below 15: a configured 10 gives 15, while 25 stays 25.
                perPage = (appConfigLite.perPage >= perPage) ? appConfigLite.perPage : perPage;
            }

            // Slugs are joined in repository order, e.g. "news,sports", and split again later for
            // Blogger labels.
            List<FilterByType> tagRefList = repository.getAllTagRefs();
            String tags = "";
            if (tagRefList != null && !tagRefList.isEmpty())
            {
                List<String> slugs = new ArrayList<>();
                for (FilterByType item : tagRefList)
                {
                    slugs.add(item.slug);
                }

                if (!slugs.isEmpty())
                {
                    tags = TextUtils.join(",", slugs);
                }
            }

            // With no stored tag references there is nothing to query, so no request is made.
            if (TextUtils.isEmpty(tags))
                return ListenableWorker.Result.failure();

            // Both fields must be non-empty after trimming. A null btn or bid makes trim() throw,
            // which ends in failure.
            if (!TextUtils.isEmpty(btn.trim()) && !TextUtils.isEmpty(bid.trim()))
            {
                String[] labels = TextUtils.split(tags, ",");
                //Only the first label is fetched synchronously, the rest are enqueued
                boolean sync = true;
                for (String label : labels)
                {
                    if (sync)
                    {
                        // Blocks until the first label's response arrives; its posts are saved
                        // before doWork returns.
                        Response<BloggerPost> response = BloggerClient.getBloggerService().getPostsByLabel(bid, label, apiKey).execute();
                        if (response.isSuccessful())
                        {
                            // The refreshed flag is set on any HTTP success, before the save runs
                            // and even if no row matches.
                            AppPreferences.setRecentMuvRefreshed(context, true);
                            saveMuvPost(repository, response);
                        }
                        sync = false;
                    }
                    else
                    {
                        // These asynchronous calls may finish after doWork has already returned
                        // success, and their failures are ignored.
                        BloggerClient.getBloggerService().getPostsByLabel(bid, label, apiKey).enqueue(new retrofit2.Callback<BloggerPost>() {
                            @Override
                            public void onResponse(@NotNull retrofit2.Call<BloggerPost> call, @NotNull Response<BloggerPost> response) {
                                // Retrofit delivers callbacks on the Android main thread by
                                // default, so the database write is moved to the disk executor.
                                // saveMuvPost itself rejects unsuccessful responses.
                                new TaskExecutors().getDiskExecutor().execute(() -> saveResponse(repository, response));
                            }

                            @Override
                            public void onFailure(@NotNull retrofit2.Call<BloggerPost> call, @NotNull Throwable throwable) {

                            }
                        });
                    }
                }
            }
            else
            {
                // A single blocking request covering all tags, capped at perPage posts.
                Response<List<Post>> response = WordPressTagClient.getTagService(context).getPostsByTags(tags, perPage).execute();
                if (response.isSuccessful())
                {
                    List<Post> posts = response.body();
                    // A successful but empty or null body still ends in success, without setting
                    // the refreshed flag.
                    if (posts != null && !posts.isEmpty())
                    {
                        AppPreferences.setRecentMuvRefreshed(context, true);
                        saveMuvPosts(repository, posts);
                    }
                }
                else
                {
                    return ListenableWorker.Result.failure();
                }
            }

        }
        catch (Exception e)
        {
            // Network IO errors from execute() also land here; returning failure rather than retry
            // means WorkManager does not reschedule.
            return ListenableWorker.Result.failure();
        }

        return ListenableWorker.Result.success();
    }

    /**
     * Each post is handled in its own try block, so one malformed post does not stop the others. A
     * post is saved only if a tag reference already exists whose name equals the post id as text,
     * e.g. id 42 needs name "42". No new rows are inserted.
     */
    public final void saveMuvPosts(CacheRepository repository, List<Post> posts)
    {
        for (Post post : posts)
        {
            try
            {
                FilterByType filterByType = repository.getTagRefByName(String.valueOf(post.id));
                if (filterByType == null)
                    continue;

                String title = post.title.rendered;
                long date = DateUtils2.parseDateToMillis(post.date, false);
                String description = HtmlUtils.extractDescription(post.content.rendered);
                String originalContent = HtmlUtils.extractOriginalContent(post.content.rendered);
                // The featured image is looked for first in the extracted description HTML.
                String fImage = HtmlUtils.extractFeaturedImage(description);

                // This falls back to the featured media URL only when the description gave no
                // image.
                if (TextUtils.isEmpty(fImage) && !TextUtils.isEmpty(post.featuredMediaUrl))
                {
                    //Check if file is an image type
                    String url = post.featuredMediaUrl.toLowerCase(Locale.US);
                    if (url.contains(".jpg") || url.contains(".jpeg") || url.contains(".png") || url.contains(".gif"))
                    {
                        fImage = post.featuredMediaUrl;
                    }
                }

                //Parse WP Content JSON if not empty to override local properties
                //Local media as widget
                boolean mediaAsWidget = false;
                //Local media has autoplay audio
                boolean mediaHasAutoAudio = false;
                String mediaWidget = "";
                String duration = "";
                String thumbnail = "";
                // The original content is treated as JSON for a VideoItem. Any parse error is
                // swallowed, and the HTML-derived values stay.
                if (!TextUtils.isEmpty(originalContent))
                {
                    try
                    {
                        VideoItem videoItem = new Gson().fromJson(originalContent, VideoItem.class);
                        if (videoItem != null)
                        {
                            // The JSON title only fills in a blank post title and never replaces a
                            // rendered one.
                            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(videoItem.title))
                            {
                                title = videoItem.title;
                            }
                            if (!TextUtils.isEmpty(videoItem.duration))
                            {
                                duration = videoItem.duration;
                            }

                            if (videoItem.details != null)
                            {
                                VideoDetails videoDetails = videoItem.details;
                                if (!TextUtils.isEmpty(videoDetails.thumbnailUrl))
                                {
                                    thumbnail = videoDetails.thumbnailUrl;
                                }

                                // imageUrl is used only when neither the description nor the
                                // featured media supplied an image.
                                if (TextUtils.isEmpty(fImage) && !TextUtils.isEmpty(videoDetails.imageUrl))
                                {
                                    fImage = videoDetails.imageUrl;
                                }

                                // Overwritten whenever details are present, so its value comes
                                // only from the JSON.
                                mediaAsWidget = videoDetails.mediaAsWidget;
                                if (!TextUtils.isEmpty(videoDetails.mediaWidgetUrl))
                                {
                                    mediaWidget = videoDetails.mediaWidgetUrl;
                                    // Autoplay audio is inferred purely from a non-empty widget
                                    // URL.
                                    mediaHasAutoAudio = true;
                                }

                                //Rebuild the description from the details' HTML
                                if (!TextUtils.isEmpty(videoDetails.description))
                                {
                                    String tmp = videoDetails.description;
                                    Document doc = org.jsoup.Jsoup.parse(tmp, "", org.jsoup.parser.Parser.htmlParser());
                                    // doc.select("*") builds the element list before the loop, so
                                    // removing elements does not disturb the iteration. Block
                                    // elements with no text and no media descendants are dropped.
                                    // For example, "<p>Hi</p><div></div><div><img src=a></div>"
                                    // loses only the empty div.
                                    for (Element element : doc.select("*"))
                                    {
                                        if (element == null)
                                            continue;

                                        if (!element.isBlock() || element.hasText()
                                                || !element.select("img, picture, video, audio, iframe, embed, object, svg, canvas").isEmpty())
                                            continue;

                                        element.remove();
                                    }
                                    // If pruning leaves an empty body, the description extracted
                                    // earlier is kept.
                                    tmp =  doc.body().html();
                                    if (!TextUtils.isEmpty(tmp))
                                    {
                                        description = tmp;
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception ignore)
                    {

                    }
                }

                // Falls back to the featured image when the JSON gave no thumbnail.
                thumbnail = (TextUtils.isEmpty(thumbnail) && !TextUtils.isEmpty(fImage)) ? fImage : thumbnail;

                String categories = "";
                if (post.categories != null && !post.categories.isEmpty())
                {
                    // Values are joined with commas, e.g. [3, 7] becomes "3,7".
                    categories = TextUtils.join(",", post.categories);
                }

                String tags = "";
                if (post.tags != null && !post.tags.isEmpty())
                {
                    tags = TextUtils.join(",", post.tags);
                }

                // Every field is overwritten, including with empty strings, so stale values from
                // an earlier refresh are cleared. featuredImageContent gets the same value as
                // featuredImageUrl.
                filterByType.title = title;
                filterByType.createdAt = post.date;
                filterByType.timeInMillis = date;
                filterByType.textContent = description;
                filterByType.mediaType = post.format;
                filterByType.duration = duration;
                filterByType.featuredImageThumbnailUrl = thumbnail;
                filterByType.featuredImageUrl = fImage;
                filterByType.featuredImageContent = fImage;
                filterByType.mediaWidgetUrl = mediaWidget;
                filterByType.originalMediaContent = originalContent;
                filterByType.url = post.link;
                filterByType.categories = categories;
                filterByType.tags = tags;
                filterByType.mediaAsWidget = mediaAsWidget ? 1 : 0;
                filterByType.mediaHasAutoPlayAudio = mediaHasAutoAudio ? 1 : 0;

                // This updates the fetched existing row rather than inserting one.
                repository.updateTagRef(filterByType);
            }
            catch (Exception ignore)
            {

            }
        }
    }

    /**
     * Maps one Blogger post onto its tag reference, found with post.id used directly as the name.
     * The whole body sits in one try block, so any failure silently skips the save. It is called
     * both synchronously from doWork and from the enqueue callback through saveResponse.
     */
    public final void saveMuvPost(CacheRepository repository, Response<BloggerPost> response)
    {
        try
        {
            // Needed because the async callback forwards every response, including HTTP errors.
            if (!response.isSuccessful())
                return;

            BloggerPost post = response.body();
            if (post == null)
                return;

            FilterByType filterByType = repository.getTagRefByName(post.id);

            if (filterByType == null)
                return;

            String title = post.title;
            long date = DateUtils2.parseDateToMillis(post.published, false);
            String description = HtmlUtils.extractDescription(post.content);
            String originalContent = HtmlUtils.extractOriginalContent(post.content);
            // From here the extraction and JSON override follow the same rules as saveMuvPosts.
            String fImage = HtmlUtils.extractFeaturedImage(description);

            //Parse content JSON if not empty to override local properties
            //Local media as widget
            boolean mediaAsWidget = false;
            //Local media has autoplay audio
            boolean mediaHasAutoAudio = false;
            String mediaWidget = "";
            String duration = "";
            String thumbnail = "";
            if (!TextUtils.isEmpty(originalContent))
            {
                try
                {
                    VideoItem videoItem = new Gson().fromJson(originalContent, VideoItem.class);
                    if (videoItem != null)
                    {
                        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(videoItem.title))
                        {
                            title = videoItem.title;
                        }
                        if (!TextUtils.isEmpty(videoItem.duration))
                        {
                            duration = videoItem.duration;
                        }

                        if (videoItem.details != null)
                        {
                            VideoDetails videoDetails = videoItem.details;
                            if (!TextUtils.isEmpty(videoDetails.thumbnailUrl))
                            {
                                thumbnail = videoDetails.thumbnailUrl;
                            }

                            if (TextUtils.isEmpty(fImage) && !TextUtils.isEmpty(videoDetails.imageUrl))
                            {
                                fImage = videoDetails.imageUrl;
                            }

                            mediaAsWidget = videoDetails.mediaAsWidget;
                            if (!TextUtils.isEmpty(videoDetails.mediaWidgetUrl))
                            {
                                mediaWidget = videoDetails.mediaWidgetUrl;
                                mediaHasAutoAudio = true;
                            }

                            //Rebuild the description from the details' HTML
                            if (!TextUtils.isEmpty(videoDetails.description))
                            {
                                String tmp = videoDetails.description;
                                Document doc = org.jsoup.Jsoup.parse(tmp, "", org.jsoup.parser.Parser.htmlParser());
                                for (Element element : doc.select("*"))
                                {
                                    if (element == null)
                                        continue;

                                    if (!element.isBlock() || element.hasText()
                                            || !element.select("img, picture, video, audio, iframe, embed, object, svg, canvas").isEmpty())
                                        continue;

                                    element.remove();
                                }
                                tmp =  doc.body().html();
                                if (!TextUtils.isEmpty(tmp))
                                {
                                    description = tmp;
                                }
                            }
                        }
                    }
                }
                catch (Exception ignore)
                {
                }
            }

            thumbnail = (TextUtils.isEmpty(thumbnail) && !TextUtils.isEmpty(fImage)) ? fImage : thumbnail;

            String categories = "";
            if (post.labels != null && !post.labels.isEmpty())
            {
                // Blogger labels are stored as categories.
                categories = TextUtils.join(",", post.labels);
            }

            filterByType.title = title;
            filterByType.createdAt = post.published;
            filterByType.timeInMillis = date;
            filterByType.textContent = description;
            // The media type is fixed to "video" for Blogger posts, and tags are always cleared
            // below.
            filterByType.mediaType = "video";
            filterByType.duration = duration;
            filterByType.featuredImageThumbnailUrl = thumbnail;
            filterByType.featuredImageUrl = fImage;
            filterByType.featuredImageContent = fImage;
            filterByType.mediaWidgetUrl = mediaWidget;
            filterByType.originalMediaContent = originalContent;
            filterByType.url = post.url;
            filterByType.categories = categories;
            filterByType.tags = "";
            filterByType.mediaAsWidget = mediaAsWidget ? 1 : 0;
            filterByType.mediaHasAutoPlayAudio = mediaHasAutoAudio ? 1 : 0;

            repository.updateTagRef(filterByType);

        }
        catch (Exception ignore)
        {

        }

    }

    /**
     * Gives the disk-executor lambda in doWork a single entry point into saveMuvPost.
     */
    private void saveResponse(CacheRepository repository, Response<BloggerPost> response)
    {
        saveMuvPost(repository, response);
    }

    /**
     * Uses a unique name with REPLACE, so a new call cancels any pending or running refresh and
     * enqueues a fresh one. The tag lets callers observe or cancel this work by tag. No
     * constraints are set, so the work can run whenever WorkManager schedules it.
     */
    public static void enqueueRecentRefresh(Context context)
    {
        //Create the work request
        OneTimeWorkRequest refreshWork = new OneTimeWorkRequest.Builder(MuvPostRecentWorker.class)
                .addTag("recent_muv_post_refresh_work")
                .build();

        WorkManager.getInstance(context).beginUniqueWork("name_recent_muv_refresh_work", ExistingWorkPolicy.REPLACE, refreshWork)
                .enqueue();
    }
}
