/*
 * Plays a post in a player activity and shows related posts beneath it, with a favorite button and
 * a bottom banner. When the related-posts fragment calls openPost, the current playback state is
 * torn down and rebuilt from the new bundle in place. Favorite toggling and icon refresh read and
 * write the repository on the disk executor, then post the icon change to the UI thread. A
 * shared-preferences listener, registered in onCreate and removed in onDestroy, hides or restores
 * the banner when the temporary-hide flag changes.
 */
package com.caldatec.app.ui.activities.modules.muv;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.core.AppRemoteConfig;
import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import app.cache.CacheRepository;
import app.cache.feed.filter.FilterByDate;
import com.caldatec.app.ui.activities.modules.BasePlayerExoActivity;
import app.muv.search.RelatedPostsFragment;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class MuvPostDetailExoActivity extends BasePlayerExoActivity implements RelatedPostsFragment.PostOpenListener {
    public static final String TAG = MuvPostDetailExoActivity.class.getSimpleName();

    /**
     * Kept in a field so the same instance can be unregistered in onDestroy. SharedPreferences
     * holds listeners weakly, so this reference also keeps the listener alive.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = (sharedPreferences, key) -> onPreferenceChanged(sharedPreferences, key);

    /**
     * Runs on the disk executor and looks the post up by its "post_id". If a record exists it is
     * deleted; otherwise a new record is built from the bundle and inserted, so each call flips
     * the favorite state. If any step throws, the exception is swallowed and the icon is not
     * refreshed.
     */
    private void toggleFavorite(Bundle args) {
        try {
            CacheRepository repository = ((MyApplication) getApplicationContext()).getRepository();
            String c_href = args.getString("post_id");
            FilterByDate favVideoPostItem = repository.getTagRefItemByName(c_href);
            if (favVideoPostItem != null) {
                repository.deleteTagRefItemByName(c_href);
            } else {
                FilterByDate videoPostItem = new FilterByDate();
                videoPostItem.filterValue = c_href;
                videoPostItem.title = args.getString("title", "");
                videoPostItem.date = args.getString("date", "");
                // With no default given, a missing key reads as 0.
                videoPostItem.dateMillis = args.getLong("date_millis");
                videoPostItem.content = args.getString("content", "");
                videoPostItem.format = args.getString("format");
                videoPostItem.postA = args.getString("posta", "");
                videoPostItem.thumb = args.getString("thumb", "");
                videoPostItem.thumbFull = args.getString("thumbFull", "");
                videoPostItem.videoUrl = args.getString("videoUrl", "");
                videoPostItem.streamData = args.getString("x_stream_data", "");
                videoPostItem.webUrl = args.getString("b_url", "");
                videoPostItem.categories = args.getString("b_categories", "");
                videoPostItem.tags = args.getString("b_tags", "");
                // Stored as 1 or 0; a missing "is_iframe" key reads as false and is stored as 0.
                videoPostItem.iframe = args.getBoolean("is_iframe") ? 1 : 0;
                videoPostItem.savedAt = System.currentTimeMillis();

                repository.insertTagRefExt(videoPostItem);
            }
            // Re-reads the repository after the change so the icon matches what was actually
            // stored.
            updateFavoriteIconInBackground(intentBundle);
        } catch (Exception ignored) {
        }
    }

    /**
     * The repository lookup happens on the calling background thread. Only the drawable swap is
     * posted to the UI thread: a filled icon if a record exists, an outline icon otherwise, tinted
     * white in both cases. Nothing is posted once the activity is finishing.
     */
    private void updateFavoriteIcon(Bundle args) {
        try {
            CacheRepository repository = ((MyApplication) getApplicationContext()).getRepository();
            String c_href = args.getString("post_id");
            FilterByDate favVideoPostItem = repository.getTagRefItemByName(c_href);
            FilterByDate videoPostItem = favVideoPostItem;
            if (!isFinishing()) {
                runOnUiThread(() -> {
                    try {
                        Drawable icon;
                        if (videoPostItem != null) {
                            icon = AppCompatResources.getDrawable(MuvPostDetailExoActivity.this, R.drawable.ic_favorite_24dp);
                        } else {
                            icon = AppCompatResources.getDrawable(MuvPostDetailExoActivity.this, R.drawable.ic_favorite_outline_24dp);
                        }
                        if (icon != null) {
                            DrawableCompat.setTint(icon, ContextCompat.getColor(MuvPostDetailExoActivity.this, android.R.color.white));
                            favoriteIcon.setImageDrawable(icon);
                        }
                    } catch (Exception ignored) {
                    }
                });
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Shared by onCreate and the delayed re-show. No ad is requested once the activity is
     * finishing or while the banner is temporarily hidden.
     */
    private void loadAdsIfNeeded() {
        if (!isFinishing() && !AppPreferences.isTemporaryHideBanner(this)) {
            loadAd();
        }
    }

    private void onPreferenceChanged(SharedPreferences prefs, String key) {
        if (Arrays.asList("is_temporary_hide_banner").contains(key)) {
            if ("is_temporary_hide_banner".equals(key)) {
                // When the flag turns on, the banner is torn down immediately.
                if (AppPreferences.isTemporaryHideBanner(this)) {
                    destroyBottomAds();
                } else {
                    // Bring the banner back a second after the temporary hide is lifted
                    Handler handler = new Handler(Looper.getMainLooper());
                    // loadAdsIfNeeded checks the flag and isFinishing again when the delayed task
                    // runs. If the flag flips back within the delay, or the screen closes, nothing
                    // loads.
                    handler.postDelayed(() -> loadAdsIfNeeded(), TimeUnit.MILLISECONDS.toMillis(1000));
                }
            }
        }
    }

    private void onFavoriteClicked(View view) {
        toggleFavoriteInBackground(intentBundle);
    }

    /**
     * Subscribers get no banner. Otherwise the remote-config value picks one of four loaders; a
     * value matching no case shows nothing.
     */
    public final void loadAd() {
        if (AppPreferences.hasSubscription(this)) {
            return;
        }

        String adsPostDetail = AppRemoteConfig.getDefaultBannerAdsPostDetail();
        switch (adsPostDetail) {
            case "mopub":
                loadMoPubBanner();
                break;
            case "admob":
                loadGoogleBanner();
                break;
            case "facebook":
                loadFacebookBanner();
                break;
            case "appodeal":
                AdBanners.showAppodealBanner(this, true);
                break;
        }
    }


    /**
     * Builds a new related-posts fragment from the current intentBundle and replaces whatever is
     * in the content frame. Calling it after intentBundle changes therefore shows the new post.
     */
    public final void showDetailFragment() {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment videoPostDetailFragment = RelatedPostsFragment.newInstance(intentBundle);
        ft.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
        ft.replace(R.id.content_frame, videoPostDetailFragment, "post_muv_detail_fragment");
        ft.commit();
    }

    /**
     * If the base class provides no executor, the click does nothing.
     */
    public final void toggleFavoriteInBackground(Bundle args) {
        if (executor != null) {
            executor.getDiskExecutor().execute(() -> toggleFavorite(args));
        }
    }


    /**
     * Called by the related-posts fragment when a post is picked. The current playback state is
     * saved first, before the bundle is swapped. Then the per-post fields and lists are cleared so
     * nothing from the previous stream carries over.
     */
    @Override
    public void openPost(Bundle args) {
        savePlaybackState();
        intentBundle = args;
        sourceUrl = "";
        flusId = "";
        channelTag = "";
        cookie = "";
        currentMediaItems = Collections.emptyList();
        playlistItems = Collections.emptyList();
        shareView.setVisibility(View.GONE);

        AppPreferences.setHasPremium(this, false);
        requiredSubstrings = new ArrayList<>();


        // Stream data comes from the new bundle. The old web view and player are released and
        // playback state is reset before the thumbnail and stream are loaded again, so the new
        // stream starts from a clean player.
        streamData = parseStreamData(intentBundle);
        destroyWebView();
        releasePlayer();
        resetPlaybackState();

        loadThumbnail();
        resolveStream();

        // Persists and offers sharing for the new post, then rebuilds the detail fragment and
        // refreshes the favorite icon against the new post id.
        persistPost(intentBundle);
        showShareDialog(TAG);
        showDetailFragment();
        updateFavoriteIconInBackground(intentBundle);
    }

    @Override
    public void onFallback() {
        // onRefresh delegates here. A refresh loads the web fallback, rebuilds the detail fragment
        // and schedules the refresh indicator to hide.
        loadWebFallback(true);
        showDetailFragment();
        scheduleHideRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For either of these two request codes, playback is set not to start automatically and
        // the detail fragment is rebuilt.
        if (requestCode == 1500 || requestCode == 1000) {
            playWhenReady = false;
            showDetailFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        AppPreferences.registerPrefsListener(this, preferenceListener);

        // The fragment, persisting and sharing run only on first creation. On recreation the
        // restored fragment is kept and these one-time steps are skipped.
        if (savedInstanceState == null) {
            showDetailFragment();

            persistPost(intentBundle);
            showShareDialog(TAG);
        }

        // Runs on every creation, including recreation, because the favorite button view is
        // rebuilt each time.
        updateFavoriteIconInBackground(intentBundle);
        favoriteButton.setOnClickListener(this::onFavoriteClicked);

        loadAdsIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the listener does not outlive the activity.
        AppPreferences.unregisterPrefsListener(this, preferenceListener);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_post_detail;
    }

    public final void updateFavoriteIconInBackground(Bundle args) {
        if (executor != null) {
            executor.getDiskExecutor().execute(() -> updateFavoriteIcon(args));
        }
    }

    @Override
    public void onRefresh() {
        onFallback();
    }
}
