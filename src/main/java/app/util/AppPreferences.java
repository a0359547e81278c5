/*
 * Wraps the app's default SharedPreferences file in static getter and setter pairs, each bound to
 * one fixed string key or to a key built by appending an int id to a fixed prefix. Each value
 * getter passes its own default, which is returned while the key is unset, and every setter writes
 * through apply(). The pairs share state only through that one file, so a getter sees whatever its
 * matching setter last stored, and the per-id keys keep separate values for each category, feed,
 * page or index. A few members add logic on top: one combines two flags, some negate a flag, some
 * fall back to another source or catch exceptions. Change listeners can also be attached to the
 * same file.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.caldatec.app.R;

import app.core.AppRemoteConfig;
import app.ui.share.AppTheme;

/**
 * Convenience class to access SharedPreferences
 */
public class AppPreferences {

    /**
     * Every accessor below goes through this method, so all keys live in the one default
     * preference file of the app's package. An Activity, Service or application Context all reach
     * that same file. The platform caches the instance per file within a process, so fetching it
     * again on each access does not reread storage.
     */
    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setNavigationSelectedItem(
            Context context, int navigationSelectedItemId) {
        // Stores the raw view id int. apply() puts the value into the in-memory map before
        // returning and writes it to disk in the background, so a getter called right after sees
        // the new value. A failed disk write is never reported to the caller; this holds for every
        // setter in the class.
        getPrefs(context)
                .edit()
                .putInt("navigation_selected_item", navigationSelectedItemId)
                .apply();
    }

    public static int getNavigationSelectedItem(Context context) {
        // Returns the id of nav_home while no selection has been saved, so callers always get a
        // usable menu id on a fresh install.
        return getPrefs(context).getInt("navigation_selected_item", R.id.nav_home);
    }

    public static void setHasConsent(Context context, boolean hasConsent) {
        getPrefs(context).edit().putBoolean("has_consent", hasConsent).apply();
    }

    public static boolean hasConsent(Context context) {
        // Defaults to true, as isSafeCountry below does, so both return true until a false is
        // stored; isAskForUserDataConsent, by contrast, defaults to false.
        return getPrefs(context).getBoolean("has_consent", true);
    }

    public static void setSafeCountry(Context context, boolean safeCountry) {
        getPrefs(context).edit().putBoolean("is_safe_country", safeCountry).apply();
    }

    public static boolean isSafeCountry(Context context) {
        return getPrefs(context).getBoolean("is_safe_country", true);
    }

    public static void setAskForUserDataConsent(
            Context context, boolean isAskForUserDataConsent) {
        getPrefs(context)
                .edit()
                .putBoolean("is_ask_for_user_data_consent", isAskForUserDataConsent)
                .apply();
    }

    public static boolean isAskForUserDataConsent(Context context) {
        // Returns false until setAskForUserDataConsent stores true.
        return getPrefs(context).getBoolean("is_ask_for_user_data_consent", false);
    }

    public static void setHasPremium(Context context, boolean hasPremium) {
        getPrefs(context).edit().putBoolean("has_premium", hasPremium).apply();
    }

    public static boolean hasPremiumAccess(Context context) {
        // Either of two flags grants access. has_subscription is read first, and when it is true
        // the OR short-circuits, so has_premium is not read. Example: subscription false and
        // premium true gives true; both false gives false. setHasPremium only changes the second
        // flag.
        return hasSubscription(context)
                || getPrefs(context).getBoolean("has_premium", false);
    }

    public static boolean hasSubscription(Context context) {
        // Reads only the subscription flag, default false; hasPremiumAccess is the check that also
        // counts has_premium.
        return getPrefs(context).getBoolean("has_subscription", false);
    }

    public static void setPopupAppRater(Context context, boolean popupAppRater) {
        getPrefs(context).edit().putBoolean("is_popup_app_rater", popupAppRater).apply();
    }

    public static boolean isPopupAppRater(Context context) {
        // Both popup flags, this one and isPopupAppNewUpdateDialog, default to true and read as
        // enabled until a false is stored. The separate flag read by isDisableAppRater defaults to
        // false.
        return getPrefs(context).getBoolean("is_popup_app_rater", true);
    }

    public static void setPopupAppNewUpdateDialog(
            Context context, boolean popupAppNewUpdateDialog) {
        getPrefs(context).edit()
                .putBoolean("is_popup_app_new_update_dialog", popupAppNewUpdateDialog)
                .apply();
    }

    public static boolean isPopupAppNewUpdateDialog(Context context) {
        return getPrefs(context).getBoolean("is_popup_app_new_update_dialog", true);
    }

    public static void setDisableAppRater(Context context, boolean disableAppRater) {
        getPrefs(context).edit().putBoolean("is_disable_app_rater", disableAppRater).apply();
    }

