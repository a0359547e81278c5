/*
 * Turns an incoming link into an in-app screen. onCreate asks Firebase Dynamic Links for a pending
 * link: handleDynamicLink uses it, while handleDeepLink falls back to the intent's VIEW data. Both
 * strip the custom scheme prefixes and hand the URL to a DeepLinkResolver. The resolver's execute
 * sorts the host against the stored Blogger and WordPress module base URLs on the UI thread.
 * resolveBundle then fetches the post on a disk executor thread through a Blogger API, the
 * WordPress API or by scraping the page, and navigateToResult, posted back to the UI thread,
 * starts a detail screen or opens the link directly; most failures end in goHome.
 */
package com.caldatec.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.api.wordpress.model.Post;
import com.caldatec.app.ui.activities.feed.EntryDetailActivity;
import com.caldatec.app.ui.activities.modules.PostDetailActivity;
import com.caldatec.app.ui.activities.modules.PostDetailExoActivity;
import com.caldatec.app.ui.activities.modules.PostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.PostDetailYoutubeActivity;
import com.google.gson.Gson;

import app.core.AppRemoteConfig;
import app.cache.CacheRepository;
import app.cache.model.category.Feed;
import app.cache.model.category.PagePosition;
import app.feed.FeedParserRss;
import app.feed.HtmlUtils;
import app.model.config.lite.AppConfigLite;
import app.model.config.v1.AppConfig;
import app.model.config.v2.VideoModuleConfig;
import app.model.video.VideoItem;
import app.net.api.BloggerClient;
import app.net.model.BloggerPost;
import wordpress.WordPressClient;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DateUtils2;
import app.util.NetworkUtils;
import app.util.TaskExecutors;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.parser.Parser;

/**
 * Shows only a loading layout with a progress bar while a link is resolved; it never renders
 * content itself and always leaves by starting another screen, opening the link, or going home.
 */
public class DeepLinkActivity extends BaseActivity {
    /**
     * Set in onCreate from the loading layout and shown or hidden by the resolver through
     * getProgressBar; it may be null if the layout lacks the view, which is why callers check it
     * first.
     */
    public ProgressBar progressBar;

    /**
     * Static accessor so the static nested resolver, which holds the activity only through a weak
     * reference, can reach the progress bar.
     */
    public static ProgressBar getProgressBar(DeepLinkActivity activity) {
        return activity.progressBar;
    }

    /**
     * Success path of the Firebase lookup; the data can carry no link when the app was opened by a
     * plain link, so that case falls back to the intent's own URL.
     */
    private void handleDynamicLink(com.google.firebase.dynamiclinks.PendingDynamicLinkData pendingDynamicLinkData) {
        try {
            Uri deepLinkUri = pendingDynamicLinkData.getLink();
            // An absent or empty dynamic link is not an error here: handleDeepLink reads the
            // intent data instead and goes home if that is empty too.
            if (deepLinkUri == null || TextUtils.isEmpty(deepLinkUri.toString())) {
                handleDeepLink();
                return;
            }
            String pathSegment = deepLinkUri.toString();
            // Strip the custom schemes so that only the web URL remains
            String youtubeLinkPrefix = getString(R.string.scheme_youtube) + "://";
            if (pathSegment.startsWith(youtubeLinkPrefix)) {
                pathSegment = pathSegment.substring(youtubeLinkPrefix.length());
            }
            String deepLinkPrefix = getString(R.string.scheme_my_app) + "://";
            if (pathSegment.startsWith(deepLinkPrefix)) {
                pathSegment = pathSegment.substring(deepLinkPrefix.length());
            }
            // The resolver is created per link and does its own scheduling; execute returns at
            // once and the navigation happens later on the UI thread.
            new DeepLinkResolver(this, pathSegment).execute();
        } catch (Exception ignore) {
            handleDeepLink();
        }
    }

    /**
     * A failed Firebase lookup is treated like a missing dynamic link, so the intent's VIEW data
     * is still tried.
     */
    private void onDynamicLinkFailure(Exception e) {
        handleDeepLink();
    }

    /**
     * Returns the raw link only for an ACTION_VIEW intent (compared case-insensitively) with
     * non-empty data; every other case yields an empty string, which handleDeepLink reads as
     * "nothing to open".
     */
    public final String getDeepLinkUrl() {
        String url = "";
        Intent intent = getIntent();
        if (intent == null || intent.getAction() == null || !intent.getAction().equalsIgnoreCase(Intent.ACTION_VIEW)) {
            return url;
        }
        Uri deepLinkUri = intent.getData();
        if (deepLinkUri == null || TextUtils.isEmpty(deepLinkUri.toString())) {
            return url;
        }
        return deepLinkUri.toString();
    }

