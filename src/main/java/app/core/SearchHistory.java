package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's recent history, kept on the device in its own preferences file: search queries,
 * screens visited, entries and posts opened, shares and downloads. Each kind is a list of at most
 * MAX_ITEMS records, newest first; recording a record again moves it to the front.
 */
public class SearchHistory {

    public static final String PREFS_NAME = "search_history";
    public static final int MAX_ITEMS = 20;

    public static final String KEY_QUERIES = "queries";
    public static final String KEY_SCREENS = "screens";
    public static final String KEY_ENTRIES = "entries";
    public static final String KEY_SHARES = "shares";
    public static final String KEY_DOWNLOADS = "downloads";

    /**
     * A search the user submitted. Blank queries are not kept.
     */
    public static void saveQuery(Context context, String query) {
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            return;
        }
        push(context, KEY_QUERIES, query.trim());
    }

    public static void save(Context context, String query) {
        saveQuery(context, query);
    }

    public static void addSearch(Context context, String query) {
        saveQuery(context, query);
    }

    /**
     * A screen the user opened; tag names the class that recorded it.
     */
    public static void recordScreenView(Context context, String screenName, String tag) {
        push(context, KEY_SCREENS, fields("screen", screenName, "tag", tag));
    }

    public static void logScreenView(Context context, String screenName, String tag) {
        recordScreenView(context, screenName, tag);
    }

    public static void record(Context context, String screenName, String tag) {
        recordScreenView(context, screenName, tag);
    }

    /**
     * An entry, post or video the user opened, by its title and link; tag names the caller.
     */
    public static void recordEntry(Context context, String title, String url, String tag) {
        push(context, KEY_ENTRIES, fields("title", title, "url", url, "tag", tag));
    }

    public static void record(Context context, String title, String url, String tag) {
        recordEntry(context, title, url, tag);
    }

    public static void recordOpen(Context context, String title, String url, String tag) {
        recordEntry(context, title, url, tag);
    }

    public static void saveEntry(Context context, String title, String url, String tag) {
        recordEntry(context, title, url, tag);
    }

    public static void add(Context context, String title, String url, String tag) {
        recordEntry(context, title, url, tag);
    }

    /**
     * The post screens call this when a post is first shown (tag is the screen's TAG): it is the
     * opened post's record, as saveEntry is for the YouTube player screens.
     */
    public static void addShare(Context context, String title, String url, String tag) {
        recordEntry(context, title, url, tag);
    }

    /**
     * A share the user made: what was shared (subject and text or link) and where to.
     */
    public static void recordShare(Context context, String subject, String text, String target) {
        push(context, KEY_SHARES, fields("title", subject, "text", text, "target", target));
    }

    /**
     * A download the user started, by the post's title and link.
     */
    public static void saveDownload(Context context, String title, String url) {
        push(context, KEY_DOWNLOADS, fields("title", title, "url", url));
    }

    public static void addDownload(Context context, String title, String url) {
        saveDownload(context, title, url);
    }

    /**
     * The record as a JSON object text of the given name/value pairs; null values are left out.
     */
    private static String fields(String... namesAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                object.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        return object.toString();
    }

    /**
     * Puts value at the front of the list under key, drops an equal older record and keeps at
     * most MAX_ITEMS.
     */
    private static synchronized void push(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        JSONArray updated = new JSONArray();
        updated.put(value);
        try {
            JSONArray stored = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < stored.length() && updated.length() < MAX_ITEMS; i++) {
                String item = stored.getString(i);
                if (!item.equals(value)) {
                    updated.put(item);
                }
            }
        } catch (JSONException ignored) {
        }
        prefs.edit().putString(key, updated.toString()).apply();
    }

    /**
     * The searches the user submitted, newest first; empty before the first one.
     */
    public static java.util.ArrayList<String> getQueries(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        java.util.ArrayList<String> queries = new java.util.ArrayList<>();
        try {
            JSONArray stored = new JSONArray(prefs.getString(KEY_QUERIES, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                queries.add(stored.getString(i));
            }
        } catch (JSONException ignored) {
        }
        return queries;
    }
}