    public static boolean isDisableAppRater(Context context) {
        return getPrefs(context).getBoolean("is_disable_app_rater", false);
    }

    public static void setAppRaterLaunchCount(Context context, long launchCount) {
        // Stored as a long; the getter returns 0 before any count is saved, so a caller that
        // increments it starts from 0.
        getPrefs(context).edit().putLong("app_rater_launch_count", launchCount).apply();
    }

    public static long getAppRaterLaunchCount(Context context) {
        return getPrefs(context).getLong("app_rater_launch_count", 0);
    }

    public static void setAppRaterDateFirstLaunch(
            Context context, long dateFirstLaunch) {
        // Stored as a long with default 0, so reading 0 only tells that no date has been saved
        // yet.
        getPrefs(context).edit().putLong("app_rater_date_first_launch", dateFirstLaunch).apply();
    }

    public static long getAppRaterDateFirstLaunch(Context context) {
        return getPrefs(context).getLong("app_rater_date_first_launch", 0);
    }

    public static void setSavedMubRefreshed(Context context, boolean isSavedChapRefreshed) {
        // Six refreshed flags follow: saved and recent, each for mub, video and muv. Each has its
        // own key and defaults to false, so setSavedMubRefreshed changes what isSavedMubRefreshed
        // returns but not isRecentMubRefreshed.
        getPrefs(context).edit().putBoolean("is_saved_mub_refreshed", isSavedChapRefreshed).apply();
    }

    public static boolean isSavedMubRefreshed(Context context) {
        return getPrefs(context).getBoolean("is_saved_mub_refreshed", false);
    }


    public static void setSavedVideoRefreshed(Context context, boolean isSavedPomRefreshed) {
        getPrefs(context).edit().putBoolean("is_saved_video_refreshed", isSavedPomRefreshed).apply();
    }

    public static boolean isSavedVideoRefreshed(Context context) {
        return getPrefs(context).getBoolean("is_saved_video_refreshed", false);
    }

    public static void setSavedMuvRefreshed(Context context, boolean isSavedBookRefreshed) {
        getPrefs(context).edit().putBoolean("is_saved_muv_refreshed", isSavedBookRefreshed).apply();
    }

    public static boolean isSavedMuvRefreshed(Context context) {
        return getPrefs(context).getBoolean("is_saved_muv_refreshed", false);
    }


    public static void setRecentMubRefreshed(Context context, boolean isRecentChapRefreshed) {
        // Recent-list counterpart of setSavedMubRefreshed; it writes its own key, so saved and
        // recent states never overwrite each other.
        getPrefs(context).edit().putBoolean("is_recent_mub_refreshed", isRecentChapRefreshed).apply();
    }

    public static boolean isRecentMubRefreshed(Context context) {
        return getPrefs(context).getBoolean("is_recent_mub_refreshed", false);
    }


    public static void setRecentVideoRefreshed(Context context, boolean isRecentPomRefreshed) {
        getPrefs(context).edit().putBoolean("is_recent_video_refreshed", isRecentPomRefreshed).apply();
    }

    public static boolean isRecentVideoRefreshed(Context context) {
        return getPrefs(context).getBoolean("is_recent_video_refreshed", false);
    }

    public static void setRecentMuvRefreshed(Context context, boolean isRecentBookRefreshed) {
        getPrefs(context).edit().putBoolean("is_recent_muv_refreshed", isRecentBookRefreshed).apply();
    }

    public static boolean isRecentMuvRefreshed(Context context) {
        return getPrefs(context).getBoolean("is_recent_muv_refreshed", false);
    }

    public static void setToolbarClicked(Context context, boolean toolbar_clicked) {
        getPrefs(context).edit().putBoolean("toolbar_clicked", toolbar_clicked).apply();
    }

    public static boolean isToolbarClicked(Context context) {
        return getPrefs(context).getBoolean("toolbar_clicked", false);
    }

    public static void toggleToolbarClicked(Context context) {
        // Reads the current flag and stores its negation. Because apply() updates memory before
        // returning, two toggles in a row give the start value back, e.g. false, then true, then
        // false.
        setToolbarClicked(context, !isToolbarClicked(context));
    }

    public static void setGlobalRefresh(Context context, boolean isGlobalRefresh) {
        getPrefs(context).edit().putBoolean("global_refresh", isGlobalRefresh).apply();
    }

    public static boolean isGlobalRefresh(Context context) {
        return getPrefs(context).getBoolean("global_refresh", false);
    }

    public static void toggleGlobalRefresh(Context context) {
        // Same read-and-negate step as toggleToolbarClicked, on the global_refresh key, which
        // defaults to false.
        setGlobalRefresh(context, !isGlobalRefresh(context));
    }