    /**
     * Fallback path when no dynamic link is usable; it applies the same scheme stripping as
     * handleDynamicLink so both paths give the resolver the same URL form.
     */
    public final void handleDeepLink() {
        try {
            String pathSegment = getDeepLinkUrl();
            // No link at all means the activity was started without something to resolve, so the
            // user is sent home.
            if (TextUtils.isEmpty(pathSegment)) {
                goHome(this);
                return;
            }
            // Strip the custom schemes so that only the web URL remains
            String youtubeLinkPrefix = getString(R.string.scheme_youtube) + "://";
            if (pathSegment.startsWith(youtubeLinkPrefix)) {
                pathSegment = pathSegment.substring(youtubeLinkPrefix.length());
            }
            String deepLinkPrefix = getString(R.string.scheme_my_app) + "://";
            if (pathSegment.startsWith(deepLinkPrefix)) {
                pathSegment = pathSegment.substring(deepLinkPrefix.length());
            }
            new DeepLinkResolver(this, pathSegment).execute();
        } catch (Exception e) {
            // Any exception while preparing the link, such as a missing string resource, ends on
            // the home screen instead of leaving the loading screen up.
            goHome(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading layout stays visible until navigateToResult or goHome replaces this
        // activity.
        setContentView(R.layout.layout_loading);
        progressBar = findViewById(R.id.progress);
        // The listeners are bound to this activity, so the Play services task drops them when the
        // activity stops; exactly one of the two callbacks starts the resolver.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(this, pendingDynamicLinkData
                        -> handleDynamicLink(pendingDynamicLinkData))
                .addOnFailureListener(this, e -> onDynamicLinkFailure(e));
    }

    /**
     * A return to this activity, such as pressing back from the screen it opened, goes home
     * instead of resolving the link again.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        goHome(this);
    }

    /**
     * Resolves one link in three steps that must run in this order: execute sets the layout flags
     * and starts background work, resolveBundle fetches data off the UI thread, and
     * navigateToResult chooses the target screen. Each step re-reads the weak reference and stops
     * when the activity is gone or finishing.
     */
    public static class DeepLinkResolver {
        /**
         * Mutable: resolveBundle cuts any &xpId= suffix off it, and navigateToResult later opens
         * this cut URL when nothing was resolved.
         */
        public String url;
        /**
         * True when the host appears in any of the three Blogger module base URLs; set by execute
         * and read by resolveBundle and navigateToResult.
         */
        public boolean isSingleLayout;
        /**
         * True when the host appears in any of the three WordPress module base URLs; if both flags
         * are true, resolveBundle takes the Blogger branch.
         */
        public boolean isBlogLink;
        /**
         * Held weakly so the resolver does not keep the activity alive through its own fields;
         * every use must handle a cleared reference.
         */
        public final WeakReference<DeepLinkActivity> activityRef;

        public DeepLinkResolver(DeepLinkActivity activity, String url) {
            this.activityRef = new WeakReference<>(activity);
            this.url = url;
        }

        /**
         * Called on the UI thread through runOnUiThread; it only forwards to navigateToResult.
         */
        private void postResult(Bundle result) {
            navigateToResult(result);
        }

        /**
         * Runs on the disk executor thread, so the blocking network calls inside resolveBundle
         * happen off the UI thread.
         */
        private void loadInBackground(DeepLinkActivity activity) {
            try {
                Bundle result = resolveBundle();
                // The result is only posted while the activity is still alive; once it is
                // finishing, the result is dropped.
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(() -> postResult(result));
                }
            } catch (Exception ignore) {
            }
        }

        /**
         * Must be called on the UI thread, because it changes the progress bar's visibility before
         * it hands the work to the background executor.
         */
        public void execute() {
            try {
                DeepLinkActivity activity = activityRef.get();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (getProgressBar(activity) != null) {
                    getProgressBar(activity).setVisibility(View.VISIBLE);
                }
                // java.net.URL needs a protocol, so a link that was only a bare path after the
                // scheme stripping throws here and ends on the home screen through the catch
                // below.
                URL deepLinkUrl = new URL(url);
                String host = deepLinkUrl.getHost();
                isSingleLayout = AppPreferences.getBloggerVideoApiBaseUrl(activity).contains(host)
                        || AppPreferences.getBloggerMubApiBaseUrl(activity).contains(host)
                        || AppPreferences.getBloggerMuvApiBaseUrl(activity).contains(host);
                isBlogLink = AppPreferences.getWpVideoApiBaseUrl(activity).contains(host)
                        || AppPreferences.getWpMubApiBaseUrl(activity).contains(host)
                        || AppPreferences.getWpMuvApiBaseUrl(activity).contains(host);
                // A new TaskExecutors is made per call; only its disk executor is used, and the
                // flags above are already set before the background task reads them.
                new TaskExecutors().getDiskExecutor().execute(() -> loadInBackground(activity));
            } catch (Exception ignore) {
                DeepLinkActivity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.goHome(activity);
                }
            }
        }

