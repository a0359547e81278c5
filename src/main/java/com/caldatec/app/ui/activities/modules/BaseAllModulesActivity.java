/*
 * Gives module screens shared helpers for three jobs: reading popup flags and stream settings that
 * Gson parses from remote config JSON, saving an opened post from a Bundle into the cache
 * repository, and trimming stale cache entries. Each save copies Bundle extras into an entity on a
 * disk executor and inserts it. It then queues a purge pass, which deletes entries from four lists
 * once their time plus the configured expiry has passed. The config readers parse the JSON again
 * on every call and fall back to fixed defaults when parsing fails or yields nothing, so callers
 * never see an exception from them.
 */
package com.caldatec.app.ui.activities.modules;

import android.os.Bundle;
import android.text.TextUtils;

import com.caldatec.app.MyApplication;
import com.caldatec.app.ui.activities.BaseActivity;
import com.google.gson.Gson;

import app.core.AppRemoteConfig;
import app.cache.CacheRepository;
import app.cache.feed.FetchState;
import app.cache.feed.filter.FilterByType;
import app.cache.feed.sort.SortByDate;
import app.cache.feed.view.ViewGrid;
import app.remote.keys.KeyConfig;
import app.remote.keys.SecretKey;
import app.model.popup.PopupSettings;
import app.util.TaskExecutors;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses inherit these helpers. The class holds no state of its own, so every method reads its
 * inputs fresh from remote config, the Bundle or the application's repository.
 */