    public static void setTemporaryHideBanner(Context context, boolean isTemporaryHideBanner) {
        getPrefs(context)
                .edit()
                .putBoolean("is_temporary_hide_banner", isTemporaryHideBanner)
                .apply();
    }

    public static boolean isTemporaryHideBanner(Context context) {
        // Returns false until setTemporaryHideBanner stores true.
        return getPrefs(context)
                .getBoolean("is_temporary_hide_banner", false);
    }

    public static void setYoutubeTermsAndPrivacy(Context context, boolean termsAndPrivacy) {
        getPrefs(context).edit().putBoolean("youtube_terms_and_privacy", termsAndPrivacy).apply();
    }

    public static boolean isYoutubeTermsAndPrivacy(Context context) {
        // Returns false until setYoutubeTermsAndPrivacy stores true.
        return getPrefs(context).getBoolean("youtube_terms_and_privacy", false);
    }

    public static void setEntryLayoutType(Context context, String layoutType) {
        getPrefs(context).edit().putString("entry_layout_type", layoutType).apply();
    }

    public static String getEntryLayoutType(Context context) {
        // Stored as a free-form string, so any value set earlier comes back unchanged; an unset
        // key returns "layout_type_compact".
        return getPrefs(context).getString("entry_layout_type", "layout_type_compact");
    }

    /**
     * The key is the prefix with the id appended, e.g. id 7 gives "current_list_position_cat7", so
     * each id keeps its own position. synchronized on a static method locks AppPreferences.class,
     * so this and the other synchronized setters run one at a time across threads; the getters are
     * not synchronized.
     */
    public static synchronized void setCurrentListPositionCatAt(Context context, int feedId, int position) {
        getPrefs(context)
                .edit()
                .putInt("current_list_position_cat" + feedId, position)
                .apply();
    }

    /**
     * The key is built exactly as in setCurrentListPositionCatAt, so the id passed here must be the
     * same id used when saving. An unsaved id returns position 0, the top of the list.
     */
    public static int getCurrentListPositionCatAt(Context context, int genId) {
        return getPrefs(context)
                .getInt("current_list_position_cat" + genId, 0);
    }

    /**
     * Uses the "current_list_position_feed" prefix, so a feed and a category with the same id,
     * e.g. 7, keep separate positions under "current_list_position_feed7" and
     * "current_list_position_cat7".
     */
    public static synchronized void setCurrentListPositionFeedAt(Context context, int feedId, int position) {
        getPrefs(context)
                .edit()
                .putInt("current_list_position_feed" + feedId, position)
                .apply();
    }

    public static int getCurrentListPositionFeedAt(Context context, int feedId) {
        // Returns 0 for a feed id that has no saved position, the same default as the category
        // positions.
        return getPrefs(context)
                .getInt("current_list_position_feed" + feedId, 0);
    }

    public static void setItemsStorageLimit(Context context, int itemsStorageLimit) {
        getPrefs(context).edit().putInt("items_storage_limit", itemsStorageLimit).apply();
    }

    public static int getItemsStorageLimit(Context context) {
        // Returns 500 until a limit is saved; the int is stored as given, with no range check
        // here, so 0 or a negative value comes back unchanged.
        return getPrefs(context).getInt("items_storage_limit", 500);
    }

    public static void setEntryDetailFontSize(Context context, String fontSize) {
        getPrefs(context).edit().putString("entry_detail_font_size", fontSize).apply();
    }

    public static String getEntryDetailFontSize(Context context) {
        // The size is kept as a string with default "2", so a caller that needs a number has to
        // parse it.
        return getPrefs(context).getString("entry_detail_font_size", "2");
    }

    public static void setModuleApiBaseUrl(Context context, String baseUrl) {
        getPrefs(context).edit().putString("module_api_base_url", baseUrl).apply();
    }

    public static String getModuleApiBaseUrl(Context context) {
        // Returns an empty string until a base URL is stored; getBlogEngine returns this same
        // value.
        return getPrefs(context).getString("module_api_base_url", "");
    }

    /*
     * The related-posts worker tells a post's module by its "engine": the module API base URL the
     * deep link or the notification stored for the post, compared with each module's Blogger
     * (engine) and WordPress (alternate engine) base URLs. Standard is the mub module's config,
     * lite the muv module's.
     */

    public static String getBlogEngine(Context context) {
        // Pure delegation, so setModuleApiBaseUrl is what changes the value this returns.
        return getModuleApiBaseUrl(context);
    }

    public static String getVideoEngine(Context context) {
        // The video pair follows the same split as the standard and lite pairs below: the
        // Blogger-named base URL is the engine and the WordPress-named one is the alternate.
        return getBloggerVideoApiBaseUrl(context);
    }

    public static String getVideoEngineAlt(Context context) {
        return getWpVideoApiBaseUrl(context);
    }