        /**
         * Picks the WordPress base URL whose text contains the host, trying video, then Mub, then
         * Muv, and the first match wins; it returns an empty string when none matches.
         */
        public final String choosePreferredSource(Context context, String host) {
            String moduleApiBaseUrl = "";
            if (AppPreferences.getWpVideoApiBaseUrl(context).contains(host)) {
                moduleApiBaseUrl = AppPreferences.getWpVideoApiBaseUrl(context);
            } else if (AppPreferences.getWpMubApiBaseUrl(context).contains(host)) {
                moduleApiBaseUrl = AppPreferences.getWpMubApiBaseUrl(context);
            } else if (AppPreferences.getWpMuvApiBaseUrl(context).contains(host)) {
                moduleApiBaseUrl = AppPreferences.getWpMuvApiBaseUrl(context);
            }
            return moduleApiBaseUrl;
        }

        /**
         * Maps a Blogger API post response to the detail-screen bundle; it returns null for an
         * unsuccessful response, a null body or any failure while building it. The keys match
         * those of buildPostBundle, so navigateToResult and the detail screens read both the same
         * way.
         */
        public final Bundle buildVideoBundle(retrofit2.Response<BloggerPost> response) {
            String postId = "";
            String date = "";
            long dateMillis = 0;
            String plainTitle = "";
            String plainBody = "";
            String rawStreamData = "";
            String featuredThumb = "";
            String paidTeaser = "";
            String trailerUrl = "";
            String embedUrl = "";
            String sourceUrl = "";
            List<String> categoryLabels = null;
            boolean isMub = false,
                    isMuv = false,
                    isIframe = false,
                    isWeb = false;
            BloggerPost post;
            try {
                // An unsuccessful HTTP status is treated like a missing post, not as an error to
                // report.
                if (!response.isSuccessful()) {
                    return null;
                }
                post = response.body();
                if (post == null) {
                    return null;
                }
            } catch (Exception ignore) {
                return null;
            }
            try {
                postId = post.id;
                plainTitle = post.title;
                date = post.date;
                dateMillis = DateUtils2.parseDateMillis(date, false);
                // The cleaned body serves as content and as the source of the first image; the
                // stream data is extracted from the raw content, because cleaning may remove it.
                plainBody = HtmlUtils.cleanContent(post.content);
                rawStreamData = HtmlUtils.extractStreamData(post.content);
                featuredThumb = HtmlUtils.extractFirstImage(plainBody);
                sourceUrl = post.url;
                categoryLabels = post.labels;
                // The post body may carry embedded stream data as JSON
                if (!TextUtils.isEmpty(rawStreamData)) {
                    // A parse failure in the stream JSON is swallowed, so the bundle is still
                    // built from the plain post fields.
                    try {
                        final VideoItem video = new Gson().fromJson(rawStreamData, VideoItem.class);
                        if (video != null) {
                            if (TextUtils.isEmpty(plainTitle) && !TextUtils.isEmpty(video.title)) {
                                plainTitle = video.title;
                            }
                            final String paidPreviewContent = video.paidPreview;
                            final boolean isPaid = !TextUtils.isEmpty(paidPreviewContent);
                            if (video.details != null) {
                                isMub = video.details.isMub;
                                isMuv = video.details.isMuv;
                                if (!TextUtils.isEmpty(video.details.poster)) {
                                    paidTeaser = video.details.poster;
                                }
                                if (TextUtils.isEmpty(featuredThumb)
                                        && !TextUtils.isEmpty(video.details.thumbnail)) {
                                    featuredThumb = video.details.thumbnail;
                                }
                                isWeb = video.details.isWeb;
                                if (!TextUtils.isEmpty(video.details.trailer)) {
                                    trailerUrl = video.details.trailer;
                                }
                                if (!TextUtils.isEmpty(video.details.embedUrl)) {
                                    // A non-empty embed URL marks the post as an iframe post;
                                    // navigateToResult then chooses between the YouTube and web
                                    // players by this URL.
                                    isIframe = true;
                                    embedUrl = video.details.embedUrl;
                                }
                                if (!TextUtils.isEmpty(video.details.html)) {
                                    String videoContent = video.details.html;
                                    Document document = org.jsoup.Jsoup.parse(videoContent, "", Parser.htmlParser());
                                    // Removes block elements that have no text and contain no img,
                                    // iframe, video, embed or object (the element itself counts),
                                    // so empty wrappers like <div></div> disappear while
                                    // <div><iframe></iframe></div> stays.
                                    for (Element element : document.select("*")) {
                                        if (element == null
                                                || !element.isBlock()
                                                || element.hasText()
                                                || !element.select("img, iframe, video, embed, object").isEmpty()) {
                                            continue;
                                        }
                                        element.remove();
                                    }
                                    videoContent = document.body().html();
                                    // The cleaned embed HTML replaces the post body only when
                                    // something is left after cleaning.
                                    if (!TextUtils.isEmpty(videoContent)) {
                                        plainBody = videoContent;
                                    }
                                }
                            }
                        }
                    } catch (Exception ignore) {
                    }
                }
                // With no poster in the stream data, the thumbnail serves as the value of "posta",
                // so it is empty only when there is no image at all.
                if (TextUtils.isEmpty(paidTeaser)
                        && !TextUtils.isEmpty(featuredThumb)) {
                    paidTeaser = featuredThumb;
                }
                String categoriesStr = "";
                if (categoryLabels != null && !categoryLabels.isEmpty()) {
                    // Labels are joined with plain commas, e.g. [News, Video] becomes
                    // "News,Video"; no labels give an empty string.
                    categoriesStr = TextUtils.join(",", categoryLabels);
                }
                final Bundle result = new Bundle();
                result.putString("post_id", postId);
                result.putString("title", plainTitle);
                result.putString("date", date);
                result.putLong("date_millis", dateMillis);
                result.putString("content", plainBody);
                // Blogger module posts are always marked as video, so navigateToResult never sends
                // them to PostDetailActivity.
                result.putString("format", "video");
                result.putString("posta", paidTeaser);
                result.putString("thumb", featuredThumb);
                result.putString("thumbFull", featuredThumb);
                result.putString("videoUrl", embedUrl);
                result.putString("trela", trailerUrl);
                result.putString("x_stream_data", rawStreamData);
                result.putString("b_url", sourceUrl);
                result.putString("b_categories", categoriesStr);
                // Blogger posts have no separate tags here, so the key is kept with an empty value
                // for readers that expect it.
                result.putString("b_tags", "");
                result.putBoolean("is_mub", isMub);
                result.putBoolean("is_muv", isMuv);
                result.putBoolean("is_web", isWeb);
                result.putBoolean("is_iframe", isIframe);
                return result;
            } catch (Exception ignore) {
                return null;
            }
        }

