/*
 * Keeps one JSON object of settings for the whole process and hands out its entries through typed
 * getters. fetchRemoteConfig, which CoreInitializer runs at start-up, fills that object once under
 * a class lock. It then mirrors a handful of its switches and ids into AppPreferences, where other
 * code reads them. Every getter reads through values() and then text, flag, optLong or optInt with
 * an empty default, so a missing key and a file not yet loaded give the same result. The only
 * shared state is the volatile values field, which is set in one place and never cleared.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import app.util.AppPreferences;
import app.util.AppUtils;

/**
 * The app's remote settings: ad networks and unit ids, API keys, service base URLs, switches and
 * JSON blobs. No remote service is reached: the values are the defaults file shipped with the app
 * (assets/remote_config_defaults.json), which fetchRemoteConfig loads once per process. Until then
 * every getter returns its type's empty value ("", false, 0).
 */
public class AppRemoteConfig {

    /**
     * Read by readDefaults through AppUtils.readAsset. If this name and the shipped asset drift
     * apart, the read or parse fails, the failure is swallowed, and every getter quietly returns
     * empty values.
     */
    public static final String DEFAULTS_ASSET = "remote_config_defaults.json";

    /**
     * Volatile so that a thread seeing a non-null reference also sees the fully built object. It
     * is written only inside the synchronized block, so once set it holds the same object until
     * the process ends.
     */
    private static volatile JSONObject values;

    /**
     * Loads the shipped values on the first call, then copies the ones the app keeps as
     * preferences (module switches, consent, AdMob start-up, OneSignal app id). Later calls keep
     * the loaded values and only copy them again. A missing or unreadable file leaves the empty
     * values in place.
     */
    public static void fetchRemoteConfig(Context context) {
        // Only the application context is handed on to the asset read and the preference writes.
        // The given context is used only when getApplicationContext returns null.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        // The outer check lets every call after the first skip the lock entirely.
        if (values == null) {
            synchronized (AppRemoteConfig.class) {
                // The inner check stops a second thread, which passed the outer check while the
                // first was still loading, from reading and parsing the file again.
                if (values == null) {
                    values = readDefaults(appContext);
                }
            }
        }
        // At this point the field is set, because readDefaults never returns null, so this is the
        // loaded object and not the empty fallback.
        final JSONObject config = values();
        // Each switch is written on every call, not only on the first. A key missing from the file
        // stores false over whatever was there before. optBoolean also accepts the strings "true"
        // and "false", so "enable_video_module": "true" stores true, while a number or any other
        // string stores false.
        AppPreferences.setEnableVideoModule(appContext, config.optBoolean("enable_video_module", false));
        AppPreferences.setEnableMubModule(appContext, config.optBoolean("enable_mub_module", false));
        AppPreferences.setEnableMuvModule(appContext, config.optBoolean("enable_muv_module", false));
        AppPreferences.setAskForUserDataConsent(appContext, config.optBoolean("is_ask_for_user_data_consent", false));
        AppPreferences.setInitializeAdmob(appContext, config.optBoolean("is_initialize_admob", false));
        // An empty id keeps the string resource as the OneSignal app id.
        final String onesignalAppId = config.optString("onesignal_app_id", "");
        // Unlike the switches above, an empty or missing id writes nothing, so an id stored by an
        // earlier call stays in place.
        if (!TextUtils.isEmpty(onesignalAppId)) {
            AppPreferences.setOnesignalAppId(appContext, onesignalAppId);
        }
    }