    public static String getStandardEngine(Context context) {
        return getBloggerMubApiBaseUrl(context);
    }

    public static String getStandardEngineAlt(Context context) {
        return getWpMubApiBaseUrl(context);
    }

    public static String getLiteEngine(Context context) {
        return getBloggerMuvApiBaseUrl(context);
    }

    public static String getLiteEngineAlt(Context context) {
        return getWpMuvApiBaseUrl(context);
    }

    public static void setWpMubApiBaseUrl(Context context, String baseUrl) {
        getPrefs(context).edit().putString("wp_mub_api_base_url", baseUrl).apply();
    }

    public static String getWpMubApiBaseUrl(Context context) {
        // Returns an empty string until setWpMubApiBaseUrl stores a URL; getStandardEngineAlt
        // returns this value.
        return getPrefs(context).getString("wp_mub_api_base_url", "");
    }

    /**
     * The key is the prefix plus the page id, e.g. page 3 gives "wp_mub_page_number3". The suffix
     * is a decimal int, so it can never equal "wp_mub_page_number_related" or
     * "wp_mub_page_number_search", which have their own methods. Unset page numbers read as 1,
     * unlike list positions, which start at 0.
     */
    public static synchronized void setWpMubPageNumberAt(Context context, int page, int pageNumber) {
        getPrefs(context).edit().putInt("wp_mub_page_number" + page, pageNumber).apply();
    }

    public static int getWpMubPageNumberAt(Context context, int page) {
        return getPrefs(context).getInt("wp_mub_page_number" + page, 1);
    }

    public static synchronized void setWpMubPageNumberRelated(Context context, int pageNumber) {
        getPrefs(context).edit().putInt("wp_mub_page_number_related", pageNumber).apply();
    }

    public static int getWpMubPageNumberRelated(Context context) {
        // Returns 1 until a related page number is stored.
        return getPrefs(context).getInt("wp_mub_page_number_related", 1);
    }

    public static synchronized void setWpMubPageNumberSearch(Context context, int pageNumber) {
        getPrefs(context).edit().putInt("wp_mub_page_number_search", pageNumber).apply();
    }

    public static int getWpMubPageNumberSearch(Context context) {
        // Returns 1 until a search page number is stored.
        return getPrefs(context).getInt("wp_mub_page_number_search", 1);
    }

    /**
     * Per-category loading flag with a key like "current_mub_page_loading4" for catId 4 and
     * default false. It is kept in the persistent file, so a true written here is still returned
     * after a process restart unless false is written.
     */
    public static boolean isCurrentMubPageLoadingAt(Context context, int catId) {
        return getPrefs(context)
                .getBoolean("current_mub_page_loading" + catId, false);
    }

    public static void setCurrentMubPageLoadingAt(Context context, int catId, boolean enabled) {
        getPrefs(context)
                .edit()
                .putBoolean("current_mub_page_loading" + catId, enabled)
                .apply();
    }

    public static void setWpMuvApiBaseUrl(Context context, String baseUrl) {
        getPrefs(context).edit().putString("wp_muv_api_base_url", baseUrl).apply();
    }

    public static String getWpMuvApiBaseUrl(Context context) {
        return getPrefs(context).getString("wp_muv_api_base_url", "");
    }

    /**
     * The muv page numbers mirror the mub ones under a "wp_muv_" prefix with the same default of
     * 1, so mub and muv keep separate counters for the same page id.
     */
    public static synchronized void setWpMuvPageNumberAt(Context context, int page, int pageNumber) {
        getPrefs(context).edit().putInt("wp_muv_page_number" + page, pageNumber).apply();
    }

    public static int getWpMuvPageNumberAt(Context context, int page) {
        return getPrefs(context).getInt("wp_muv_page_number" + page, 1);
    }

    public static synchronized void setWpMuvPageNumberRelated(Context context, int pageNumber) {
        getPrefs(context).edit().putInt("wp_muv_page_number_related", pageNumber).apply();
    }

    public static int getWpMuvPageNumberRelated(Context context) {
        return getPrefs(context).getInt("wp_muv_page_number_related", 1);
    }

    public static synchronized void setWpMuvPageNumberSearch(Context context, int pageNumber) {
        getPrefs(context).edit().putInt("wp_muv_page_number_search", pageNumber).apply();
    }

    public static int getWpMuvPageNumberSearch(Context context) {
        return getPrefs(context).getInt("wp_muv_page_number_search", 1);
    }

    /**
     * Same persistent per-category flag as isCurrentMubPageLoadingAt, under the muv prefix.
     */
    public static boolean isCurrentMuvPageLoadingAt(Context context, int catId) {
        return getPrefs(context)
                .getBoolean("current_muv_page_loading" + catId, false);
    }