        /**
         * Runs on the background thread and makes blocking network calls; it returns the bundle
         * for navigateToResult or null when nothing could be resolved. Every exception is
         * swallowed and leaves null, which navigateToResult treats as unresolved.
         */
        public final Bundle resolveBundle() {
            Bundle result = null;
            try {
                DeepLinkActivity activity = activityRef.get();
                if (activity == null || activity.isFinishing()) {
                    return null;
                }
                Context context = activity.getApplicationContext();
                String googleBlogId = "";
                String postId = null;
                // An explicit post id may be appended to the link
                if (url.contains("&xpId=")) {
                    String[] temp = TextUtils.split(url, "&xpId=");
                    url = temp[0];
                    if (!TextUtils.isEmpty(temp[1])) {
                        postId = temp[1];
                    }
                }
                // YouTube links are not resolved here; returning null sends navigateToResult to
                // its last branch, which opens the video via loadLink.
                if (AppUtils.isYoutubeUrl(url)) {
                    return null;
                }
                URL deepLinkUrl = new URL(url);
                String host = deepLinkUrl.getHost();
                // Blogger module links are resolved by post path through the Blogger API, with the
                // key and blog id of whichever module's base URL contains the host.
                if (isSingleLayout) {
                    String postUrl = deepLinkUrl.getPath();
                    String moduleApiBaseUrl = "";
                    String moduleApiKey = "";
                    String entryBlogId = "";
                    // Checked in the order video, Mub, Muv, the same order execute used; each
                    // module reads its blog id from its own config type, and a missing config
                    // leaves it empty.
                    if (AppPreferences.getBloggerVideoApiBaseUrl(context).contains(host)) {
                        moduleApiBaseUrl = AppPreferences.getBloggerVideoApiBaseUrl(context);
                        moduleApiKey = AppRemoteConfig.getBloggerVideoApiKey();
                        VideoModuleConfig config = AppUtils.getVideoModuleConfig(context);
                        if (config != null) {
                            entryBlogId = config.blogId;
                        }
                    } else if (AppPreferences.getBloggerMubApiBaseUrl(context).contains(host)) {
                        moduleApiBaseUrl = AppPreferences.getBloggerMubApiBaseUrl(context);
                        moduleApiKey = AppRemoteConfig.getBloggerMubApiKey();
                        AppConfig config = AppUtils.getAppConfig(context);
                        if (config != null) {
                            entryBlogId = config.blogId;
                        }
                    } else if (AppPreferences.getBloggerMuvApiBaseUrl(context).contains(host)) {
                        moduleApiBaseUrl = AppPreferences.getBloggerMuvApiBaseUrl(context);
                        moduleApiKey = AppRemoteConfig.getBloggerMuvApiKey();
                        AppConfigLite config = AppUtils.getAppConfigLite(context);
                        if (config != null) {
                            entryBlogId = config.blogId;
                        }
                    }
                    // The chosen base URL is stored before the Blogger call and stays stored after
                    // it; if no module matched, an empty string is stored.
                    AppPreferences.setModuleApiBaseUrl(context, moduleApiBaseUrl);
                    retrofit2.Response<BloggerPost> response = BloggerClient.getBloggerService().getPostByPath(
                            entryBlogId, postUrl, moduleApiKey
                    ).execute();
                    result = buildVideoBundle(response);
                } else if (isBlogLink) {
                    // Without an xpId suffix, the WordPress post id must come from the page
                    // itself, which costs an extra page download.
                    if (TextUtils.isEmpty(postId)) {
                        Bundle bundle = scrapePostId();
                        // scrapePostId never returns null, only an empty bundle, so the empty
                        // check is the only test needed.
                        if (!bundle.isEmpty()) {
                            postId = bundle.getString("post_id");
                        }
                    }
                    // With no post id found, result stays null and navigateToResult sends the user
                    // home, because isBlogLink is set.
                    if (!TextUtils.isEmpty(postId)) {
                        String entryApiBaseUrl = choosePreferredSource(context, host);
                        // The preference is written, the service is reset and only then obtained,
                        // so the post is requested after the base URL for this host was stored;
                        // keep that order.
                        AppPreferences.setModuleApiBaseUrl(context, entryApiBaseUrl);
                        WordPressClient.resetService();
                        retrofit2.Response<Post> response = WordPressClient.getWordPressService(context).getPost(postId).execute();
                        result = buildPostBundle(response);
                    }
                } else {
                    // Any other site: try the WordPress REST API, then the Blogger API
                    MyApplication application = (MyApplication) context;
                    CacheRepository repository = application.getRepository();
                    OkHttpClient okHttpClient = NetworkUtils.createClient(
                            true, 10L, 10L);
                    if (TextUtils.isEmpty(postId)) {
                        Bundle bundle = scrapePostId();
                        if (!bundle.isEmpty()) {
                            postId = bundle.getString("post_id");
                            googleBlogId = bundle.getString("google_blog_id");
                        }
                    }
                    if (!TextUtils.isEmpty(postId)) {
                        // The site's REST API is on the site's own port as well
                        host = deepLinkUrl.getAuthority();
                        String urlWp = String.format("%s://%s/wp-json/wp/v2/posts?_embed&include=%s",
                                deepLinkUrl.getProtocol(),
                                host, postId);
                        // An unknown WordPress REST path or a non-WordPress site gives an
                        // unsuccessful response or no parsed entries, and fetchEntryBundle then
                        // returns null.
                        Response response = executeRequest(okHttpClient, urlWp);
                        result = fetchEntryBundle(context, response, repository, false);
                    } else if (!TextUtils.isEmpty(googleBlogId)) {
                        // The post path of the link, e.g. /a/b.html, is sent as the bypath query
                        // parameter, so the API finds the post by its URL path.
                        String blog_post_url = deepLinkUrl.getPath();
                        String scheme = "https";
                        String authority = "www.googleapis.com";
                        // The Blogger API answers at the base URL the settings name, as for the
                        // modules (BloggerClient)
                        Uri bloggerApi = Uri.parse(AppRemoteConfig.getBloggerBaseUrl());
                        scheme = bloggerApi.getScheme();
                        authority = bloggerApi.getEncodedAuthority();
                        String blog_api_ver = AppRemoteConfig.getBloggerJsonApiVersion();
                        String api_key = AppRemoteConfig.getApiAndroidDeveloperKey();
                        Uri.Builder builder = new Uri.Builder();
                        builder.scheme(scheme)
                                .authority(authority)
                                .appendPath("blogger")
                                .appendPath(blog_api_ver)
                                .appendPath("blogs")
                                .appendPath(googleBlogId)
                                .appendPath("posts")
                                .appendPath("bypath")
                                .appendQueryParameter("path", blog_post_url)
                                .appendQueryParameter("fetchBodies", "true")
                                .appendQueryParameter("key", api_key);
                        // Set again unencoded: authority() would encode a port's colon
                        builder.encodedAuthority(authority);
                        // Gives
                        // <scheme>://<authority>/blogger/<version>/blogs/<blogId>/posts/bypath?path=...&fetchBodies=true&key=...,
                        // with the path and key query-encoded by Uri.Builder.
                        String entryApiBaseUrl = builder.build().toString();
                        Response response = executeRequest(okHttpClient, entryApiBaseUrl);
                        result = fetchEntryBundle(context, response, repository, true);
                    }
                }
            } catch (Exception ignore) {
            }
            return result;
        }

