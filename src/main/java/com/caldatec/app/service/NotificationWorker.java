/*
 * Runs in WorkManager for a notification forwarded by the OneSignal handler. It refreshes the
 * remote config, then fetches the linked post: from the Blogger API by URL path, or from the
 * WordPress API after scraping the page for its post id. buildVideoBundle or buildPostBundle turns
 * the response into a Bundle of display fields and records the post's labels or category ids in
 * mExcludi. isNotBlocked compares mExcludi against the matching config's excluded categories, so
 * the build call has to come before the block check. sendBundleNotification applies the user's
 * preferences before handing the bundle to BundleNotifier, while non-module inputs and unresolved
 * WordPress pages go to runFallbackSync instead.
 */
package com.caldatec.app.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.core.AppRemoteConfig;
import com.caldatec.app.api.wordpress.model.Post;
import app.feed.HtmlUtils;
import app.model.config.lite.AppConfigLite;
import app.model.config.v1.AppConfig;
import app.model.config.v2.VideoModuleConfig;
import app.model.video.VideoDetails;
import app.model.video.VideoItem;
import app.net.api.BloggerClient;
import app.net.model.BloggerPost;
import wordpress.WordPressClient;
import app.util.AppPreferences;
import app.util.AppUtils;
import com.caldatec.app.util.BundleNotifier;
import app.util.DateUtils2;
import com.caldatec.app.util.FallbackSync;
import com.google.gson.Gson;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import retrofit2.Response;

public class NotificationWorker extends Worker {

    /**
     * Written by whichever bundle builder ran last, holding Blogger label names or WordPress
     * category ids as strings. It stays null when the post has none, and then isNotBlocked lets
     * everything through.
     */
    public List<String> mExcludi;
    public final Context mContext;