    public static void setCurrentMuvPageLoadingAt(Context context, int catId, boolean enabled) {
        getPrefs(context)
                .edit()
                .putBoolean("current_muv_page_loading" + catId, enabled)
                .apply();
    }

    public static void setWpVideoApiBaseUrl(Context context, String baseUrl) {
        getPrefs(context).edit().putString("wp_video_api_base_url", baseUrl).apply();
    }

    public static String getWpVideoApiBaseUrl(Context context) {
        return getPrefs(context).getString("wp_video_api_base_url", "");
    }

    /**
     * The video page numbers mirror the mub and muv ones; only the prefix differs, so page 3 of
     * each module is stored under three different keys.
     */
    public static synchronized void setWpVideoPageNumberAt(Context context, int page, int pageNumber) {
        getPrefs(context).edit().putInt("wp_video_page_number" + page, pageNumber).apply();
    }

    public static int getWpVideoPageNumberAt(Context context, int page) {
        return getPrefs(context).getInt("wp_video_page_number" + page, 1);
    }

    public static synchronized void setWpVideoPageNumberRelated(Context context, int pageNumber) {
        getPrefs(context).edit().putInt("wp_video_page_number_related", pageNumber).apply();
    }

    public static int getWpVideoPageNumberRelated(Context context) {
        return getPrefs(context).getInt("wp_video_page_number_related", 1);
    }

    public static synchronized void setWpVideoPageNumberSearch(Context context, int pageNumber) {
        getPrefs(context).edit().putInt("wp_video_page_number_search", pageNumber).apply();
    }

    public static int getWpVideoPageNumberSearch(Context context) {
        return getPrefs(context).getInt("wp_video_page_number_search", 1);
    }

    /**
     * Same persistent per-category flag as isCurrentMubPageLoadingAt, under the video prefix.
     */
    public static boolean isCurrentVideoPageLoadingAt(Context context, int catId) {
        return getPrefs(context)
                .getBoolean("current_video_page_loading" + catId, false);
    }

    public static void setCurrentVideoPageLoadingAt(Context context, int catId, boolean enabled) {
        getPrefs(context)
                .edit()
                .putBoolean("current_video_page_loading" + catId, enabled)
                .apply();
    }

    /**
     * Each module's JSON version is a separate string key that returns an empty string until it is
     * set.
     */
    public static void setMubJsonVersion(Context context, String baseUrl) {
        getPrefs(context).edit().putString("module_mub_json_version", baseUrl).apply();
    }

    public static String getMubJsonVersion(Context context) {
        return getPrefs(context).getString("module_mub_json_version", "");
    }

    public static void setMuvJsonVersion(Context context, String baseUrl) {
        getPrefs(context).edit().putString("module_muv_json_version", baseUrl).apply();
    }

    public static String getMuvJsonVersion(Context context) {
        return getPrefs(context).getString("module_muv_json_version", "");
    }

    public static void setVideoJsonVersion(Context context, String baseUrl) {
        getPrefs(context).edit().putString("module_video_json_version", baseUrl).apply();
    }

    public static String getVideoJsonVersion(Context context) {
        return getPrefs(context).getString("module_video_json_version", "");
    }

    public static void setModuleFeedsJsonVersion(Context context, String baseUrl) {
        getPrefs(context).edit().putString("module_feeds_json_version", baseUrl).apply();
    }

    public static String getModuleFeedsJsonVersion(Context context) {
        return getPrefs(context).getString("module_feeds_json_version", "");
    }

    /**
     * Each of the six ad event setters here stores the given string under its own event key,
     * overwriting the previous value.
     */
    public static void setOnInterstitialAdLoaded(Context context, String script) {
        getPrefs(context).edit().putString("on_interstitial_ad_loaded", script).apply();
    }

    public static void setOnInterstitialAdOpened(Context context, String script) {
        getPrefs(context).edit().putString("on_interstitial_ad_opened", script).apply();
    }

    public static void setOnInterstitialAdClosed(Context context, String script) {
        getPrefs(context).edit().putString("on_interstitial_ad_closed", script).apply();
    }

    public static void setOnInterstitialAdFailed(Context context, String script) {
        getPrefs(context).edit().putString("on_interstitial_ad_failed", script).apply();
    }

    public static void setOnRewardedAdOpened(Context context, String script) {
        getPrefs(context).edit().putString("on_rewarded_ad_opened", script).apply();
    }

    public static void setOnRewardedAdClosed(Context context, String script) {
        getPrefs(context).edit().putString("on_rewarded_ad_closed", script).apply();
    }

    /**
     * The related token for mub reads back as an empty string until one is stored.
     */
    public static void setBloggerMubNextPageTokenRelated(Context context, String pageToken) {
        getPrefs(context).edit().putString("blogger_mub_next_page_token_related", pageToken).apply();
    }

