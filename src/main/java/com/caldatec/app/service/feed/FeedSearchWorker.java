/*
 * Runs a background search of one query across every cached feed and stores what it finds.
 * enqueueSearch schedules the work as a single unique job. doWork loads the feed list from the
 * application's CacheRepository, and for each feed in turn searchFeed builds a search URL, fetches
 * it synchronously with OkHttp and hands successful responses to handleResponse for stream
 * parsing. A 403 or an IOException instead hands the feed to parseAndSave on a network executor,
 * which fetches the page again with Jsoup and parses it as a document. Both paths end in
 * saveResults, which updates items already stored and inserts new ones.
 */
package com.caldatec.app.service.feed;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.caldatec.app.MyApplication;

import app.cache.CacheRepository;
import app.cache.model.category.Feed;
import app.cache.model.category.PageTimestamp;
import app.feed.FeedParserRss;
import app.util.NetworkUtils;
import app.util.AppUtils;
import app.util.TaskExecutors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.jsoup.nodes.Document;

/**
 * Background worker that runs a search query against every cached feed and
 * stores the matching items.
 */
public class FeedSearchWorker extends Worker {

    /**
     * Set by the constructor; doWork falls back to the application context when it is null, and
     * the parsers receive it.
     */
    public Context context;

    public FeedSearchWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    /**
     * Enqueue a search request to run in background WorkManager.
     */
    public static void enqueueSearch(Context context, String query) {
        // doWork reads the query back under this same key.
        Data input = new Data.Builder()
                .putString("search_query", query)
                .build();

        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(FeedSearchWorker.class)
                .setInputData(input)
                .addTag("tag_x_feed_search_work")
                .build();

        // A fixed unique name with REPLACE means a new search cancels any pending or running
        // search and takes its place, so only the latest query runs.
        WorkManager.getInstance(context).beginUniqueWork("feed_x_search_work_name", ExistingWorkPolicy.REPLACE, work).enqueue();
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            if (context == null) {
                context = getApplicationContext();
            }
            // The context must be a MyApplication; any other context throws here, the outer catch
            // asks for a retry and no feed is searched.
            CacheRepository repository = ((MyApplication) context).getRepository();
            String searchQuery = getInputData().getString("search_query");

            OkHttpClient httpClient = NetworkUtils.createHttpClient(true, 15L, 20L);
            httpClient.dispatcher().setMaxRequests(3);

            List<Feed> categories = repository.getCategoryList();
            if (categories == null || categories.isEmpty()) {
                // No feeds means there is nothing to search, so the result is success rather than
                // retry.
                return ListenableWorker.Result.success();
            }

            // Each feed has its own try/catch so one failing feed does not stop the rest. doWork
            // asks for a retry only when the setup before the loop fails.
            for (Feed category : categories) {
                try {
                    searchFeed(repository, httpClient, category, searchQuery);
                } catch (Exception e) {
                }
            }

        } catch (Exception e) {
            return ListenableWorker.Result.retry();
        }