public abstract class BaseAllModulesActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    // ================================================================
    // CONFIGURACION — usa AppRemoteConfig directamente
    // ================================================================

    public final PopupSettings readSettings() {
        // A parse error or absent JSON ends in null, which the flag methods below treat as "use
        // the default".
        try {
            Gson gson = new Gson();
            PopupSettings s = gson.fromJson(AppRemoteConfig.getPremiumDialogJson(), PopupSettings.class);
            return s != null ? s : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Defaults to true when the settings can't be read, so a missing or malformed popup JSON
     * leaves the feature on rather than off.
     */
    public boolean isFeatureEnabled() {
        PopupSettings s = readSettings();
        if (s != null) {
            return s.isEnable;
        }
        return true;
    }

    public boolean isPrimaryFlagEnabled() {
        PopupSettings s = readSettings();
        // Each link of the chain is checked because the JSON may omit the buttons object or the
        // reward entry; any gap falls through to true.
        if (s != null && s.buttons != null && s.buttons.reward != null) {
            return s.buttons.reward.isShow;
        }
        return true;
    }

    public boolean isSecondaryFlagEnabled() {
        PopupSettings s = readSettings();
        // Same fallback as the primary flag, read from the subscribe entry instead.
        if (s != null && s.buttons != null && s.buttons.subscribe != null) {
            return s.buttons.subscribe.isShow;
        }
        return true;
    }

    // ================================================================
    // CACHE REPOSITORY
    // ================================================================

    // Removes cached entries older than the configured number of days.
    private void purgeExpiredEntries() {
        // One try covers all four lists, so an exception in an earlier list skips the later ones
        // until the next pass.
        try {
            // The cast requires the application object to be MyApplication; any other type throws
            // ClassCastException, which the catch swallows, skipping the whole purge.
            CacheRepository repo = ((MyApplication) getApplicationContext()).getRepository();
            long now = System.currentTimeMillis();
            long expireDays = AppRemoteConfig.getRecentWatchedExpireDays();
            // Example: 7 days becomes 604,800,000 ms. With 0 days, every entry whose time is not
            // in the future is removed.
            long expireMillis = TimeUnit.DAYS.toMillis(expireDays);

            List<FetchState> allLinks = repo.getAllLinkRefs();
            if (allLinks != null && !allLinks.isEmpty()) {
                List<String> keysToDelete = new ArrayList<>();
                for (FetchState link : allLinks) {
                    // An entry expires once now reaches its time plus the window, so one stamped T
                    // with a 1-day window goes at T + 86,400,000 ms or later. This list compares
                    // endTime; the other three compare timestamp.
                    if (now >= link.endTime + expireMillis) {
                        keysToDelete.add(link.key);
                    }
                }
                // An empty key list is still passed to the repository when nothing in this list
                // has expired.
                repo.deleteCategoryItemsByNames(keysToDelete);
            }

            List<ViewGrid> allBookmarks = repo.getAllMediaRefs();
            if (allBookmarks != null && !allBookmarks.isEmpty()) {
                List<String> keysToDelete = new ArrayList<>();
                for (ViewGrid b : allBookmarks) {
                    if (now >= b.timestamp + expireMillis) {
                        keysToDelete.add(b.viewMode);
                    }
                }
                // The keys collected here and below are the same fields the save methods fill from
                // post_id.
                repo.deleteFavorites(keysToDelete);
            }

            List<SortByDate> allSearch = repo.getAllTags();
            if (allSearch != null && !allSearch.isEmpty()) {
                List<String> keysToDelete = new ArrayList<>();
                for (SortByDate s : allSearch) {
                    if (now >= s.timestamp + expireMillis) {
                        keysToDelete.add(s.sortKey);
                    }
                }
                repo.deleteTags(keysToDelete);
            }

            List<FilterByType> allSaved = repo.getAllTagRefs();
            if (allSaved != null && !allSaved.isEmpty()) {
                List<String> keysToDelete = new ArrayList<>();
                for (FilterByType s : allSaved) {
                    if (now >= s.timestamp + expireMillis) {
                        keysToDelete.add(s.filterValue);
                    }
                }
                repo.deleteTagLinks(keysToDelete);
            }
        } catch (Exception ignored) {
        }
    }

    public final void purgeInBackground() {
        // Moves the repository queries off the calling thread. Each call builds a new
        // TaskExecutors and submits one task to it.
        new TaskExecutors().getDiskExecutor().execute(() -> purgeExpiredEntries());
    }

    // ================================================================
    // CACHE REPOSITORY — entry methods
    // ================================================================

    public void savePostInBackground(Bundle b) {
        // The lambda captures the Bundle and reads it later on the executor thread, so changes the
        // caller makes to it afterwards may show up in the saved entity.
        new TaskExecutors().getDiskExecutor().execute(() -> savePostFromBundle(b));
    }

    private void savePostFromBundle(Bundle b) {
        try {
            CacheRepository repo = ((MyApplication) getApplicationContext()).getRepository();
            // post_id becomes the entity's key and is null if absent. A null Bundle throws here,
            // and the save is dropped without notice.
            String id = b.getString("post_id");

            SortByDate item = new SortByDate();
            item.sortKey = id;
            item.title = b.getString("title", "");
            item.date = b.getString("date", "");
            // getLong returns 0 when date_millis is missing.
            item.dateMillis = b.getLong("date_millis");
            item.content = b.getString("content", "");
            // format has no default, so a missing extra stays null, unlike the other string
            // fields, which fall back to "".
            item.format = b.getString("format");
            item.posta = b.getString("posta", "");
            item.thumb = b.getString("thumb", "");
            item.thumbFull = b.getString("thumbFull", "");
            item.videoUrl = b.getString("videoUrl", "");
            item.xStreamData = b.getString("x_stream_data", "");
            item.bUrl = b.getString("b_url", "");
            item.bCategories = b.getString("b_categories", "");
            item.bTags = b.getString("b_tags", "");
            // Booleans are stored as 1 or 0; a missing extra reads as false and so becomes 0.
            item.isWeb = b.getBoolean("is_web") ? 1 : 0;
            item.isIframe = b.getBoolean("is_iframe") ? 1 : 0;
            // Expiry in the purge pass runs from this save time, not from the post's own date.
            item.timestamp = System.currentTimeMillis();

            repo.insertTag(item);

            // Every successful save queues a purge rather than running it inline, so the cache is
            // trimmed as a side effect of opening posts.
            purgeInBackground();
        } catch (Exception ignored) {
        }
    }

    public void saveStoredPostInBackground(Bundle b) {
        new TaskExecutors().getDiskExecutor().execute(() -> saveStoredPostFromBundle(b));
    }

    private void saveStoredPostFromBundle(Bundle b) {
        try {
            CacheRepository repo = ((MyApplication) getApplicationContext()).getRepository();
            String id = b.getString("post_id");

            // Same field mapping as savePostFromBundle; only the entity type, its key field and
            // the insert call differ.
            FilterByType item = new FilterByType();
            item.filterValue = id;
            item.title = b.getString("title", "");
            item.date = b.getString("date", "");
            item.dateMillis = b.getLong("date_millis");
            item.content = b.getString("content", "");
            item.format = b.getString("format");
            item.posta = b.getString("posta", "");
            item.thumb = b.getString("thumb", "");
            item.thumbFull = b.getString("thumbFull", "");
            item.videoUrl = b.getString("videoUrl", "");
            item.xStreamData = b.getString("x_stream_data", "");
            item.bUrl = b.getString("b_url", "");
            item.bCategories = b.getString("b_categories", "");
            item.bTags = b.getString("b_tags", "");
            item.isWeb = b.getBoolean("is_web") ? 1 : 0;
            item.isIframe = b.getBoolean("is_iframe") ? 1 : 0;
            item.timestamp = System.currentTimeMillis();

            repo.insertTagRef(item);

            purgeInBackground();
        } catch (Exception ignored) {
        }
    }

    public void saveOfflinePostInBackground(Bundle b) {
        new TaskExecutors().getDiskExecutor().execute(() -> saveOfflinePostFromBundle(b));
    }

    private void saveOfflinePostFromBundle(Bundle b) {
        try {
            CacheRepository repo = ((MyApplication) getApplicationContext()).getRepository();
            String id = b.getString("post_id");

            // Same mapping again, keyed on viewMode and inserted with insertLinkRef.
            ViewGrid item = new ViewGrid();
            item.viewMode = id;
            item.title = b.getString("title", "");
            item.date = b.getString("date", "");
            item.dateMillis = b.getLong("date_millis");
            item.content = b.getString("content", "");
            item.format = b.getString("format");
            item.posta = b.getString("posta", "");
            item.thumb = b.getString("thumb", "");
            item.thumbFull = b.getString("thumbFull", "");
            item.videoUrl = b.getString("videoUrl", "");
            item.xStreamData = b.getString("x_stream_data", "");
            item.bUrl = b.getString("b_url", "");
            item.bCategories = b.getString("b_categories", "");
            item.bTags = b.getString("b_tags", "");
            item.isWeb = b.getBoolean("is_web") ? 1 : 0;
            item.isIframe = b.getBoolean("is_iframe") ? 1 : 0;
            item.timestamp = System.currentTimeMillis();

            repo.insertLinkRef(item);

            purgeInBackground();
        } catch (Exception ignored) {
        }
    }

    // ================================================================
    // STREAM CONFIG
    // ================================================================

    public static KeyConfig readCachedConfig() {
        try {
            // Read from remote config on every call; this class keeps no copy of it.
            String json = AppRemoteConfig.getFlussonicJson();
            Gson g = new Gson();
            KeyConfig config = g.fromJson(json, KeyConfig.class);
            return config != null ? config : null;
        } catch (Exception ignored) {
        }
        return null;
    }

    public static long getCacheDuration() {
        // Falls back to 1000 ms when no config parses. The config is parsed once for the null test
        // and again for the value.
        return readCachedConfig() != null ? readCachedConfig().refreshDelayMillis : 1000L;
    }

    public static String lookupConfigValue(String id) {
        try {
            KeyConfig config = readCachedConfig();
            // A null config throws here and, like a null secretKeys list, lands in the catch,
            // giving "".
            Objects.requireNonNull(config);
            for (SecretKey sk : config.secretKeys) {
                // The first match wins. Objects.equals also lets a null id match an entry whose id
                // is null.
                if (Objects.equals(sk.id, id))
                    return sk.key;
            }
        } catch (Exception ignored) {
        }
        // Callers get "" both when nothing matches and on any error, so they cannot tell the two
        // apart.
        return "";
    }

    public static String getTokenParam() {
        // Uses the configured parameter only when the config parses and the value is non-empty;
        // otherwise it returns "?token=".
        return readCachedConfig() != null && !TextUtils.isEmpty(readCachedConfig().tokenUrlParameter)
                ? readCachedConfig().tokenUrlParameter
                : "?token=";
    }

    public static String md5Hex(String content) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on it. Null content throws here and yields "".
            md.update(content.getBytes());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF maps a negative byte into 0–255, so byte -1 gives "ff" and
                // byte 10 gives "a", which the loop pads to "0a". Each byte yields two hex
                // characters, giving 32 for the 16-byte digest.
                StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & b));
                while (h.length() < 2)
                    h.insert(0, "0");
                sb.append(h);
            }
            return sb.toString();
        } catch (Exception e) {
            // Also reached if the platform cannot supply the MD5 algorithm.
            return "";
        }
    }

    // ================================================================
    // The saves above under the names the module screens call them by
    // ================================================================

    /**
     * The mub screens record the opened post in mub_post_recent.
     */
    public void addToRecent(Bundle b) {
        // Queues the same save as savePostInBackground and returns at once.
        savePostInBackground(b);
    }

    /**
     * The muv screens record the opened post in muv_post_recent.
     */
    public void persistPost(Bundle b) {
        saveStoredPostInBackground(b);
    }

    /**
     * The video screens record the opened post in video_post_recent.
     */
    public void saveOfflinePost(Bundle b) {
        saveOfflinePostInBackground(b);
    }

    /**
     * Identical to saveOfflinePost; both queue the same ViewGrid save.
     */
    public void storeOfflinePost(Bundle b) {
        saveOfflinePostInBackground(b);
    }

}