    public static String getBloggerMubNextPageTokenRelated(Context context) {
        return getPrefs(context).getString("blogger_mub_next_page_token_related", "");
    }

    /**
     * Per-category key, e.g. catId 2 gives "blogger_mub_next_page_token2". An int suffix cannot
     * produce "_related" or "_search", so the three kinds of token stay apart.
     */
    public static void setBloggerMubNextPageTokenAt(Context context, int catId, String pageToken) {
        getPrefs(context).edit().putString("blogger_mub_next_page_token" + catId, pageToken).apply();
    }

    public static String getBloggerMubNextPageTokenAt(Context context, int catId) {
        return getPrefs(context).getString("blogger_mub_next_page_token" + catId, "");
    }

    public static void setBloggerMubNextPageTokenSearch(Context context, String pageToken) {
        getPrefs(context).edit().putString("blogger_mub_next_page_token_search", pageToken).apply();
    }

    public static String getBloggerMubNextPageTokenSearch(Context context) {
        return getPrefs(context).getString("blogger_mub_next_page_token_search", "");
    }

    public static void setBloggerMubApiBaseUrl(Context context, String baseUrl) {
        getPrefs(context).edit().putString("blogger_mub_api_base_url", baseUrl).apply();
    }

    public static String getBloggerMubApiBaseUrl(Context context) {
        // getStandardEngine returns this value; it is empty until a URL is stored.
        return getPrefs(context).getString("blogger_mub_api_base_url", "");
    }

    public static void setBloggerMuvNextPageTokenRelated(Context context, String pageToken) {
        getPrefs(context).edit().putString("blogger_muv_next_page_token_related", pageToken).apply();
    }

    public static String getBloggerMuvNextPageTokenRelated(Context context) {
        return getPrefs(context).getString("blogger_muv_next_page_token_related", "");
    }

    /**
     * Same per-category token scheme as the mub module, under the "blogger_muv_" prefix.
     */
    public static void setBloggerMuvNextPageTokenAt(Context context, int catId, String pageToken) {
        getPrefs(context).edit().putString("blogger_muv_next_page_token" + catId, pageToken).apply();
    }

    public static String getBloggerMuvNextPageTokenAt(Context context, int catId) {
        return getPrefs(context).getString("blogger_muv_next_page_token" + catId, "");
    }

    public static void setBloggerMuvNextPageTokenSearch(Context context, String pageToken) {
        getPrefs(context).edit().putString("blogger_muv_next_page_token_search", pageToken).apply();
    }

    public static String getBloggerMuvNextPageTokenSearch(Context context) {
        return getPrefs(context).getString("blogger_muv_next_page_token_search", "");
    }

    public static void setBloggerMuvApiBaseUrl(Context context, String baseUrl) {
        getPrefs(context).edit().putString("blogger_muv_api_base_url", baseUrl).apply();
    }

    public static String getBloggerMuvApiBaseUrl(Context context) {
        // getLiteEngine returns this value; it is empty until a URL is stored.
        return getPrefs(context).getString("blogger_muv_api_base_url", "");
    }

    public static void setBloggerVideoNextPageTokenRelated(Context context, String pageToken) {
        getPrefs(context).edit().putString("blogger_video_next_page_token_related", pageToken).apply();
    }

    public static String getBloggerVideoNextPageTokenRelated(Context context) {
        return getPrefs(context).getString("blogger_video_next_page_token_related", "");
    }

    /**
     * Same per-category token scheme again, under the "blogger_video_" prefix.
     */
    public static void setBloggerVideoNextPageTokenAt(Context context, int catId, String pageToken) {
        getPrefs(context).edit().putString("blogger_video_next_page_token" + catId, pageToken).apply();
    }

    public static String getBloggerVideoNextPageTokenAt(Context context, int catId) {
        return getPrefs(context).getString("blogger_video_next_page_token" + catId, "");
    }

    public static void setBloggerVideoNextPageTokenSearch(Context context, String pageToken) {
        getPrefs(context).edit().putString("blogger_video_next_page_token_search", pageToken).apply();
    }

    public static String getBloggerVideoNextPageTokenSearch(Context context) {
        return getPrefs(context).getString("blogger_video_next_page_token_search", "");
    }

    public static void setBloggerVideoApiBaseUrl(Context context, String baseUrl) {
        getPrefs(context).edit().putString("blogger_video_api_base_url", baseUrl).apply();
    }

    public static String getBloggerVideoApiBaseUrl(Context context) {
        // getVideoEngine returns this value; it is empty until a URL is stored.
        return getPrefs(context).getString("blogger_video_api_base_url", "");
    }