    public NotificationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context;
    }

    /**
     * Returns null when the response failed, its body is null or anything throws; otherwise it
     * returns a Bundle with format "video". Values from the embedded stream JSON mostly fill gaps:
     * the title only when the post title is empty, the thumbnail only when none was found in the
     * cleaned HTML. The poster, trailer, video URL and content replace the defaults only when they
     * are non-empty.
     */
    public final Bundle buildVideoBundle(final Response<BloggerPost> response) {
        Bundle bundle = null;
        try {
            if (response.isSuccessful()) {
                final BloggerPost p = response.body();
                if (p != null) {
                    String title = p.title;
                    String datePosted = p.published;
                    final long dateMillis = DateUtils2.toMillis(datePosted, false);

                    String htmlContent = HtmlUtils.cleanContent(p.content);
                    // The stream data is extracted from the raw post content, while the thumbnail
                    // is searched for in the cleaned HTML.
                    String videoStreamData = HtmlUtils.extractStreamData(p.content);
                    String postThumbUrl = HtmlUtils.extractThumbnailUrl(htmlContent);
                    String posta = "";
                    String videoUrl = "";
                    String trailerUrl = "";

                    boolean isMub = false;
                    boolean isMuv = false;
                    boolean isWeb = false;
                    boolean isIframe = false;

                    String categories = "";
                    String tags = "";

                    // Module Data
                    if (!TextUtils.isEmpty(videoStreamData)) {
                        try {
                            Gson gson = new Gson();
                            VideoItem mVideo = gson.fromJson(videoStreamData, VideoItem.class);
                            if (mVideo != null) {
                                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(mVideo.title)) {
                                    title = mVideo.title;
                                }
                                TextUtils.isEmpty(mVideo.date);
                                VideoDetails pos = mVideo.details;
                                if (pos != null) {
                                    // The flags are copied as given by the stream data; later they
                                    // select which module switch and excluded-category list apply.
                                    isMub = pos.isMub;
                                    isMuv = pos.isMuv;
                                    if (!TextUtils.isEmpty(pos.posterUrl)) {
                                        posta = pos.posterUrl;
                                    }
                                    if (TextUtils.isEmpty(postThumbUrl) && !TextUtils.isEmpty(pos.thumbUrl)) {
                                        postThumbUrl = pos.thumbUrl;
                                    }
                                    isWeb = pos.isWeb;
                                    if (!TextUtils.isEmpty(pos.trailerUrl)) {
                                        trailerUrl = pos.trailerUrl;
                                    }
                                    if (!TextUtils.isEmpty(pos.videoUrl)) {
                                        // isIframe is true exactly when the stream data carries a
                                        // non-empty videoUrl.
                                        isIframe = true;
                                        videoUrl = pos.videoUrl;
                                    }
                                    String content = pos.content;
                                    if (!TextUtils.isEmpty(content)) {
                                        String filteredContent;
                                        // Every block element that has no text and no img, iframe,
                                        // video, embed or object inside is removed. For example,
                                        // "<p></p><p>Hi</p>" leaves "<p>Hi</p>". An empty result
                                        // keeps the cleaned post content instead.
                                        Document doc = Jsoup.parse(content, "", Parser.htmlParser());
                                        for (Element element : doc.select("*")) {
                                            if (element != null) {
                                                if (element.isBlock()) {
                                                    if (!element.hasText() && element.select("img, iframe, video, embed, object").isEmpty()) {
                                                        element.remove();
                                                    }
                                                }
                                            }
                                        }
                                        filteredContent = doc.body().html();
                                        if (!TextUtils.isEmpty(filteredContent)) {
                                            htmlContent = filteredContent;
                                        }
                                    }
                                }
                            }
                        } catch (Exception ignore) {}
                    }

                    // Cover: Fallbacks
                    if (TextUtils.isEmpty(posta) && !TextUtils.isEmpty(postThumbUrl)) {
                        // The poster falls back to the thumbnail, so it ends up empty only when
                        // both are empty.
                        posta = postThumbUrl;
                    }

                    // Extra Fields
                    if (p.labels != null && !p.labels.isEmpty()) {
                        // The label list itself is kept for isNotBlocked, and it is joined with
                        // commas for display, e.g. ["Action","Drama"] gives "Action,Drama".
                        mExcludi = p.labels;
                        categories = TextUtils.join(",", p.labels);
                    }

                    bundle = new Bundle();
                    bundle.putString("post_id", p.id);

                    bundle.putString("title", title);
                    bundle.putString("date", p.published);
                    bundle.putLong("date_millis", dateMillis);

                    bundle.putString("content", htmlContent);

                    bundle.putString("format", "video");
                    bundle.putString("posta", posta);
                    bundle.putString("thumb", postThumbUrl);
                    bundle.putString("thumbFull", postThumbUrl);

                    bundle.putString("videoUrl", videoUrl);
                    bundle.putString("trela", trailerUrl);

                    bundle.putString("x_stream_data", videoStreamData);

                    bundle.putString("b_url", p.url);

                    bundle.putString("b_categories", categories);
                    // Blogger posts supply no tags here, so b_tags is always an empty string.
                    bundle.putString("b_tags", tags);

                    bundle.putBoolean("is_mub", isMub);
                    bundle.putBoolean("is_muv", isMuv);
                    bundle.putBoolean("is_web", isWeb);
                    bundle.putBoolean("is_iframe", isIframe);
                }
            }
        } catch (Exception ignore) {}
        return bundle;
    }

    /**
     * Find the Wordpress module key based by the passed hostname.
     *
     * @param context  The Context.
     * @param hostname The hostname.
     * @return The Wordpress module base URL.
     */
    public final String findModuleKey(Context context, String hostname) {
        String strKEy = "";
        // Base URLs are tried in the order video, Mub, Muv, so the first one containing the host
        // wins.
        if (AppPreferences.getWpVideoApiBaseUrl(context).contains(hostname)) {
            strKEy = AppPreferences.getWpVideoApiBaseUrl(context);
        } else if (AppPreferences.getWpMubApiBaseUrl(context).contains(hostname)) {
            strKEy = AppPreferences.getWpMubApiBaseUrl(context);
        } else if (AppPreferences.getWpMuvApiBaseUrl(context).contains(hostname)) {
            strKEy = AppPreferences.getWpMuvApiBaseUrl(context);
        }
        return strKEy;
    }

    /**
     * Builds the same keys as buildVideoBundle, with these differences: title and content come
     * from the rendered fields, format comes from the post, and the id is stored as a string. A
     * featured image is used as the thumbnail when the HTML has none. A null title or content
     * object throws inside the try, so the method returns null.
     */
    public final Bundle buildPostBundle(final Response<Post> response) {
        Bundle bundle = null;
        try {
            if (response.isSuccessful()) {
                final Post p = response.body();
                if (p != null) {
                    String title = p.title.rendered;
                    final long dateMillis = DateUtils2.toMillis(p.date, false);

                    String htmlContent = HtmlUtils.cleanContent(p.content.rendered);
                    String videoStreamData = HtmlUtils.extractStreamData(p.content.rendered);
                    String postThumbUrl = HtmlUtils.extractThumbnailUrl(htmlContent);
                    if (TextUtils.isEmpty(postThumbUrl) && !TextUtils.isEmpty(p.featuredMediaUrl)) {
                        // Lowercasing with Locale.US makes the extension test case-insensitive,
                        // e.g. ".../Cover.JPG" passes. The URL is then stored in its original
                        // case. The test is a substring match, so the extension may appear
                        // anywhere in the URL.
                        String link = p.featuredMediaUrl.toLowerCase(Locale.US);
                        if (link.contains(".jpg") || link.contains(".jpeg") || link.contains(".png") || link.contains(".gif")) {
                            postThumbUrl = p.featuredMediaUrl;
                        }
                    }
                    String posta = "";
                    String videoUrl = "";
                    String trailerUrl = "";

                    boolean isMub = false;
                    boolean isMuv = false;
                    boolean isWeb = false;
                    boolean isIframe = false;

                    String categories = "";
                    String tags = "";

                    // Module Data
                    if (!TextUtils.isEmpty(videoStreamData)) {
                        try {
                            Gson gson = new Gson();
                            VideoItem mVideo = gson.fromJson(videoStreamData, VideoItem.class);
                            if (mVideo != null) {
                                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(mVideo.title)) {
                                    title = mVideo.title;
                                }
                                TextUtils.isEmpty(mVideo.date);
                                VideoDetails pos = mVideo.details;
                                if (pos != null) {
                                    isMub = pos.isMub;
                                    isMuv = pos.isMuv;
                                    if (!TextUtils.isEmpty(pos.posterUrl)) {
                                        posta = pos.posterUrl;
                                    }
                                    if (TextUtils.isEmpty(postThumbUrl) && !TextUtils.isEmpty(pos.thumbUrl)) {
                                        postThumbUrl = pos.thumbUrl;
                                    }
                                    isWeb = pos.isWeb;
                                    if (!TextUtils.isEmpty(pos.trailerUrl)) {
                                        trailerUrl = pos.trailerUrl;
                                    }
                                    if (!TextUtils.isEmpty(pos.videoUrl)) {
                                        isIframe = true;
                                        videoUrl = pos.videoUrl;
                                    }
                                    String content = pos.content;
                                    if (!TextUtils.isEmpty(content)) {
                                        String filteredContent;
                                        Document doc = Jsoup.parse(content, "", Parser.htmlParser());
                                        for (Element element : doc.select("*")) {
                                            if (element != null) {
                                                if (element.isBlock()) {
                                                    if (!element.hasText() && element.select("img, iframe, video, embed, object").isEmpty()) {
                                                        element.remove();
                                                    }
                                                }
                                            }
                                        }
                                        filteredContent = doc.body().html();
                                        if (!TextUtils.isEmpty(filteredContent)) {
                                            htmlContent = filteredContent;
                                        }
                                    }
                                }
                            }
                        } catch (Exception ignore) {}
                    }

                    // Cover: Fallbacks
                    if (TextUtils.isEmpty(posta) && !TextUtils.isEmpty(postThumbUrl)) {
                        posta = postThumbUrl;
                    }

                    // Extra Fields
                    if (p.categories != null && !p.categories.isEmpty()) {
                        // Ids are kept as strings so they can be compared with the comma-split
                        // excluded-category text, e.g. categories [3, 17] give "3,17" and
                        // ["3","17"].
                        categories = TextUtils.join(",", p.categories);
                        List<String> temp = new ArrayList<>();
                        for (Integer mmm : p.categories) {
                            temp.add(String.valueOf(mmm));
                        }
                        mExcludi = temp;
                    }
                    if (p.tags != null && !p.tags.isEmpty()) {
                        tags = TextUtils.join(",", p.tags);
                    }

                    bundle = new Bundle();
                    bundle.putString("post_id", String.valueOf(p.id));

                    bundle.putString("title", title);
                    bundle.putString("date", p.date);
                    bundle.putLong("date_millis", dateMillis);

                    bundle.putString("content", htmlContent);

                    bundle.putString("format", p.format);
                    bundle.putString("posta", posta);
                    bundle.putString("thumb", postThumbUrl);
                    bundle.putString("thumbFull", postThumbUrl);

                    bundle.putString("videoUrl", videoUrl);
                    bundle.putString("trela", trailerUrl);

                    bundle.putString("x_stream_data", videoStreamData);

                    bundle.putString("b_url", p.link);

                    bundle.putString("b_categories", categories);
                    bundle.putString("b_tags", tags);

                    bundle.putBoolean("is_mub", isMub);
                    bundle.putBoolean("is_muv", isMuv);
                    bundle.putBoolean("is_web", isWeb);
                    bundle.putBoolean("is_iframe", isIframe);
                }
            }
        } catch (Exception ignore) {}
        return bundle;
    }

    /**
     * @return The {@link ListenableWorker.Result} Worker result.
     */
    @Override
    public ListenableWorker.Result doWork() {
        try {
            // Fetched before any branch runs, since the Blogger branch reads its API keys from
            // AppRemoteConfig.
            AppRemoteConfig.fetchRemoteConfig(mContext);

            final Data inputs = getInputData();
            if (inputs.getBoolean("is_module_notification", false)) {
                Context context = getApplicationContext();
                final boolean isBlogger = inputs.getBoolean("is_module_blogger", false);
                final boolean isWordpress = inputs.getBoolean("is_module_wordpress", false);
                final String pageUrl = inputs.getString("launchURL");

                // For module notifications the handler already parsed this URL successfully,
                // because the flag is only set after a host match.
                URL url = new URL(pageUrl);
                String hostname = url.getHost();

                if (isBlogger) {
                    String postApiBaseUrl = "";
                    String postApiKey = "";
                    String postApiBlogId = "";

                    // The post is looked up by its path, e.g. "/video/post-title.html" taken from
                    // the launch URL.
                    String postLinkPath = url.getPath();

                    // Same video, Mub, Muv order as the handler. If no base URL matches, the base
                    // URL, key and blog id all stay "" and the request is still sent.
                    if (AppPreferences.getBloggerVideoApiBaseUrl(context).contains(hostname)) {
                        postApiBaseUrl = AppPreferences.getBloggerVideoApiBaseUrl(context);
                        postApiKey = AppRemoteConfig.getBloggerVideoApiKey();
                        VideoModuleConfig moduleConfig = AppUtils.getVideoModuleConfig(context);
                        if (moduleConfig != null) {
                            postApiBlogId = moduleConfig.blogId;
                        }
                    } else if (AppPreferences.getBloggerMubApiBaseUrl(context).contains(hostname)) {
                        postApiBaseUrl = AppPreferences.getBloggerMubApiBaseUrl(context);
                        postApiKey = AppRemoteConfig.getBloggerMubApiKey();
                        AppConfig moduleConfig = AppUtils.getAppConfig(context);
                        if (moduleConfig != null) {
                            postApiBlogId = moduleConfig.blogId;
                        }
                    } else if (AppPreferences.getBloggerMuvApiBaseUrl(context).contains(hostname)) {
                        postApiBaseUrl = AppPreferences.getBloggerMuvApiBaseUrl(context);
                        postApiKey = AppRemoteConfig.getBloggerMuvApiKey();
                        AppConfigLite moduleConfig = AppUtils.getAppConfigLite(context);
                        if (moduleConfig != null) {
                            postApiBlogId = moduleConfig.blogId;
                        }
                    }

                    // Store the current Module key
                    AppPreferences.setModuleApiBaseUrl(context, postApiBaseUrl);

                    // Module API
                    final Response<BloggerPost> response = BloggerClient.getService().getPostByPath(postApiBlogId, postLinkPath, postApiKey).execute();
                    // Must run before isNotBlocked, because it sets mExcludi. A null bundle still
                    // passes through here and is then dropped by sendBundleNotification.
                    final Bundle bundle = buildVideoBundle(response);
                    if (isNotBlocked(context, hostname)) {
                        sendBundleNotification(bundle, inputs.getString("notificationId"));
                    }

                } else if (isWordpress) {
                    String link = pageUrl;

                    Objects.requireNonNull(link);
                    // The page itself is downloaded and parsed to find the post id that the API
                    // call needs.
                    final Document doc = Jsoup.connect(link).get();
                    String postID = null;
                    // Empty when the page has no shortlink element, so the body-class fallback
                    // below runs.
                    String shortLink = doc.select("link[rel=shortlink]").attr("href");
                    if (!TextUtils.isEmpty(shortLink) && shortLink.contains("/?p=")) {
                        // A shortlink such as ".../?p=123" splits on "=" into two parts, and the
                        // second, "123", becomes the id.
                        String query = TextUtils.split(shortLink, "=")[1];
                        if (!TextUtils.isEmpty(query)) {
                            postID = query;
                        }
                    }

                    if (TextUtils.isEmpty(postID)) {
                        // A body class such as "postid-123" yields "123". If several classes
                        // match, the last one iterated wins.
                        Set<String> existingBodyClasses = doc.body().classNames();
                        if (!existingBodyClasses.isEmpty()) {
                            for (String clazz : existingBodyClasses) {
                                if (clazz.startsWith("postid-")) {
                                    String query = clazz.replace("postid-", "");
                                    if (!TextUtils.isEmpty(query)) {
                                        postID = query;
                                    }
                                }
                            }
                        }
                    }

                    if (TextUtils.isEmpty(postID)) {
                        // Something went wrong, just sync all
                        runFallbackSync(inputs);
                    } else {
                        // Store the current Module key
                        AppPreferences.setModuleApiBaseUrl(context, findModuleKey(context, hostname));

                        // Module API
                        WordPressClient.resetInstance();
                        final Response<Post> response = WordPressClient.getService(context).getPost(postID).execute();
                        final Bundle bundle = buildPostBundle(response);
                        if (isNotBlocked(context, hostname)) {
                            sendBundleNotification(bundle, inputs.getString("notificationId"));
                        }
                    }

                } else {
                    runFallbackSync(inputs);
                }

            } else {
                runFallbackSync(inputs);
            }

        } catch (Exception ignore) {}
        // Every path returns success, including failed network calls and parsing errors, so
        // WorkManager never retries this request.
        return ListenableWorker.Result.success();
    }

    /**
     * FallbackSync runs with the worker's input data, but only when both app notifications and
     * new-post notifications are enabled.
     */
    public final void runFallbackSync(final Data inputData) {
        final boolean isNotificationsAllow = AppPreferences.isAppNotifications(mContext) && AppPreferences.isNewPostNotifications(mContext);
        if (isNotificationsAllow) {
            FallbackSync syncWorker = new FallbackSync(mContext);
            syncWorker.run(inputData);
        }
    }

    /**
     * Null or empty bundles are dropped. The module switch is chosen from the bundle flags, with
     * Muv checked before Mub; a bundle with neither flag uses the video module setting. App and
     * new-video notification preferences must also be on. The notification id is added just before
     * showing.
     */
    public final void sendBundleNotification(Bundle bundle, String notificationId) {
        if (bundle != null) {
            if (!bundle.isEmpty()) {
                boolean isModuleOn = true;
                if (bundle.getBoolean("is_muv", false)) {
                    isModuleOn = AppPreferences.isEnableMuvModule(mContext);
                } else if (bundle.getBoolean("is_mub", false)) {
                    isModuleOn = AppPreferences.isEnableMubModule(mContext);
                } else {
                    isModuleOn = AppPreferences.isEnableVideoModule(mContext);
                }

                boolean isNotificationsAllow = AppPreferences.isAppNotifications(mContext) &&
                        AppPreferences.isNewVideoNotifications(mContext) &&
                        isModuleOn;

                if (isNotificationsAllow) {
                    bundle.putString("notificationId", notificationId);

                    final BundleNotifier notifier = new BundleNotifier(mContext);
                    notifier.show(bundle);
                }
            }
        }
    }

    /**
     * Returns false only when mExcludi shares an entry with the matching config's excluded
     * categories. Entries are compared as exact strings after splitting on commas, e.g. "3,17"
     * against ["17"] blocks.
     */
    public final boolean isNotBlocked(Context context, String hostname) {
        boolean isNotBlocked = true;

        if (mExcludi != null && !mExcludi.isEmpty()) {

            String exCatStri = "";
            // The config is chosen in the order video, Mub, Muv, and each choice covers both the
            // Blogger and the WordPress base URL. When no URL matches, the list stays empty and
            // nothing is blocked.
            if (AppPreferences.getBloggerVideoApiBaseUrl(context).contains(hostname) ||
                    AppPreferences.getWpVideoApiBaseUrl(context).contains(hostname)) {
                VideoModuleConfig moduleConfig = AppUtils.getVideoModuleConfig(context);
                if (moduleConfig != null) {
                    exCatStri = moduleConfig.excludedCategories;
                }

            } else if (AppPreferences.getBloggerMubApiBaseUrl(context).contains(hostname) ||
                    AppPreferences.getWpMubApiBaseUrl(context).contains(hostname)) {
                AppConfig moduleConfig = AppUtils.getAppConfig(context);
                if (moduleConfig != null) {
                    exCatStri = moduleConfig.excludedCategories;
                }

            } else if (AppPreferences.getBloggerMuvApiBaseUrl(context).contains(hostname) ||
                    AppPreferences.getWpMuvApiBaseUrl(context).contains(hostname)) {
                AppConfigLite moduleConfig = AppUtils.getAppConfigLite(context);
                if (moduleConfig != null) {
                    exCatStri = moduleConfig.excludedCategories;
                }
            }

            if (!TextUtils.isEmpty(exCatStri)) {
                final String[] catArray = TextUtils.split(exCatStri, ",");
                for (String cat : catArray) {
                    if (mExcludi.contains(cat)) {
                        isNotBlocked = false;
                        break;
                    }
                }
            }
        }

        return isNotBlocked;
    }

}
