/*
 * Turns JSON configuration strings into feed, category and subscription rows, with Gson reading
 * one config shape per parser. parseCategories inserts a database row for each configured category
 * and returns Feed objects tagged with the new category ids, without inserting those feeds.
 * parseBlogs, parseFeeds and parseYoutubeSubscriptions read the v1, lite and v2 configs and keep
 * only enabled entries. Each also stores its base URL in AppPreferences and, for WordPress, resets
 * the matching client so its cached Retrofit is rebuilt against the new URL on next use. Those
 * three catch any Exception and return the items built so far.
 */
package app.cache;

import android.content.Context;
import android.text.TextUtils;

import app.net.api.posts.WordPressFeedClient;
import wordpress.site.WordPressSiteClient;
import wordpress.tag.WordPressTagClient;
import app.cache.model.category.Feed;
import app.cache.model.category.PageState;
import app.cache.feed.FeedItemBadge;
import app.cache.feed.FeedItemLink;
import app.cache.feed.FeedItemStats;
import app.model.config.lite.AppConfigLite;
import app.model.config.lite.CategoryFilterLite;
import app.model.config.v1.AppConfig;
import app.model.config.v1.CategoryFilter;
import app.model.config.v2.CategoryFilterV2;
import app.model.config.v2.KindItem;
import app.model.config.v2.ModuleConfig;
import app.model.config.v2.ModuleSubmodules;
import app.model.config.v2.VideoModuleConfig;
import app.model.config.v2.YoutubeModuleConfig;
import app.remote.feed.FeedCategory;
import app.remote.feed.FeedDefaults;
import app.remote.feed.FeedSettings;
import app.util.AppPreferences;
import com.caldatec.app.db.AppDatabase;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ContentListParser {

    /**
     * Only the first entry of defaultsFeeds is read. Nothing here catches, so a missing or empty
     * defaultsFeeds, or null categories, throws out of this method. Categories are inserted in
     * config order, and each returned Feed carries the id that insertCategory returned for its
     * category, narrowed to int.
     */
    public static List<Feed> parseCategories(AppDatabase db, String jsonConfig) {
        List<Feed> feeds = new ArrayList<Feed>();

        FeedDefaults dao = new Gson().fromJson(jsonConfig, FeedDefaults.class);
        List<FeedCategory> categories = dao.defaultsFeeds.get(0).categories;

        for (int i = 0; i < categories.size(); i++) {
            FeedCategory categoryConfig = categories.get(i);
            PageState category = new PageState();
            category.title = categoryConfig.title;
            category.isExpanded = categoryConfig.isExpanded ? 1 : 0;
            // orderNum holds the category's position. The first category gets -1000000 instead of 0,
            // far below every later position (1, 2, ...).
            category.orderNum = i;
            if (i == 0) category.orderNum = -1000000;

            int categoryId = (int) db.getFeedDao().insertCategory(category);

            // The first category also gets a fixed DeepLink feed, placed before its configured
            // feeds, with maxResults 0 and every flag set to 0.
            if (i == 0) {
                Feed dl = new Feed();
                dl.categoryId = categoryId;
                dl.title = "DeepLink";
                dl.feedUrl = "https://deeplink.co2.fake";
                dl.siteUrl = "https://deeplink.co2.fake";
                dl.googleBlogId = "";
                dl.orderBy = "date";
                dl.maxResults = 0;
                dl.isJson = 0;
                dl.isFetch = 0;
                dl.isNotify = 0;
                dl.isSearch = 0;
                dl.isShowInHome = 0;
                dl.isVisitWebsite = 0;
                feeds.add(dl);
            }

            for (int j = 0; j < categoryConfig.feeds.size(); j++) {
                FeedSettings feedConfig = categoryConfig.feeds.get(j);
                Feed u = new Feed();
                u.categoryId = categoryId;
                u.title = feedConfig.name;
                u.feedUrl = feedConfig.url;
                u.siteUrl = feedConfig.web;
                u.googleBlogId = feedConfig.googleBlogId;
                u.orderBy = feedConfig.orderBy;
                // Counts under 3 become 5: a configured 0 or 2 gives 5, while 3 stays 3 and 20
                // stays 20.
                u.maxResults = feedConfig.maxResults < 3 ? 5 : feedConfig.maxResults;
                // Booleans map to 1 or 0 because the Feed flags are integers.
                u.isJson = feedConfig.isJson ? 1 : 0;
                u.isFetch = feedConfig.isFetch ? 1 : 0;
                u.isNotify = feedConfig.isNotify ? 1 : 0;
                u.isSearch = feedConfig.isSearch ? 1 : 0;
                u.isShowInHome = feedConfig.isShowInHome ? 1 : 0;
                u.isVisitWebsite = feedConfig.isVisitWeb ? 1 : 0;

                feeds.add(u);
            }
        }

        return feeds;
    }

    /**
     * Each enabled category becomes one FeedItemStats whose url is the config's base URL, not a
     * per-category address. A null url, a null googleBlogId with a non-blank url, or null
     * categories throws into the catch before any item is added, so the result is empty.
     */
    public static List<FeedItemStats> parseBlogs(Context context, String jsonConfig) {
        List<FeedItemStats> items = new ArrayList<FeedItemStats>();

        try {
            AppConfig dao = new Gson().fromJson(jsonConfig, AppConfig.class);

            String baseUrl = dao.url;
            String blogId = dao.googleBlogId;
            // Blogger mode needs both a non-blank url and a non-blank blog id. With the url alone,
            // the else branch below treats the config as a WordPress site.
            boolean hasGoogleBlogId = !TextUtils.isEmpty(baseUrl.trim()) && !TextUtils.isEmpty(blogId.trim());

            // hasGoogleBlogId already implies a non-blank url, so this test reduces to a non-blank
            // url plus at least one category, enabled or not.
            if ((hasGoogleBlogId || !TextUtils.isEmpty(baseUrl.trim())) && !(dao.categories.isEmpty())) {
                for (int i = 0; i < dao.categories.size(); i++) {
                    CategoryFilter categoryConfig = dao.categories.get(i);

                    if (categoryConfig.isEnabled) {
                        FeedItemStats item = new FeedItemStats();
                        item.uniqueId = categoryConfig.categoryId;
                        item.title = categoryConfig.title;
                        item.url = baseUrl;
                        item.orderBy = categoryConfig.orderBy;
                        item.orderNum = categoryConfig.displayOrder;
                        item.isLinear = categoryConfig.isLinear ? 1 : 0;
                        items.add(item);
                    }
                }
                // The preference is written even if every category was disabled and the list is
                // empty. For WordPress, the site client is dropped only when the URL changes, so
                // the next getSiteService builds Retrofit with the newly stored URL, while an
                // unchanged URL keeps the existing instance.
                if (hasGoogleBlogId) {
                    if (!baseUrl.equals(AppPreferences.getBloggerMubApiBaseUrl(context)))
                        AppPreferences.setBloggerMubApiBaseUrl(context, baseUrl);
                } else {
                    if (!baseUrl.equals(AppPreferences.getWpMubApiBaseUrl(context))) {
                        WordPressSiteClient.resetService();
                        AppPreferences.setWpMubApiBaseUrl(context, baseUrl);
                    }
                }
            }
        } catch (Exception e) {
        }

        return items;
    }

    /**
     * Works like parseBlogs on the lite config, without isLinear. It stores into the Muv
     * preferences and resets WordPressTagClient.
     */
    public static List<FeedItemBadge> parseFeeds(Context context, String jsonConfig) {
        List<FeedItemBadge> items = new ArrayList<FeedItemBadge>();

        try {
            AppConfigLite dao = new Gson().fromJson(jsonConfig, AppConfigLite.class);

            String baseUrl = dao.url;
            String blogId = dao.googleBlogId;
            // Same mode test as parseBlogs: a non-blank url plus a non-blank blog id selects the
            // Blogger Muv preference, and a url alone selects the WordPress Muv one.
            boolean hasGoogleBlogId = !TextUtils.isEmpty(baseUrl.trim()) && !TextUtils.isEmpty(blogId.trim());

            if ((hasGoogleBlogId || !TextUtils.isEmpty(baseUrl.trim())) && !(dao.categories.isEmpty())) {
                for (int i = 0; i < dao.categories.size(); i++) {
                    CategoryFilterLite categoryConfig = dao.categories.get(i);

                    if (categoryConfig.isEnabled) {
                        FeedItemBadge item = new FeedItemBadge();
                        item.uniqueId = categoryConfig.categoryId;
                        item.title = categoryConfig.title;
                        item.url = baseUrl;
                        item.orderBy = categoryConfig.orderBy;
                        item.orderNum = categoryConfig.displayOrder;
                        items.add(item);
                    }
                }

                // Resetting WordPressTagClient makes its next getTagService call read the Muv URL
                // stored just after.
                if (hasGoogleBlogId) {
                    if (!baseUrl.equals(AppPreferences.getBloggerMuvApiBaseUrl(context)))
                        AppPreferences.setBloggerMuvApiBaseUrl(context, baseUrl);
                } else {
                    if (!baseUrl.equals(AppPreferences.getWpMuvApiBaseUrl(context))) {
                        WordPressTagClient.resetService();
                        AppPreferences.setWpMuvApiBaseUrl(context, baseUrl);
                    }
                }
            }
        } catch (Exception e) {
        }

        return items;
    }

    /**
     * Builds one list for two submodules: enabled video categories tagged sub_module_video, then
     * enabled YouTube kinds tagged sub_module_youtube. The inner try catches a failure in the
     * video part, so YouTube kinds are still read. A failure in the YouTube part ends the method
     * with the video items already collected. A null module makes both parts throw and yields an
     * empty list.
     */
    public static List<FeedItemLink> parseYoutubeSubscriptions(Context context, AppDatabase db, String jsonConfig) {
        List<FeedItemLink> items = new ArrayList<FeedItemLink>();

        try {
            ModuleConfig dao = new Gson().fromJson(jsonConfig, ModuleConfig.class);

            ModuleSubmodules submodules = dao.module;
            try {
                VideoModuleConfig videoSubmoduleConfig = submodules.videoSubmodule;

                if (videoSubmoduleConfig != null) {
                    // deleteByName runs whenever the video submodule object is present, before the
                    // url checks, even when a blank url means no items follow.
                    db.getRecentWatchedDao().deleteByName("sub_module_video");
                    String baseUrl = videoSubmoduleConfig.url;
                    String blogId = videoSubmoduleConfig.googleBlogId;
                    boolean hasGoogleBlogId = !TextUtils.isEmpty(baseUrl.trim()) && !TextUtils.isEmpty(blogId.trim());

                    if ((hasGoogleBlogId || !TextUtils.isEmpty(baseUrl.trim())) && !(videoSubmoduleConfig.categories.isEmpty())) {
                        for (int i = 0; i < videoSubmoduleConfig.categories.size(); i++) {
                            CategoryFilterV2 categoryConfig = videoSubmoduleConfig.categories.get(i);

                            if (categoryConfig.isEnabled) {
                                FeedItemLink item = new FeedItemLink();
                                item.uniqueId = categoryConfig.categoryId;
                                item.title = categoryConfig.title;
                                item.url = baseUrl;
                                item.orderBy = categoryConfig.orderBy;
                                item.orderNum = categoryConfig.displayOrder;
                                item.subModuleId = "sub_module_video";
                                items.add(item);
                            }
                        }

                        // The video base URL goes to the Blogger or the WordPress video
                        // preference. Only a changed WordPress URL resets WordPressFeedClient,
                        // whose getFeedService reads that preference.
                        if (hasGoogleBlogId) {
                            if (!baseUrl.equals(AppPreferences.getBloggerVideoApiBaseUrl(context)))
                                AppPreferences.setBloggerVideoApiBaseUrl(context, baseUrl);
                        } else {
                            if (!baseUrl.equals(AppPreferences.getWpVideoApiBaseUrl(context))) {
                                WordPressFeedClient.resetService();
                                AppPreferences.setWpVideoApiBaseUrl(context, baseUrl);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

            YoutubeModuleConfig youtubeSubmoduleConfig = submodules.youtubeSubmodule;
            if (youtubeSubmoduleConfig != null) {
                // As with video, deleteByName runs whenever this submodule exists, even when the
                // kinds list is empty.
                db.getRecentWatchedDao().deleteByName("sub_module_youtube");
                if (!youtubeSubmoduleConfig.kinds.isEmpty()) {
                    for (int i = 0; i < youtubeSubmoduleConfig.kinds.size(); i++) {
                        KindItem entry = youtubeSubmoduleConfig.kinds.get(i);

                        if (entry.isEnabled) {
                            // Youtube channel ids start with this prefix
                            final String channelPrefix = "UC";
                            // The check is case-sensitive: "UCxyz" gives isChannel 1, while
                            // "ucxyz" or "PLxyz" gives 0. A null kindId throws, which drops this
                            // kind and every later one.
                            final boolean isKindChannel = entry.kindId.startsWith(channelPrefix);

                            // YouTube items set no url or orderBy, only the id, title, order,
                            // submodule tag and channel flag.
                            FeedItemLink item = new FeedItemLink();
                            item.uniqueId = entry.kindId;
                            item.title = entry.title;
                            item.orderNum = entry.displayOrder;
                            item.subModuleId = "sub_module_youtube";
                            item.isChannel = isKindChannel ? 1 : 0;
                            items.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return items;
    }
}