    /**
     * Any exception while reading or parsing yields an empty object. That includes text that is
     * not a JSON object, such as a top-level array. The method never returns null.
     */
    private static JSONObject readDefaults(Context context) {
        try {
            // Whatever readAsset returns must parse as one JSON object. A null or empty result
            // throws here and lands in the catch below.
            return new JSONObject(AppUtils.readAsset(context, DEFAULTS_ASSET));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * The volatile field is read once into a local, so the null check and the return use the same
     * reference.
     */
    private static JSONObject values() {
        JSONObject config = values;
        // A new empty object is built on each call and not cached. Getters called before loading
        // therefore see empty values, and they see the real ones as soon as the field is set.
        return config != null ? config : new JSONObject();
    }

    /**
     * A JSON object or array in the file comes back as its JSON text.
     */
    private static String text(String key) {
        // A number is returned in its text form, so 30 comes back as "30".
        return values().optString(key, "");
    }

    private static boolean flag(String key) {
        // A missing key, and any value other than a boolean or the strings "true"/"false", reads
        // as false.
        return values().optBoolean(key, false);
    }

    // Ad networks per placement ("admob", "facebook", "mopub", "appodeal")
    public static String getAdProvider() { return text("ad_provider"); }
    /**
     * An empty string comes back both when the key is absent and before fetchRemoteConfig has run;
     * the two cases look the same to callers.
     */
    public static String getBannerProvider() { return text("banner_provider"); }
    public static String getDefaultBannerAdsEntryDetail() { return text("default_banner_ads_entry_detail"); }
    public static String getDefaultBannerAdsEntryDetailTop() { return text("default_banner_ads_entry_detail_top"); }
    public static String getDefaultBannerAdsFullscreenFeeds() { return text("default_banner_ads_fullscreen_feeds"); }
    public static String getDefaultBannerAdsFullscreenPost() { return text("default_banner_ads_fullscreen_post"); }
    public static String getDefaultBannerAdsFullscreenYt() { return text("default_banner_ads_fullscreen_yt"); }
    public static String getDefaultBannerAdsMainActivity() { return text("default_banner_ads_main_activity"); }
    public static String getDefaultBannerAdsMainActivityTop() { return text("default_banner_ads_main_activity_top"); }
    public static String getDefaultBannerAdsPostDetail() { return text("default_banner_ads_post_detail"); }
    public static String getDefaultBannerAdsPostDetailYt() { return text("default_banner_ads_post_detail_yt"); }
    public static String getDefaultBannerAdsRectanglePostDetail() { return text("default_banner_ads_rectangle_post_detail"); }
    public static String getDefaultBannerAdsRectanglePostDetailYt() { return text("default_banner_ads_rectangle_post_detail_yt"); }
    public static String getDefaultBannerAdsWebview() { return text("default_banner_ads_webview"); }
    public static String getDefaultBannerAdsWebviewFullscreen() { return text("default_banner_ads_webview_fullscreen"); }
    public static String getDefaultBannerAdsWebviewTop() { return text("default_banner_ads_webview_top"); }
    public static String getDefaultInterstitialAdsEntryDetail() { return text("default_interstitial_ads_entry_detail"); }
    public static String getDefaultInterstitialAdsMainActivity() { return text("default_interstitial_ads_main_activity"); }
    public static String getDefaultInterstitialAdsWebview() { return text("default_interstitial_ads_webview"); }
    public static String getDefaultInterstitialAdsYoutubePlayer() { return text("default_interstitial_ads_youtube_player"); }
    public static String getDefaultRewardedAdTypePremium() { return text("default_rewarded_ad_type_premium"); }
    public static String getDefaultRewardedAdsPremium() { return text("default_rewarded_ads_premium"); }
    public static String getExoBannerProvider() { return text("exo_banner_provider"); }

    // AdMob unit ids
    public static String getAdmobBannerIdEntryDetail() { return text("admob_banner_id_entry_detail"); }
    /**
     * Unit ids are passed through as stored, with no check of their format.
     */
    public static String getAdmobBannerIdEntryDetailTop() { return text("admob_banner_id_entry_detail_top"); }
    public static String getAdmobBannerIdFullscreen() { return text("admob_banner_id_fullscreen"); }
    public static String getAdmobBannerIdMainActivity() { return text("admob_banner_id_main_activity"); }
    public static String getAdmobBannerIdMainActivityTop() { return text("admob_banner_id_main_activity_top"); }
    public static String getAdmobBannerIdPostDetail() { return text("admob_banner_id_post_detail"); }
    public static String getAdmobBannerIdRectangleEntryDetail() { return text("admob_banner_id_rectangle_entry_detail"); }
    public static String getAdmobBannerIdRectanglePostDetail() { return text("admob_banner_id_rectangle_post_detail"); }
    public static String getAdmobBannerIdWebview() { return text("admob_banner_id_webview"); }
    public static String getAdmobInterstitialIdEntryDetail() { return text("admob_interstitial_id_entry_detail"); }
    public static String getAdmobInterstitialIdMainActivity() { return text("admob_interstitial_id_main_activity"); }
    public static String getAdmobInterstitialIdWebview() { return text("admob_interstitial_id_webview"); }
    public static String getAdmobInterstitialIdYoutube() { return text("admob_interstitial_id_youtube"); }
    public static String getAdmobRewardedIdPremium() { return text("admob_rewarded_id_premium"); }
    public static String getAdmobRewardedInterstitialIdPremium() { return text("admob_rewarded_interstitial_id_premium"); }

    // Facebook Audience Network placement ids
    public static String getFacebookBannerIdEntryDetail() { return text("facebook_banner_id_entry_detail"); }
    public static String getFacebookBannerIdEntryDetailTop() { return text("facebook_banner_id_entry_detail_top"); }
    public static String getFacebookBannerIdFullscreen() { return text("facebook_banner_id_fullscreen"); }
    public static String getFacebookBannerIdMainActivity() { return text("facebook_banner_id_main_activity"); }
    public static String getFacebookBannerIdMainActivityTop() { return text("facebook_banner_id_main_activity_top"); }
    public static String getFacebookBannerIdPostDetail() { return text("facebook_banner_id_post_detail"); }
    public static String getFacebookBannerIdRectangleEntryDetail() { return text("facebook_banner_id_rectangle_entry_detail"); }
    public static String getFacebookBannerIdRectanglePostDetail() { return text("facebook_banner_id_rectangle_post_detail"); }
    public static String getFacebookBannerIdWebview() { return text("facebook_banner_id_webview"); }
    public static String getFacebookInterstitialIdEntryDetail() { return text("facebook_interstitial_id_entry_detail"); }
    public static String getFacebookInterstitialIdMainActivity() { return text("facebook_interstitial_id_main_activity"); }
    public static String getFacebookInterstitialIdWebview() { return text("facebook_interstitial_id_webview"); }
    public static String getFacebookInterstitialIdYoutube() { return text("facebook_interstitial_id_youtube"); }

    // MoPub unit ids
    public static String getMopubBannerIdEntryDetail() { return text("mopub_banner_id_entry_detail"); }
    public static String getMopubBannerIdEntryDetailTop() { return text("mopub_banner_id_entry_detail_top"); }
    public static String getMopubBannerIdFullscreen() { return text("mopub_banner_id_fullscreen"); }
    public static String getMopubBannerIdMainActivity() { return text("mopub_banner_id_main_activity"); }
    public static String getMopubBannerIdMainActivityTop() { return text("mopub_banner_id_main_activity_top"); }
    public static String getMopubBannerIdPostDetail() { return text("mopub_banner_id_post_detail"); }
    public static String getMopubBannerIdRectangleEntryDetail() { return text("mopub_banner_id_rectangle_entry_detail"); }
    public static String getMopubBannerIdRectanglePostDetail() { return text("mopub_banner_id_rectangle_post_detail"); }
    public static String getMopubBannerIdWebview() { return text("mopub_banner_id_webview"); }
    public static String getMopubInterstitialIdEntryDetail() { return text("mopub_interstitial_id_entry_detail"); }
    public static String getMopubInterstitialIdMainActivity() { return text("mopub_interstitial_id_main_activity"); }
    public static String getMopubInterstitialIdWebview() { return text("mopub_interstitial_id_webview"); }
    public static String getMopubInterstitialIdYoutube() { return text("mopub_interstitial_id_youtube"); }
    public static String getMopubNativeIdEntryGrid() { return text("mopub_native_id_entry_grid"); }
    public static String getMopubNativeIdEntryList() { return text("mopub_native_id_entry_list"); }
    public static String getMopubNativeIdPostDetail() { return text("mopub_native_id_post_detail"); }
    public static String getMopubNativeIdPostGrid() { return text("mopub_native_id_post_grid"); }
    public static String getMopubNativeIdPostList() { return text("mopub_native_id_post_list"); }
    public static String getMopubRewardedIdPremium() { return text("mopub_rewarded_id_premium"); }

    // API keys
    public static String getApiAndroidDeveloperKey() { return text("api_android_developer_key"); }
    /**
     * Keys come straight from the shipped asset, so changing one means changing that file.
     */
    public static String getApiKey() { return text("api_key"); }
    public static String getBloggerApiKey() { return text("blogger_api_key"); }
    public static String getBloggerMubApiKey() { return text("blogger_mub_api_key"); }
    public static String getBloggerMuvApiKey() { return text("blogger_muv_api_key"); }
    public static String getBloggerVideoApiKey() { return text("blogger_video_api_key"); }
    public static String getLiteApiKey() { return text("lite_api_key"); }
    public static String getVideoApiKey() { return text("video_api_key"); }

    // Base URLs and URL templates of the services the app reads
    public static String getBloggerBaseUrl() { return text("blogger_base_url"); }
    /**
     * URLs and templates are returned unchanged; nothing here joins paths or checks them.
     */
    public static String getBloggerJsonApiVersion() { return text("blogger_json_api_version"); }
    public static String getImdbUrl() { return text("imdb_url"); }
    public static String getIpApiJsonUrl() { return text("ip_api_json_url"); }
    public static String getMenuHeaderImageUrl() { return text("menu_header_image_url"); }
    public static String getWebviewCustomBaseUrl() { return text("webview_custom_base_url"); }
    public static String getWebviewUrlsToOverrideJson() { return text("webview_urls_to_override_json"); }
    public static String getYoutubeBaseUrl() { return text("youtube_base_url"); }

    // JSON settings, read by the callers with Gson
    /**
     * Article scraping per feed: {"items": [{"url", "is_enabled", "css_query", "remove_css_query",
     * "num_entries"}]}, read by AppUtils.getFeedOptions.
     */
    public static String getFeedOptionsJson() { return text("feed_options_json"); }
    /**
     * Like getFeedOptionsJson, these return the JSON text itself and leave parsing to the caller.
     * A missing key gives "", which is not valid JSON.
     */
    public static String getFlussonicJson() { return text("flussonic_json"); }
    public static String getImageSrcContainsJson() { return text("image_src_contains_json"); }
    public static String getImageSrcEndsWithJson() { return text("image_src_ends_with_json"); }
    public static String getNewUpdateDialogJson() { return text("new_update_dialog_json"); }
    public static String getPremiumDialogJson() { return text("premium_dialog_json"); }
    public static String getUnsafeWordsJson() { return text("unsafe_words_json"); }

    // Native ads, shown only to users without a subscription
    public static boolean isShowNativeEntryList(Context context) { return flag("show_native_entry_list") && !AppPreferences.hasSubscription(context); }
    public static boolean isShowNativePostDetail(Context context) { return flag("show_native_post_detail") && !AppPreferences.hasSubscription(context); }
    public static boolean isShowNativePostDetailYt(Context context) { return flag("show_native_post_detail_yt") && !AppPreferences.hasSubscription(context); }
    public static boolean isShowNativePostList(Context context) { return flag("show_native_post_list") && !AppPreferences.hasSubscription(context); }
    public static boolean isShowNativePostListYt(Context context) { return flag("show_native_post_list_yt") && !AppPreferences.hasSubscription(context); }

    // Other values
    public static String getContactEmail() { return text("contact_email"); }
    public static String getContactEmailMuv() { return text("contact_email_muv"); }
    /**
     * optLong takes a number or a numeric string and drops any fraction, so 1500.7 or "1500.7"
     * gives 1500. A missing key, or text that is not a number, gives 0.
     */
    public static long getFooterDelayMillis() { return values().optLong("footer_delay_millis", 0L); }
    /**
     * optInt follows the same rules as optLong and gives 0 when the key is absent.
     */
    public static int getNumCountToScrollToTop() { return values().optInt("num_count_to_scroll_to_top", 0); }
    public static String getPackageName() { return text("package_name"); }
    /**
     * The value is a count of days; 0 comes back when the key is absent.
     */
    public static long getRecentWatchedExpireDays() { return values().optLong("recent_watched_expire_days", 0L); }

    // Switches
    public static boolean isAllowVpOffscreenPageLimit() { return flag("allow_vp_offscreen_page_limit"); }
    public static boolean isCheckRtl() { return flag("check_rtl"); }
    public static boolean isContentCentered() { return flag("content_centered"); }
    public static boolean isContentImgShadowed() { return flag("content_img_shadowed"); }
    public static boolean isEnableLayoutToggle() { return flag("enable_layout_toggle"); }
    public static boolean isMediaRequireUserGesture() { return flag("media_require_user_gesture"); }
    public static boolean isOpenInExternalApp() { return flag("open_in_external_app"); }
    public static boolean isOpenInNativeApps() { return flag("open_in_native_apps"); }
    public static boolean isReduceVpDragSensitivity() { return flag("reduce_vp_drag_sensitivity"); }
    public static boolean isShowDateModules() { return flag("show_date_modules"); }
    public static boolean isShowDownloadButton() { return flag("show_download_button"); }
    public static boolean isShowFeedCategoriesTabLayout() { return flag("show_feed_categories_tab_layout"); }
    public static boolean isShowFeedSearchButton() { return flag("show_feed_search_button"); }
    public static boolean isShowFeedTitle() { return flag("show_feed_title"); }
    public static boolean isShowFullscreenBanner() { return flag("show_fullscreen_banner"); }
    public static boolean isShowFullscreenButton() { return flag("show_fullscreen_button"); }
    public static boolean isShowInterstitialMainActivity() { return flag("show_interstitial_main_activity"); }
    public static boolean isShowInterstitialModules() { return flag("show_interstitial_modules"); }
    public static boolean isShowInterstitialOnceMainActivity() { return flag("show_interstitial_once_main_activity"); }
    public static boolean isShowInterstitialYoutubeModule() { return flag("show_interstitial_youtube_module"); }
    public static boolean isShowMuvTitle() { return flag("show_muv_title"); }
    public static boolean isShowNativesEntryListCategories() { return flag("show_natives_entry_list_categories"); }
    public static boolean isShowPlayButton() { return flag("show_play_button"); }
    public static boolean isShowPlayButtonYoutube() { return flag("show_play_button_youtube"); }
    public static boolean isSingleEntryDetailLayout() { return flag("single_entry_detail_layout"); }
    public static boolean isUseCustomWebview() { return flag("use_custom_webview"); }
    public static boolean isVisitWebsite() { return flag("visit_website"); }
}