    /**
     * This page number and the token in setBloggerNextPageTokenRelated use keys without mub, muv
     * or video in them, so they are kept apart from each module's related values above.
     */
    public static synchronized void setWordpressPageNumberRelated(Context context, int pageNumber) {
        getPrefs(context).edit().putInt("wordpress_page_number_related", pageNumber).apply();
    }

    public static int getWordpressPageNumberRelated(Context context) {
        return getPrefs(context).getInt("wordpress_page_number_related", 1);
    }

    public static void setBloggerNextPageTokenRelated(Context context, String pageToken) {
        getPrefs(context).edit().putString("blogger_next_page_token_related", pageToken).apply();
    }

    public static String getBloggerNextPageTokenRelated(Context context) {
        return getPrefs(context).getString("blogger_next_page_token_related", "");
    }

    public static void setCategoryRefreshedAt(Context context, int catId, boolean categoryRefreshed) {
        // An underscore comes before the id, e.g. "is_category_refreshed_5". Category and feed
        // flags with the same id therefore never share a key.
        getPrefs(context).edit().putBoolean("is_category_refreshed_" + catId, categoryRefreshed).apply();
    }

    public static boolean isCategoryRefreshedAt(Context context, int catId) {
        return getPrefs(context).getBoolean("is_category_refreshed_" + catId, false);
    }

    public static void setFeedRefreshedAt(Context context, int feedId, boolean categoryRefreshed) {
        getPrefs(context).edit().putBoolean("is_feed_refreshed_" + feedId, categoryRefreshed).apply();
    }

    public static boolean isFeedRefreshedAt(Context context, int feedId) {
        return getPrefs(context).getBoolean("is_feed_refreshed_" + feedId, false);
    }

    public static void setOnesignalAppId(Context context, String onesignalAppId) {
        getPrefs(context).edit().putString("onesignal_app_id_x", onesignalAppId).apply();
    }

    /**
     * Once a value has been stored it is returned. While none is stored, the app id string
     * resource is the default. If getString throws, e.g. a ClassCastException when the key holds a
     * non-string, the catch returns the resource value instead.
     */
    public static String getOnesignalAppId(Context context) {
        try {
            return getPrefs(context).getString("onesignal_app_id_x", context.getString(R.string.onesignal_app_id));
        } catch (Exception e) {
            return context.getString(R.string.onesignal_app_id);
        }
    }

    public static void setAuthAccessToken(Context context, String accessToken) {
        getPrefs(context).edit().putString("auth_access_token", accessToken).apply();
    }

    public static String getAuthAccessToken(Context context) {
        // Returns an empty string until setAuthAccessToken stores a token.
        return getPrefs(context).getString("auth_access_token", "");
    }

    public static void setYoutubeSearching(Context context, boolean isYoutubeSearching) {
        getPrefs(context).edit().putBoolean("is_youtube_searching", isYoutubeSearching).apply();
    }

    public static boolean isYoutubeSearching(Context context) {
        return getPrefs(context).getBoolean("is_youtube_searching", false);
    }

    public static void setYoutubeSearchingAt(Context context, int index, boolean isYoutubeSearching) {
        // The indexed key is "is_youtube_searching" plus the index, e.g. index 0 gives
        // "is_youtube_searching0". That key differs from the unindexed one that isYoutubeSearching
        // reads.
        getPrefs(context).edit().putBoolean("is_youtube_searching" + index, isYoutubeSearching).apply();
    }

    public static boolean isYoutubeSearchingAt(Context context, int index) {
        return getPrefs(context).getBoolean("is_youtube_searching" + index, false);
    }

    public static void setMopubSdkInitialized(Context context, String baseUrl) {
        getPrefs(context).edit().putString("mopub_sdk_initialized", baseUrl).apply();
    }

    public static void setInitializeAdmob(Context context, boolean isInitializeAdmob) {
        getPrefs(context).edit().putBoolean("is_initialize_admob", isInitializeAdmob).apply();
    }

    public static boolean isInitializeAdmob(Context context) {
        // Any exception while reading, such as the key holding a non-boolean, yields false, the
        // same result as an unset key.
        try {
            return getPrefs(context).getBoolean("is_initialize_admob", false);
        } catch (Exception e) {
            return false;
        }
    }

    public static void setYoutubeKindsUpdated(Context context, boolean isYoutubeKindsUpdated) {
        getPrefs(context).edit().putBoolean("is_youtube_kinds_updated", isYoutubeKindsUpdated).apply();
    }

    public static boolean isYoutubeKindsUpdated(Context context) {
        // Returns false until setYoutubeKindsUpdated stores true.
        return getPrefs(context).getBoolean("is_youtube_kinds_updated", false);
    }

    /**
     * This class has no setters for the three notification flags; each returns true until
     * something writes false under the same key in the default preference file.
     */
    public static boolean isNewPostNotifications(Context context) {
        return getPrefs(context).getBoolean("new_post_notifications", true);
    }