        /**
         * Parses a WordPress posts array or a Blogger post response into page entries, stores the
         * first one under a fixed category and returns the ids the entry screen needs. It returns
         * null for an unsuccessful response, no entries or any failure, and it closes the response
         * body in every case.
         */
        public final Bundle fetchEntryBundle(Context context,
                                             Response response,
                                             CacheRepository repository,
                                             boolean isBlog) {
            Bundle bundle = null;
            try {
                if (response.isSuccessful()) {
                    try {
                        // All deep-linked entries are filed under the one category found by this
                        // fixed title; if that category is absent, the resulting exception leaves
                        // the bundle null.
                        Feed category = repository.getCategoryByTitle(
                                "https://deeplink.co2.fake"
                        );
                        FeedParserRss parser = new FeedParserRss();
                        List<PagePosition> entries = null;
                        if (isBlog) {
                            // isBlog selects the parser: true for the Blogger API response, false
                            // for the WordPress REST array.
                            entries = parser.parseBloggerEntries(context, category,
                                    Objects.requireNonNull(response.body()).byteStream());
                        } else {
                            entries = parser.parseWordPressEntries(context, category,
                                    Objects.requireNonNull(response.body()).byteStream());
                        }
                        // Only the first entry is used; with include=<id> the WordPress answer
                        // should hold at most that one post.
                        if (entries != null && !entries.isEmpty()) {
                            // An entry with the same link is reused, so opening the same link
                            // twice does not insert a duplicate page.
                            PagePosition entry = repository.getPageByName(entries.get(0).link);
                            if (entry == null) {
                                // insertPage's return value is used as the id to read the new row
                                // back, so the bundle carries the stored id, not the parsed one.
                                entry = repository.getPageById(repository.insertPage(entries.get(0)));
                            }
                            if (entry != null) {
                                bundle = new Bundle();
                                // This bundle has a different key set from buildPostBundle
                                // (cat_id, entry_id, thumb_url, without format), and
                                // navigateToResult sends it to EntryDetailActivity because neither
                                // layout flag is set.
                                bundle.putInt("cat_id", category.id);
                                bundle.putInt("entry_id", entry.id);
                                bundle.putString("post_id", entry.postId);
                                bundle.putString("title", entry.title);
                                bundle.putString("thumb_url", entry.thumbUrl);
                                bundle.putString("b_url", entry.link);
                            }
                        }
                    } finally {
                        // The inner finally closes the stream after a parse attempt on a
                        // successful response; the outer finally closes the body for every
                        // response, including unsuccessful ones.
                        try {
                            Objects.requireNonNull(response.body()).byteStream().close();
                        } catch (Exception ignore) {
                        }
                    }
                }
            } catch (Exception ignore) {
            } finally {
                try {
                    Objects.requireNonNull(response.body()).close();
                } catch (Exception ignore) {
                }
            }
            return bundle;
        }