        // Success is returned even if every feed failed, and fallback fetches scheduled by
        // searchFeed may still be running after this returns.
        return ListenableWorker.Result.success();
    }

    /**
     * Perform a simple network fetch then parse the returned feed.
     */
    public final void searchFeed(CacheRepository repository, OkHttpClient client,
                                 Feed feed, String query) {
        try {
            boolean hasFeedQuery = !TextUtils.isEmpty(feed.query);
            // A feed with a non-empty query uses the query-search URL and the query parsers;
            // otherwise it uses the plain search URL and search parsers. parseAndSave and
            // handleResponse repeat the same test, so each feed is parsed to match the URL it was
            // fetched from.
            String requestUrl = hasFeedQuery ? AppUtils.buildQuerySearchUrl(query, feed) : AppUtils.buildSearchUrl(query, feed);

            // Blocks the worker thread. An unparseable URL throws NullPointerException from
            // buildRequest, which is not caught here and reaches the per-feed catch in doWork.
            Response response = executeRequest(client, requestUrl);

            // A forbidden response is retried by fetching the page as a document
            if (!response.isSuccessful() && response.code() == 403) {
                new TaskExecutors().getNetworkExecutor().execute(() -> retryAfterForbidden(repository, feed, query));
            }

            // Runs for every response, including a 403, so the body gets closed; unsuccessful
            // responses are otherwise ignored.
            handleResponse(response, repository, feed);

        } catch (IOException e) {
            // The fallback runs on another thread, and the loop moves on to the next feed without
            // waiting.
            new TaskExecutors().getNetworkExecutor().execute(() -> retryAfterIoError(repository, feed, query));
        }
    }

    private void retryAfterIoError(CacheRepository repository, Feed feed, String query) {
        parseAndSave(repository, feed, query);
    }

    private void retryAfterForbidden(CacheRepository repository, Feed feed, String query) {
        parseAndSave(repository, feed, query);
    }

    public final void parseAndSave(CacheRepository repository, Feed feed, String query) {
        // Any failure in fetching, parsing or saving is dropped silently, since nothing waits on
        // this task.
        try {
            boolean rssType = !TextUtils.isEmpty(feed.query);
            String urlToFetch = rssType ? AppUtils.buildQuerySearchUrl(query, feed) : AppUtils.buildSearchUrl(query, feed);

            Document doc = fetchDocument(urlToFetch);

            FeedParserRss parser = new FeedParserRss();
            List<PageTimestamp> results = rssType
                    ? parser.parseQueryDocument(context, feed, doc)
                    : parser.parseSearchDocument(context, feed, doc);

            saveResults(repository, results);

        } catch (Exception e) {
        }
    }

    /**
     * Fetch the feed document for the given URL.
     */
    public final Document fetchDocument(String url) throws IOException {
        // Issues a GET that follows redirects, sends a desktop browser user agent and allows 10
        // seconds (10000 ms) before timing out. A non-2xx status throws an IOException, which
        // parseAndSave swallows.
        return org.jsoup.Jsoup.connect(url)
                .followRedirects(true)
                .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.114 Safari/537.36")
                .timeout((int) TimeUnit.SECONDS.toMillis(10L))
                .get();
    }

    public final Request buildRequest(String urlToFetch) {
        Request.Builder requestBuilder = new Request.Builder();
        // HttpUrl.parse returns null for a string that is not a valid http or https URL;
        // requireNonNull turns that into an immediate NullPointerException. The builder defaults
        // to GET.
        HttpUrl url = HttpUrl.parse(urlToFetch);
        Objects.requireNonNull(url);
        return requestBuilder
                .url(url)
                .build();
    }

    public final Response executeRequest(OkHttpClient client, String urlToFetch) throws IOException {
        Request request = buildRequest(urlToFetch);
        // The caller owns the returned Response and must close its body; searchFeed leaves that to
        // handleResponse.
        return client.newCall(request).execute();
    }

    public final void saveResults(CacheRepository repository, List<PageTimestamp> results) {
        if (results == null || results.isEmpty()) {
            return;
        }

        List<PageTimestamp> newItems = new ArrayList<>();
        List<PageTimestamp> updatedItems = new ArrayList<>();

        for (PageTimestamp result : results) {
            // Lookups read only stored rows. New and updated items are written after the loop, so
            // two results in one batch do not see each other.
            boolean urlExists = isDuplicateByUrl(repository, result);
            if (urlExists) {
                // Keep the stored identity and state, refresh the fetched content
                PageTimestamp existing = repository.getItemByIdAndName(result.id, result.name);
                // Example: a stored item marked read and favorite that comes back with a new title
                // keeps uid, id, name, source, sourceUrl, categoryId, read and favorite. It takes
                // title, description, link, dates, image, content and author from the fetch.
                PageTimestamp merged = new PageTimestamp();
                merged.uid = existing.uid;
                merged.id = existing.id;
                merged.link = result.link;
                merged.publishedAt = result.publishedAt;
                merged.timeStamp = result.timeStamp;
                merged.title = result.title;
                merged.description = result.description;
                merged.source = existing.source;
                merged.sourceUrl = existing.sourceUrl;
                merged.categoryId = existing.categoryId;
                merged.name = existing.name;
                merged.imageUrl = result.imageUrl;
                merged.content = result.content;
                merged.author = result.author;
                merged.read = existing.read;
                merged.favorite = existing.favorite;
                updatedItems.add(merged);
                continue;
            }

            boolean titleExists = isDuplicateByTitle(repository, result);
            // A result matching neither check is inserted. One whose id, title and source match a
            // stored item is dropped without an update.
            if (!titleExists) {
                newItems.add(result);
            }
        }

        if (!newItems.isEmpty()) {
            repository.insertItems(newItems);
        }
        if (!updatedItems.isEmpty()) {
            repository.updateItemList(updatedItems);
        }
    }

    public final boolean isDuplicateByUrl(CacheRepository repository, PageTimestamp item) {
        try {
            // Matches on id and name, not on the link. A repository error counts as no match, so
            // the item falls through to the title check.
            return repository.countItemsByIdAndName(item.id, item.name) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean isDuplicateByTitle(CacheRepository repository, PageTimestamp item) {
        try {
            // An error here also counts as no match, which leads saveResults to insert the item.
            return repository.countItems(item.id, item.title, item.source) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public final void handleResponse(Response response, CacheRepository repository, Feed feed) {
        try {
            // Only 2xx responses are parsed; others skip straight to closing the body.
            if (response.isSuccessful()) {
                boolean rssType = !TextUtils.isEmpty(feed.query);
                try {
                    FeedParserRss parser = new FeedParserRss();
                    List<PageTimestamp> parsedFeeds = rssType
                            ? parser.parseQueryStream(context, feed, response.body().byteStream())
                            : parser.parseSearchStream(context, feed, response.body().byteStream());

                    saveResults(repository, parsedFeeds);
                } catch (Exception e) {
                } finally {
                    try {
                        // Closes the stream the parser read. The outer finally then closes the
                        // body itself, which also covers responses that were never parsed.
                        response.body().byteStream().close();
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                response.body().close();
            } catch (Exception ignored) {
            }
        }
    }

}
