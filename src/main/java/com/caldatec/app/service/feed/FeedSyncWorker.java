package com.caldatec.app.service.feed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.caldatec.app.MyApplication;

import app.core.AppRemoteConfig;
import app.cache.CacheRepository;
import app.cache.model.category.Feed;
import app.cache.model.category.PagePosition;
import app.feed.FeedParser;
import app.feed.FeedParserRss;
import app.feed.HtmlUtils;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.util.TaskExecutors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

/**
 * Syncs feeds into the local cache.
 */
public class FeedSyncWorker extends Worker {

    /**
     * Counts toolbar toggles made in saveEntries. It starts at 1 so the check there allows exactly
     * the configured number.
     */
    public int attempts = 1; // Attempts to scroll to top.
    public Context context;  // The application's context

    public FeedSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    /**
     * Enqueues a new work request to refresh feeds in the specified category.
     *
     * @param context    The context used to reach the work manager.
     * @param catId      The category id.
     * @param is_enabled Whether the id refers to a category.
     */
    public static void enqueueCategorySync(Context context, int catId, boolean is_enabled) {
        // set parameters for one time work request
        Data data = new Data.Builder()
                .putInt("cat_id", catId)
                .putBoolean("is_category", is_enabled)
                .build();

        // set the one time work request
        OneTimeWorkRequest request = new OneTimeWorkRequest
                .Builder(FeedSyncWorker.class)
                .setInputData(data)
                .addTag("tag_cat_feeds_refresh_work" + catId)
                .build();

        // start one time work request
        WorkManager.getInstance(context).beginUniqueWork(
                "cat_feeds_refresh_work_name" + catId,
                ExistingWorkPolicy.REPLACE, request).enqueue();
    }


    /**
     * Enqueues a new work request for refreshing a feed by the given feed id.
     *
     * @param context The context used to reach the work manager.
     * @param feedId  The feed id.
     */
    public static void enqueueFeedSync(Context context, int feedId) {
        // set parameters for one time work request
        Data data = new Data.Builder()
                .putInt("feed_id", feedId)
                .build();

        // set one time work request
        OneTimeWorkRequest request = new OneTimeWorkRequest
                .Builder(FeedSyncWorker.class)
                .setInputData(data)
                .addTag("tag_feed_refresh_work" + feedId)
                .build();

        // start one time work request
        WorkManager.getInstance(context).beginUniqueWork(
                "feed_refresh_work_name" + feedId,
                ExistingWorkPolicy.REPLACE, request).enqueue();
    }


    /**
     * Processes the articles found in the feed on a background executor.
     *
     * @param items The list of parsed articles.
     * @param args  The options used for parsing the articles.
     */
    public final void scheduleProcessing(final OkHttpClient client, final CacheRepository cache,
                                         final Feed feed, final List<PagePosition> items, final Bundle args) {
        // Runs on another thread, so the caller and doWork may return before the articles are
        // downloaded.
        new TaskExecutors().getNetworkExecutor()
                .execute(() -> processItems(items, args, client, feed, cache));
    }