        /**
         * Downloads the page at url and looks for an id in three places, stopping at the first
         * hit: the WordPress shortlink, a postid- body class, then the Blogger service.post link.
         * It returns a bundle with post_id, with google_blog_id, or empty when nothing matched or
         * the download failed.
         */
        public final Bundle scrapePostId() {
            Bundle bundle = new Bundle();
            String postId = null;
            String googleBlogId = null;
            try {
                Document document = org.jsoup.Jsoup.connect(url).get();
                // WordPress short link: /?p=<id>
                Node linkElement = document.selectFirst("link[rel=shortlink]");
                if (linkElement != null && linkElement.hasAttr("href")) {
                    String shortLinkUrl = linkElement.attr("href");
                    if (!TextUtils.isEmpty(shortLinkUrl)
                            && shortLinkUrl.contains("/?p=")) {
                        String[] temp = TextUtils.split(shortLinkUrl, "=");
                        if (!TextUtils.isEmpty(temp[1])) {
                            postId = temp[1];
                            bundle.putString("post_id", postId);
                        }
                    }
                }
                // WordPress body class: postid-<id>
                if (TextUtils.isEmpty(postId)) {
                    Set<String> classNames = document.body().classNames();
                    if (!classNames.isEmpty()) {
                        for (String className : classNames) {
                            if (className.startsWith("postid-")) {
                                // A body class of postid-55 gives "55"; the first matching class
                                // wins.
                                String postIdTemp = className.replace("postid-", "");
                                if (!TextUtils.isEmpty(postIdTemp)) {
                                    postId = postIdTemp;
                                    bundle.putString("post_id", postId);
                                    break;
                                }
                            }
                        }
                    }
                }
                // Blogger service link: .../feeds/<blogId>/posts...
                if (TextUtils.isEmpty(postId)) {
                    linkElement = document.selectFirst("link[rel=service.post]");
                    if (linkElement != null && linkElement.hasAttr("href")) {
                        String blogServiceUrl = linkElement.attr("href");
                        if (!TextUtils.isEmpty(blogServiceUrl)
                                && blogServiceUrl.contains("feeds/")
                                && blogServiceUrl.contains("/posts")) {
                            int start = blogServiceUrl.indexOf("feeds/") + 6;
                            int end = blogServiceUrl.indexOf("/posts", start);
                            String blogIdTemp = blogServiceUrl.substring(start, end);
                            if (!TextUtils.isEmpty(blogIdTemp)) {
                                googleBlogId = blogIdTemp;
                                bundle.putString("google_blog_id", googleBlogId);
                            }
                        }
                    }
                }
            } catch (Exception ignore) {
            }
            return bundle;
        }

        /**
         * HttpUrl.parse returns null for a URL it cannot parse, and requireNonNull turns that into
         * an exception that resolveBundle swallows, ending with a null result.
         */
        public final Request buildRequest(String mUrl) {
            return new Request.Builder()
                    .url(Objects.requireNonNull(HttpUrl.parse(mUrl)))
                    .build();
        }

        /**
         * Blocking call; the caller owns the response and must close its body, which
         * fetchEntryBundle does.
         */
        public final Response executeRequest(OkHttpClient okHttpClient, String url) throws IOException {
            return okHttpClient.newCall(buildRequest(url)).execute();
        }