    public static boolean isAppNotifications(Context context) {
        return getPrefs(context).getBoolean("app_notifications", true);
    }

    public static boolean isNewVideoNotifications(Context context) {
        return getPrefs(context).getBoolean("new_video_notifications", true);
    }

    public static void setYoutubeNextPageToken(Context context, String youtubeNextPageToken) {
        getPrefs(context).edit().putString("youtube_next_page_token", youtubeNextPageToken).apply();
    }

    public static String getYoutubeNextPageToken(Context context) {
        return getPrefs(context).getString("youtube_next_page_token", "");
    }

    /**
     * Same indexed-key scheme as setYoutubeSearchingAt, e.g. index 2 gives
     * "youtube_next_page_token2", apart from the unindexed token key.
     */
    public static void setYoutubeNextPageTokenAt(Context context, int index, String youtubeNextPageToken) {
        getPrefs(context).edit().putString("youtube_next_page_token" + index, youtubeNextPageToken).apply();
    }

    public static String getYoutubeNextPageTokenAt(Context context, int index) {
        return getPrefs(context).getString("youtube_next_page_token" + index, "");
    }

    public static void setThemeApp(Context context, AppTheme appTheme) {
        // Stores appTheme.name(), so a caller can map the string back with AppTheme.valueOf. A
        // null appTheme throws NullPointerException before anything is written.
        getPrefs(context).edit().putString("theme_app", appTheme.name()).apply();
    }

    public static String getThemeApp(Context context) {
        // Returns a string, not an AppTheme; before any theme is saved it returns
        // ThemeConstants.themeName.
        return getPrefs(context).getString("theme_app", ThemeConstants.themeName);
    }

    public static void setDefaultStreamQuality(Context context, String ststreamQuality) {
        getPrefs(context).edit().putString("default_stream_quality", ststreamQuality).apply();
    }

    public static String getDefaultStreamQuality(Context context) {
        // Returns an empty string until a quality has been stored.
        return getPrefs(context).getString("default_stream_quality", "");
    }

    public static void setIpApiJson(Context context, String json) {
        // Stores the JSON text as given, with no parsing here, so getIpApiJson returns exactly
        // that text, or an empty string when unset.
        getPrefs(context).edit().putString("ip_api_json", json).apply();
    }

    public static String getIpApiJson(Context context) {
        return getPrefs(context).getString("ip_api_json", "");
    }

    public static void setShowMuvTitle(Context context, boolean isShowMuvTitle) {
        getPrefs(context).edit().putBoolean("is_show_muv_title", isShowMuvTitle).apply();
    }

    public static boolean isShowMuvTitle(Context context) {
        // The default argument is evaluated on every call, so AppRemoteConfig.isShowMuvTitle()
        // runs even when a value is stored. Its result is used only while the key is unset; after
        // setShowMuvTitle, the stored value wins.
        return getPrefs(context).getBoolean("is_show_muv_title", AppRemoteConfig.isShowMuvTitle());
    }

    public static void setEnableMubModule(Context context, boolean enableMubModule) {
        getPrefs(context).edit().putBoolean("enable_mub_module", enableMubModule).apply();
    }

    public static boolean isEnableMubModule(Context context) {
        // The three module enable flags default to false, so each module reads as disabled until
        // its setter stores true.
        return getPrefs(context).getBoolean("enable_mub_module", false);
    }

    public static void setEnableMuvModule(Context context, boolean enableMuvModule) {
        getPrefs(context).edit().putBoolean("enable_muv_module", enableMuvModule).apply();
    }

    public static boolean isEnableMuvModule(Context context) {
        return getPrefs(context).getBoolean("enable_muv_module", false);
    }

    public static void setEnableVideoModule(Context context, boolean enableVideoModule) {
        getPrefs(context).edit().putBoolean("enable_video_module", enableVideoModule).apply();
    }

    public static boolean isEnableVideoModule(Context context) {
        return getPrefs(context).getBoolean("enable_video_module", false);
    }

    public static void registerPrefsListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener prefListener) {
        // Any exception is swallowed, so the caller cannot tell whether registration worked.
        // SharedPreferences holds listeners weakly, so the caller must keep its own strong
        // reference, such as a field, or the listener may be collected and stop getting calls.
        try {
            getPrefs(context).registerOnSharedPreferenceChangeListener(prefListener);
        } catch (Exception ignore) {
        }
    }

    public static void unregisterPrefsListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener prefListener) {
        try {
            // Pass the same listener instance that was registered; errors are ignored here, as in
            // registerPrefsListener.
            getPrefs(context).unregisterOnSharedPreferenceChangeListener(prefListener);
        } catch (Exception ignore) {
        }
    }
}