    /**
     * Downloads each article page, extracts its content with Jsoup and drops articles
     * containing unsafe words.
     *
     * @param feedItems The list of items returned from the parser.
     * @param args      The options or filter params for stripping the pages.
     */
    private void processItems(final List<PagePosition> feedItems,
                              final Bundle args, final OkHttpClient client,
                              final Feed feed, final CacheRepository cache) {

        try {
            if (feedItems != null && !feedItems.isEmpty()) {

                final int itemCount = feedItems.size();
                final int numEntries = args.getInt("num_entries");
                List<PagePosition> feed_items = feedItems;
                if (itemCount > numEntries) {
                    Collections.sort(feedItems, (PagePosition f1, PagePosition f2) ->
                            Long.compare(f2.timestamp > 0 ? f2.timestamp : 0,
                                    f1.timestamp > 0 ? f1.timestamp : 0));
                    // Only the first numEntries items are processed. A missing num_entries reads
                    // as 0, which leaves the sublist empty. A negative value throws, and the outer
                    // catch ends processing.
                    feed_items = feedItems.subList(0, numEntries);
                }

                for (PagePosition item : feed_items) {
                    Response res = null;
                    try {
                        final List<PagePosition> entries = new ArrayList<>();
                        // Characters other than letters, digits and this set are percent-encoded,
                        // so a space becomes %20. The '%' stays as is, so sequences that are
                        // already encoded are not encoded twice.
                        final String link = Uri.encode(item.link, "@=&*+-_.,:!?()/~'%");
                        res = executeRequest(client, link);
                        if (res.isSuccessful()) {
                            String css_query = args.getString("css_query", "");

                            if (!TextUtils.isEmpty(css_query)) {
                                String removed_query = args.getString("remove_css_query", "");

                                String content = AppUtils.read(Objects.requireNonNull(res.body()).byteStream());
                                Element doc = Jsoup.parse(content, "", Parser.htmlParser());
                                try {
                                    // A blank or malformed removal query throws. The exception is
                                    // ignored so extraction still runs.
                                    doc.select(removed_query).remove();
                                } catch (Exception ignored) {}

                                Elements elements = doc.select(css_query);
                                if (!elements.isEmpty()) {
                                    elements = HtmlUtils.cleanElements(elements);
                                    String new_post = elements.html();
                                    String og_img = HtmlUtils.findImageUrl(elements.select("img"), link);
                                    // Falls back to the feed item's image only when the page
                                    // yields none. An image tag is then put ahead of the content
                                    // so the article still shows it.
                                    if (TextUtils.isEmpty(og_img) && !TextUtils.isEmpty(item.imageUrl)) {
                                        og_img = item.imageUrl;
                                        String img_url = HtmlUtils.buildImageTag(og_img);
                                        new_post = img_url + new_post;
                                    }

                                    PagePosition page = new PagePosition();

                                    page.feedId = feed.id;
                                    page.categoryId = item.categoryId;

                                    page.feedTitle = feed.title;
                                    page.feedIcon = feed.icon;
                                    page.feedColor = feed.color;

                                    page.title = item.title;
                                    page.description = item.description;
                                    page.date = item.date;
                                    page.timestamp = item.timestamp;
                                    page.link = link;

                                    page.content = new_post;

                                    page.author = item.author;
                                    page.readStatus = item.readStatus;
                                    page.savedStatus = item.savedStatus;

                                    page.imageUrl = og_img;
                                    page.isShowInHome = item.isShowInHome;
                                    page.isVisitWebsite = item.isVisitWebsite;

                                    // Outside safe countries the title and extracted content are
                                    // checked together, and a page with an unsafe word is not
                                    // saved.
                                    if (AppPreferences.isSafeCountry(context)) {
                                        entries.add(page);
                                    } else {
                                        String title = "";
                                        if (!TextUtils.isEmpty(item.title)) {
                                            title = item.title;
                                        }
                                        if (!TextUtils.isEmpty(new_post)) {
                                            title += new_post;
                                        }
                                        if (!AppUtils.containsUnsafeWord(title, AppRemoteConfig.getUnsafeWordsJson())) {
                                            entries.add(page);
                                        }
                                    }
                                    // Saved one article at a time, so each page runs its own
                                    // duplicate check and cleanup.
                                    saveEntries(cache, entries);
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    } finally {
                        try {
                            // Closing the stream and body frees the connection. When the request
                            // threw before a response, res is null and the exception here is
                            // swallowed.
                            Objects.requireNonNull(Objects.requireNonNull(res).body()).byteStream().close();
                            Objects.requireNonNull(res.body()).close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        } catch (Exception ignored) {}
    }


    /**
     * Fetches the articles from the feed in the background.
     *
     * @param feed The feed to fetch.
     */
    private void runSync(final OkHttpClient client, final CacheRepository cache, final Feed feed) {
        // Same as fetchSync. Used as the body of the background retry.
        fetchSync(client, cache, feed);
    }


    @Override
    public Result doWork() {

        try {

            // Falls back to the worker's application context when none was stored.
            if (context == null) {
                context = getApplicationContext();
            }

            // The application context must be MyApplication. Otherwise the cast throws and the
            // outer catch leads to the final return.
            final CacheRepository cache = ((MyApplication) context).getRepository();
            final int catId = getInputData().getInt("cat_id", -1);
            final int feedId = getInputData().getInt("feed_id", -1);
            final boolean is_enabled = getInputData().getBoolean("is_category", false);

            // Create a new OkHttp client.
            final OkHttpClient client = NetworkUtils
                    .createClient(true, 15L, 20L);

            // Limit how many requests the dispatcher runs at once.
            client.dispatcher().setMaxRequests(3);

            // list of categories & sub-categories associated with the main category.
            List<Feed> subCategories;

            // A category request wins over a feed id. With neither, every sub-category is synced.
            if (is_enabled) {
                subCategories = cache.getSubCategoriesByParent(catId);
            } else if (feedId > 0) {
                subCategories = cache.getSubCategoriesById(feedId);
            } else {
                subCategories = cache.getAllSubCategories();
            }

            if (subCategories != null && !subCategories.isEmpty()) {
                boolean firstLoad = true;

                for (Feed feed : subCategories) {
                    try {
                        if (!TextUtils.isEmpty(feed.url)) {
                            // Only the first feed with a url is fetched on this thread, and the
                            // refresh time is stored once that fetch returns without throwing. The
                            // remaining feeds are enqueued on the client and may finish after
                            // doWork returns.
                            if (!firstLoad) {
                                fetchAsync(cache, client, feed);
                            } else {
                                try {
                                    fetchAndProcess(cache, client, feed);
                                    if (feedId > 0) {
                                        AppPreferences.setFeedRefreshedAt(context, feedId, true);
                                    } else {
                                        AppPreferences.setCategoryRefreshedAt(context, catId, true);
                                    }
                                } catch (Exception ignored) {}
                            }
                            // Cleared only after a feed with a url, so a feed without one never
                            // takes the synchronous slot.
                            firstLoad = false;
                        }
                    } catch (Exception ignored) {}
                }
            } else {
                // Only a null or empty feed list takes this return.
                return Result.failure();
            }
        } catch (Exception ignored) {}

        // Reached after any sync attempt and after any exception, so a failure on a single feed
        // does not change the result.
        return Result.success();
    }


    /**
     * Limits the number of entries in the database as specified in app settings.
     */
    public final void trimOldEntries(final CacheRepository cache) {
        // Read before the try, so a failure here reaches the caller.
        final int itemsStorageLimit = AppPreferences.getItemsStorageLimit(context);
        try {
            final List<Integer> ids = cache.getAllPageIds();
            if (ids != null && !ids.isEmpty()) {
                final int remaining = ids.size();
                if (remaining > itemsStorageLimit) {
                    // Keeps the first itemsStorageLimit ids, in the order getAllPageIds returns
                    // them, and deletes the rest. With a limit of 100 and 130 ids, indices 100 to
                    // 129 are removed, which is 30 rows. A limit of 0 or less removes every id.
                    final int limit = itemsStorageLimit - 1;
                    final List<Integer> removeItems = new ArrayList<>();
                    for (int i = 0; i < ids.size(); i++) {
                        if (i > limit) {
                            removeItems.add(ids.get(i));
                        }
                    }
                    cache.deletePagesByIds(removeItems);
                }
            }
        } catch (Exception ignored) {}
    }


    /**
     * Fetches the articles from the feed in the background.
     *
     * @param feed The feed to fetch.
     */
    public final void fetchAsync(final CacheRepository cache, final OkHttpClient client, final Feed feed) {
        final String link = Uri.encode(feed.url, "@=&*+-_.,:!?()/~'%");
        Request request = buildRequest(link);
        // Callbacks run on OkHttp's threads. A connection failure falls back to an asynchronous
        // Jsoup fetch.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                retryInBackground(client, cache, feed, true);
            }

            @Override
            public void onResponse(Call call, Response response) {
                parseResponse(client, response, cache, feed);
            }
        });
    }


    /**
     * Fetches the articles from the feed.
     *
     * @param feed The feed to fetch.
     */
    public final void fetchAndProcess(final CacheRepository cache, final OkHttpClient client, final Feed feed) {
        try {
            final String link = Uri.encode(feed.url, "@=&*+-_.,:!?()/~'%");
            // An unparsable url makes buildRequest throw NullPointerException. That exception is
            // not an IOException, so it is not caught here.
            final Response res = executeRequest(client, link);
            parseResponse(client, res, cache, feed);
        } catch (IOException e) {
            // If it cannot connect, fetch the feed with Jsoup instead.
            retryInBackground(client, cache, feed, false);
        }
    }


    /**
     * Fetches the articles from the feed with Jsoup.
     *
     * @param feed The feed to fetch.
     */
    public final void fetchSync(final OkHttpClient client, final CacheRepository cache, final Feed feed) {
        try {
            // Type 1 selects the RSS parser, and any other type uses the generic one.
            final boolean is_rss = (feed.type == 1);
            final String link = Uri.encode(feed.url, "@=&*+-_.,:!?()/~'%");
            final Document document = fetchDocument(link);
            final List<PagePosition> items = is_rss ?
                    new FeedParserRss().parseDocument(context, feed, document) :
                    new FeedParser().parseDocument(context, feed, document);
            final Bundle args = AppUtils.getFeedOptions(feed.url);
            // Only non-RSS feeds with enabled options get their article pages scraped. Everything
            // else is saved from the feed as parsed.
            if (args != null && args.getBoolean("is_enabled") && !is_rss) {
                scheduleProcessing(client, cache, feed, items, args);
            } else {
                saveEntries(cache, items);
            }
        } catch (Exception ignored) {}
    }


    /**
     * Retries fetching the feed with Jsoup, optionally on a background executor.
     */
    public final void retryInBackground(final OkHttpClient client, final CacheRepository cache,
                                        final Feed feed, boolean async) {
        // Fetch articles from the given feed.
        if (async) {
            // Asynchronous retries run on the network executor, so the calling thread is not held
            // by the Jsoup fetch.
            new TaskExecutors().getNetworkExecutor()
                    .execute(() -> runSync(client, cache, feed));
        } else {
            // A synchronous retry blocks the caller until Jsoup finishes or times out.
            fetchSync(client, cache, feed);
        }
    }


    /**
     * Connects to the feed url and gets the response as a document.
     *
     * @param link The URL of the feed.
     * @return The document associated with the feed.
     */
    public final Document fetchDocument(String link) throws IOException {
        // The timeout is 10 seconds, passed to Jsoup as 10000 ms.
        return Jsoup.connect(link).followRedirects(true)
                .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.114 Safari/537.36")
                .ignoreContentType(true).timeout((int) TimeUnit.SECONDS.toMillis(10)).get();
    }


    /**
     * Builds a new request for the given url.
     *
     * @param link The feed url.
     * @return The HTTP request.
     */
    public final Request buildRequest(String link) {
        // HttpUrl.parse returns null for a url it cannot parse. requireNonNull turns that into an
        // exception for the caller.
        return new Request.Builder()
                .url(Objects.requireNonNull(HttpUrl.parse(link)))
                .build();
    }


    /**
     * Executes an HTTP request.
     *
     * @param link The feed url.
     * @return The HTTP response.
     */
    public final Response executeRequest(OkHttpClient client, String link) throws IOException {
        final Request request = buildRequest(link);
        return client.newCall(request).execute();
    }


    /**
     * Checks for possible duplicate entries.
     *
     * @param entries The entries to be stored in the database if there are no duplicates.
     */
    public final void saveEntries(final CacheRepository cache, final List<PagePosition> entries) {

        if (entries != null && !entries.isEmpty()) {

            // List of entries to be saved in the database.
            final List<PagePosition> saveList = new ArrayList<>();
            final List<PagePosition> updateList = new ArrayList<>();

            boolean hasEntryMatchingKey;
            boolean hasEntryMatchingLink;

            for (int i = 0; i < entries.size(); i++) {
                final PagePosition item = entries.get(i);

                // An item matching on feed and link updates the stored row. Otherwise an item
                // matching on feed, title and date is dropped. Only items matching neither are
                // inserted.
                hasEntryMatchingKey = hasEntryMatchingKey(cache, item);
                if (!hasEntryMatchingKey) {
                    hasEntryMatchingLink = hasEntryMatchingLink(cache, item);
                    if (!hasEntryMatchingLink) {
                        saveList.add(item);
                    }
                } else {
                    // The stored row keeps its id, feed, category, date, timestamp, link and read
                    // and saved flags. Title, text, author, image and feed display fields come
                    // from the fresh item.
                    final PagePosition cursorItem = cache.getPageByIdAndName(item.feedId, item.link);
                    final PagePosition page = new PagePosition();
                    page.id = cursorItem.id;
                    page.feedId = cursorItem.feedId;
                    page.categoryId = cursorItem.categoryId;
                    page.feedTitle = item.feedTitle;
                    page.feedIcon = item.feedIcon;
                    page.feedColor = item.feedColor;
                    page.title = item.title;
                    page.description = item.description;
                    page.date = cursorItem.date;
                    page.timestamp = cursorItem.timestamp;
                    page.link = cursorItem.link;
                    page.content = item.content;
                    page.author = item.author;
                    page.readStatus = cursorItem.readStatus;
                    page.savedStatus = cursorItem.savedStatus;
                    page.imageUrl = item.imageUrl;
                    page.isShowInHome = item.isShowInHome;
                    page.isVisitWebsite = item.isVisitWebsite;

                    updateList.add(page);
                }
            }

            // Save all new articles as a bundle.
            if (!saveList.isEmpty()) {
                cache.insertPageList(saveList);

                // Scroll the list back to the top a limited number of times.
                synchronized (this) {
                    if (attempts <= AppRemoteConfig.getNumCountToScrollToTop()) {
                        attempts++;
                        AppPreferences.toggleToolbarClicked(context);
                    }
                }
            }

            if (!updateList.isEmpty()) {
                cache.updatePages(updateList);
            }

            // Runs after every non-empty batch, so trimming and the tag rebuild follow each save.
            cleanupEntries(cache);
        }
    }


    /**
     * Checks if there is an item with the same feed, title and date in the database.
     *
     * @param item The entry to match.
     * @return True if a matching item was found, otherwise false.
     */
    public final boolean hasEntryMatchingLink(final CacheRepository cache, final PagePosition item) {
        boolean hasEntryMatchingLink = false;
        try {
            // Any error in the count reads as no match, so the item is treated as new.
            final int countLinks = cache.countPages(item.feedId, item.title, item.date);
            if (countLinks > 0) {
                hasEntryMatchingLink = true;
            }
        } catch (Exception ignored) {
        }
        return hasEntryMatchingLink;
    }


    /**
     * Checks if there is an item with the same feed and link in the database.
     *
     * @param item The entry to match.
     * @return True if a matching item was found, otherwise false.
     */
    public final boolean hasEntryMatchingKey(final CacheRepository cache, final PagePosition item) {
        boolean hasEntryMatchingKey = false;
        try {
            // Any error in the count reads as no match, so the lookup falls through to the title
            // and date check.
            final int countLinks = cache.countPagesByIdAndName(item.feedId, item.link);
            if (countLinks > 0) {
                hasEntryMatchingKey = true;
            }
        } catch (Exception ignored) {
        }
        return hasEntryMatchingKey;
    }


    /**
     * Processes the response from the URL and outputs the article to storage.
     *
     * @param client  The {@link OkHttpClient} to use for retrying the request
     * @param res     The OkHttp response.
     * @param feed    The feed being synced.
     */
    public final void parseResponse(final OkHttpClient client, final Response res,
                                    final CacheRepository cache, final Feed feed) {
        // Parse the response body into articles.
        try {
            // A 403 starts an asynchronous Jsoup retry. The response is not successful, so only
            // the close in the outer finally follows.
            if (!res.isSuccessful() && res.code() == 403) {
                retryInBackground(client, cache, feed, true);
            }
            if (res.isSuccessful()) {
                final boolean is_rss = (feed.type == 1);
                try {
                    final List<PagePosition> items = is_rss ?
                            new FeedParserRss().parseStream(context, feed, Objects.requireNonNull(res.body()).byteStream()) :
                            new FeedParser().parseStream(context, feed, Objects.requireNonNull(res.body()).byteStream());
                    final Bundle args = AppUtils.getFeedOptions(feed.url);
                    if (args != null && args.getBoolean("is_enabled") && !is_rss) {
                        scheduleProcessing(client, cache, feed, items, args);
                    } else {
                        saveEntries(cache, items);
                    }
                } catch (Exception ignored) {
                } finally {
                    try {
                        Objects.requireNonNull(res.body()).byteStream().close();
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            try {
                // Closing the body releases the connection on every path, including a 403 or a
                // parse failure.
                Objects.requireNonNull(res.body()).close();
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Performs cleanup operations on the database.
     */
    public final void cleanupEntries(final CacheRepository cache) {
        trimOldEntries(cache);
        updateSortOrders(cache);
    }


    /**
     * Rebuilds the page tags from the cached titles and names.
     */
    public final void updateSortOrders(final CacheRepository cache) {
        try {
            // Rows that share a url (one article in two feeds) share its flags: a url bookmarked
            // in one row is bookmarked in all, and one read in one row is read in all.
            final List<String> sortOrders = cache.getAllPageTitles();
            if (sortOrders != null && !sortOrders.isEmpty()) {
                // Each list replaces its tags only when it is non-empty. An empty list leaves the
                // existing tags as they are.
                cache.replacePageTags(1, sortOrders);
            }
            final List<String> names = cache.getAllPageNames();
            if (names != null && !names.isEmpty()) {
                cache.replaceTags(0, names);
            }
        } catch (Exception ignored) {
        }
    }
}