        /**
         * Maps a WordPress REST post response to the detail-screen bundle with the same keys as
         * buildVideoBundle; unlike that method, it keeps the post's own format and joins category
         * and tag ids. It returns null for an unsuccessful response, a null body or any failure
         * while building it.
         */
        public final Bundle buildPostBundle(retrofit2.Response<Post> response) {
            String postId = "";
            String date = "";
            long dateMillis = 0;
            String plainTitle = "";
            String plainBody = "";
            String rawStreamData = "";
            String format = "";
            String featuredThumb = "";
            String paidTeaser = "";
            String trailerUrl = "";
            String embedUrl = "";
            String sourceUrl = "";
            String categoriesStr = "";
            String tagsStr = "";
            List<Integer> categoryLabels = null;
            List<Integer> tagLabels = null;
            boolean isMub = false,
                    isMuv = false,
                    isIframe = false,
                    isWeb = false;
            Post post;
            try {
                if (!response.isSuccessful()) {
                    return null;
                }
                post = response.body();
                if (post == null) {
                    return null;
                }
            } catch (Exception ignore) {
                return null;
            }
            try {
                // WordPress ids are numeric, so the id is turned into a string to match the key
                // type used by the Blogger path.
                postId = String.valueOf(post.id);
                // A post without a title or content object throws here, and the outer catch
                // returns null for the whole bundle.
                plainTitle = post.title.rendered;
                date = post.date;
                dateMillis = DateUtils2.parseDateMillis(date, false);
                plainBody = HtmlUtils.cleanContent(post.content.rendered);
                rawStreamData = HtmlUtils.extractStreamData(post.content.rendered);
                // The format decides the screen later: "video" leads to a player activity, any
                // other value, including null, to PostDetailActivity.
                format = post.format;
                featuredThumb = HtmlUtils.extractFirstImage(plainBody);
                sourceUrl = post.link;
                categoryLabels = post.categories;
                tagLabels = post.tags;
                // Fall back to the featured media when it is an image
                if (TextUtils.isEmpty(featuredThumb)
                        && !TextUtils.isEmpty(post.featuredMediaUrl)) {
                    // The check is done on a lowercased copy in Locale.US, so .../IMG.JPG is
                    // accepted, while the original URL with its case is the one stored.
                    String thumb = post.featuredMediaUrl.toLowerCase(Locale.US);
                    // A substring check, so a URL that only has .png in its query also counts as
                    // an image.
                    if (thumb.contains(".jpg")
                            || thumb.contains(".jpeg")
                            || thumb.contains(".png")
                            || thumb.contains(".gif")) {
                        featuredThumb = post.featuredMediaUrl;
                    }
                }
                // The post body may carry embedded stream data as JSON
                if (!TextUtils.isEmpty(rawStreamData)) {
                    try {
                        final VideoItem video = new Gson().fromJson(rawStreamData, VideoItem.class);
                        if (video != null) {
                            if (TextUtils.isEmpty(plainTitle) && !TextUtils.isEmpty(video.title)) {
                                plainTitle = video.title;
                            }
                            final String paidPreviewContent = video.paidPreview;
                            final boolean isPaid = !TextUtils.isEmpty(paidPreviewContent);
                            if (video.details != null) {
                                isMub = video.details.isMub;
                                isMuv = video.details.isMuv;
                                if (!TextUtils.isEmpty(video.details.poster)) {
                                    paidTeaser = video.details.poster;
                                }
                                if (TextUtils.isEmpty(featuredThumb)
                                        && !TextUtils.isEmpty(video.details.thumbnail)) {
                                    featuredThumb = video.details.thumbnail;
                                }
                                isWeb = video.details.isWeb;
                                if (!TextUtils.isEmpty(video.details.trailer)) {
                                    trailerUrl = video.details.trailer;
                                }
                                if (!TextUtils.isEmpty(video.details.embedUrl)) {
                                    isIframe = true;
                                    embedUrl = video.details.embedUrl;
                                }
                                if (!TextUtils.isEmpty(video.details.html)) {
                                    String videoContent = video.details.html;
                                    Document document = org.jsoup.Jsoup.parse(videoContent, "", Parser.htmlParser());
                                    // The same cleanup as in buildVideoBundle: textless block
                                    // elements with no media inside are removed before the embed
                                    // HTML replaces the body.
                                    for (Element element : document.select("*")) {
                                        if (element == null
                                                || !element.isBlock()
                                                || element.hasText()
                                                || !element.select("img, iframe, video, embed, object").isEmpty()) {
                                            continue;
                                        }
                                        element.remove();
                                    }
                                    videoContent = document.body().html();
                                    if (!TextUtils.isEmpty(videoContent)) {
                                        plainBody = videoContent;
                                    }
                                }
                            }
                        }
                    } catch (Exception ignore) {
                    }
                }
                // Without a poster, the thumbnail serves as "posta", so both keys are empty only
                // when no image was found anywhere.
                if (TextUtils.isEmpty(paidTeaser)
                        && !TextUtils.isEmpty(featuredThumb)) {
                    paidTeaser = featuredThumb;
                }
                if (categoryLabels != null && !categoryLabels.isEmpty()) {
                    // Category and tag ids are joined as numbers, e.g. [3, 7] gives "3,7"; the
                    // names are not looked up here.
                    categoriesStr = TextUtils.join(",", categoryLabels);
                }
                if (tagLabels != null && !tagLabels.isEmpty()) {
                    tagsStr = TextUtils.join(",", tagLabels);
                }
                final Bundle result = new Bundle();
                result.putString("post_id", postId);
                result.putString("title", plainTitle);
                result.putString("date", date);
                result.putLong("date_millis", dateMillis);
                result.putString("content", plainBody);
                result.putString("format", format);
                result.putString("posta", paidTeaser);
                result.putString("thumb", featuredThumb);
                result.putString("thumbFull", featuredThumb);
                result.putString("videoUrl", embedUrl);
                result.putString("trela", trailerUrl);
                result.putString("x_stream_data", rawStreamData);
                result.putString("b_url", sourceUrl);
                result.putString("b_categories", categoriesStr);
                result.putString("b_tags", tagsStr);
                result.putBoolean("is_mub", isMub);
                result.putBoolean("is_muv", isMuv);
                result.putBoolean("is_web", isWeb);
                result.putBoolean("is_iframe", isIframe);
                return result;
            } catch (Exception ignore) {
                return null;
            }
        }

        /**
         * Runs on the UI thread with the result of resolveBundle. It hides the progress bar, then
         * starts a detail screen for a resolved bundle, goes home for an unresolved module link,
         * or opens the link itself for any other unresolved link; every screen it starts replaces
         * this activity.
         */
        public final void navigateToResult(Bundle bundle) {
            DeepLinkActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (getProgressBar(activity) != null) {
                getProgressBar(activity).setVisibility(View.GONE);
            }
            try {
                if (bundle != null && !bundle.isEmpty()) {
                    // A Muv post while the Muv module is disabled in preferences can still show
                    // its "trela" video when that is a YouTube URL; otherwise the user is sent
                    // home.
                    if (bundle.getBoolean("is_muv", false)
                            && !AppPreferences.isEnableMuvModule(activity)) {
                        String videoUrl = bundle.getString("trela", "");
                        if (!TextUtils.isEmpty(videoUrl)
                                && AppUtils.isYoutubeUrl(videoUrl)) {
                            AppUtils.loadLink(activity, AppUtils.getYoutubeVideoId(videoUrl),
                                    0);
                        } else {
                            activity.goHome(activity);
                        }
                    } else {
                        String format = bundle.getString("format", "");
                        String videoUrl = bundle.getString("videoUrl", "");
                        boolean isWeb = bundle.getBoolean("is_web", false);
                        boolean isIframe = bundle.getBoolean("is_iframe", false);
                        Intent intent = new Intent();
                        // The whole bundle is passed on unchanged, and is_go_home is set on every
                        // detail intent.
                        intent.putExtra("i_bundle", bundle);
                        intent.putExtra("is_go_home", true);
                        Class<?> activityClass = null;
                        // Module links choose the screen by format and flags: a "video" post with
                        // is_web or is_iframe and a YouTube videoUrl opens
                        // PostDetailYoutubeActivity, with another URL PostDetailWebActivity, with
                        // neither flag PostDetailExoActivity; any other format opens
                        // PostDetailActivity.
                        if (isSingleLayout || isBlogLink) {
                            if (format.equalsIgnoreCase("video")) {
                                if (isWeb || isIframe) {
                                    if (AppUtils.isYoutubeUrl(videoUrl)) {
                                        activityClass = PostDetailYoutubeActivity.class;
                                    } else {
                                        activityClass = PostDetailWebActivity.class;
                                    }
                                } else {
                                    activityClass = PostDetailExoActivity.class;
                                }
                            } else {
                                activityClass = PostDetailActivity.class;
                            }
                        } else {
                            intent.putExtra("is_single_layout", true);
                            activityClass = EntryDetailActivity.class;
                        }
                        intent.setClass(activity, activityClass);
                        activity.startActivity(intent);
                        // Finishing here keeps this loading activity out of the back stack, so
                        // onRestart is not reached through this path.
                        activity.finish();
                    }
                } else if (isSingleLayout || isBlogLink) {
                    activity.goHome(activity);
                } else {
                    // Nothing resolved: open the link itself
                    if (AppUtils.isYoutubeUrl(url)) {
                        AppUtils.loadLink(activity,
                                AppUtils.getYoutubeVideoId(url), 0);
                    } else if (AppRemoteConfig.isUseCustomWebview()) {
                        AppUtils.openInCustomWebView(activity, url);
                    } else {
                        AppUtils.openInBrowser(activity, url);
                    }
                }
            } catch (Exception e) {
                // Any failure while choosing or starting a screen, such as an activity that cannot
                // be found, ends on the home screen.
                activity.goHome(activity);
            }
        }
    }
}
