/*
 * Plays a post with the inherited ExoPlayer flow, hosts the related-posts fragment, records the
 * post as recent, and lets the user mark it as a favorite or remove the mark. Favorite work runs
 * on the disk executor: savePostAsync toggles the saved entry in the app's CacheRepository, then
 * updateFavoriteAsync looks the post up again and posts the filled or outline icon to the UI
 * thread. When a related post is selected, the player is reset, the new post's stream is resolved
 * in place, and the fragment, recent list and icon are refreshed. Banner loading and the
 * preference listener follow the same rules as the other detail screens.
 */
package com.caldatec.app.ui.activities.modules.mub;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.BasePlayerExoActivity;

import app.core.AppRemoteConfig;
import app.cache.CacheRepository;
import app.cache.feed.sort.SortByRating;
import app.ui.modules.mub.related.RelatedPostsFragment2;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * MubPostDetailExoActivity
 *
 * A detailed view for a video post item. Hosts a related posts fragment and plays media
 * using the shared ExoPlayer flow.
 *
 * Implements RelatedPostsFragment2.Host to respond to selections from the related posts list,
 * and lets the user toggle the post as a favorite.
 */
public class MubPostDetailExoActivity extends BasePlayerExoActivity implements RelatedPostsFragment2.Host {

    public static final String TAG = MubPostDetailExoActivity.class.getSimpleName();

    /**
     * Stored once so that onCreate and onDestroy pass the same instance.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener2 =
            (preferences, key) -> onPreferenceChanged(preferences, key);

    // Toggles the favorite: removes the saved post if present, otherwise stores it
    private void savePost(Bundle bundle) {
        // Any exception is swallowed, for example from a missing repository or a failed insert;
        // the toggle is then lost and the icon is not refreshed.
        try {
            // Reached only through savePostAsync on the disk executor, so the repository lookup,
            // delete and insert stay off the main thread.
            CacheRepository repository = ((MyApplication) getApplicationContext()).getRepository();
            String postId = bundle.getString("post_id");
            // The post is matched by its "post_id". The same id is stored in postId, so the next
            // lookup finds the saved entry and removes it.
            SortByRating oldMedia = repository.getMediaByName(postId);
            if (oldMedia != null) {
                repository.deleteMediaByName(postId);
            } else {
                // Missing bundle entries become "" for most strings, 0 for date_millis and 0 for
                // is_iframe; format has no default, so it may be stored as null.
                SortByRating newMedia = new SortByRating();
                newMedia.postId = postId;
                newMedia.title = bundle.getString("title", "");
                newMedia.date = bundle.getString("date", "");
                newMedia.dateMillis = bundle.getLong("date_millis", 0L);
                newMedia.content = bundle.getString("content", "");
                newMedia.format = bundle.getString("format");
                newMedia.posta = bundle.getString("posta", "");
                newMedia.thumb = bundle.getString("thumb", "");
                newMedia.thumbFull = bundle.getString("thumbFull", "");
                newMedia.videoUrl = bundle.getString("videoUrl", "");
                newMedia.streamData = bundle.getString("x_stream_data", "");
                newMedia.url = bundle.getString("b_url", "");
                newMedia.categories = bundle.getString("b_categories", "");
                newMedia.tags = bundle.getString("b_tags", "");
                newMedia.isIFrame = bundle.getBoolean("is_iframe") ? 1 : 0;
                // The save time is taken from the clock, not from the bundle.
                newMedia.timestamp = System.currentTimeMillis();
                repository.insertMedia(newMedia);
            }
            // Refreshes the icon for intentBundle, the post now shown; onFavoriteClicked passes
            // that same bundle, so the icon matches the entry just toggled.
            updateFavoriteAsync(intentBundle);
        } catch (Exception ignore) {}
    }

    private void updateFavoriteIcon(Bundle bundle) {
        try {
            // The lookup runs on the calling executor thread; only the drawable change is posted
            // to the UI thread.
            SortByRating media = ((MyApplication) getApplicationContext()).getRepository()
                    .getMediaByName(bundle.getString("post_id"));
            // Skips the UI update once the activity is finishing, so the icon is not touched on a
            // screen that is going away.
            if (!this.isFinishing()) {
                runOnUiThread(() -> {
                    try {
                        Drawable drawable1;
                        // A stored entry shows the filled heart and no entry shows the outline, so
                        // the icon reflects the result of the last toggle.
                        if (media != null) {
                            drawable1 = AppCompatResources.getDrawable(this, R.drawable.ic_favorite_24dp);
                        } else {
                            drawable1 = AppCompatResources.getDrawable(this, R.drawable.ic_favorite_outline_24dp);
                        }
                        // A drawable that fails to load leaves the current icon in place.
                        if (drawable1 != null) {
                            DrawableCompat.setTint(drawable1, ContextCompat.getColor(this, android.R.color.white));
                            favoriteIcon.setImageDrawable(drawable1);
                        }
                    } catch (Exception ignore) {}
                });
            }
        } catch (Exception ignore) {}
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_post_detail;
    }

    private void loadBannerIfAllowed() {
        if (isFinishing()) {
            return;
        }
        if (AppPreferences.isTemporaryHideBanner(this)) {
            // The delayed call from onPreferenceChanged may arrive after this flag is set again,
            // and this check keeps the banner hidden in that case.
            return;
        }
        loadAds();
    }

    private void onPreferenceChanged(SharedPreferences prefs, String key) {
        // Only the temporary-hide flag is handled; other keys return at once.
        List<String> observedKeyList = Arrays.asList("is_temporary_hide_banner");
        if (!observedKeyList.contains(key)) {
            return;
        }
        switch (key) {
            case "is_temporary_hide_banner":
                // Hiding removes the bottom banner immediately; un-hiding reloads after 1000 ms on
                // the main thread, and the flag is checked again then.
                if (AppPreferences.isTemporaryHideBanner(this)) {
                    destroyBottomAds();
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(
                            () -> loadBannerIfAllowed(),
                            TimeUnit.MILLISECONDS.toMillis(1000L));
                }
                break;
            default:
                break;
        }
    }

    private void onFavoriteClicked(View view) {
        // The favorite toggle always applies to intentBundle, so after onPostSelected it acts on
        // the newly selected post.
        savePostAsync(intentBundle);
    }

    public final void loadAds() {
        if (AppPreferences.hasSubscription(this)) {
            return;
        }
        // Values outside the four cases, including empty, load no banner.
        String bannerAdPostDetail = AppRemoteConfig.getDefaultBannerAdsPostDetail();
        switch (bannerAdPostDetail) {
            case "admob":
                loadGoogleBanner();
                break;
            case "mopub":
                loadMoPubBanner();
                break;
            case "facebook":
                loadFacebookBanner();
                break;
            case "appodeal":
                AdBanners.showAppodealBanner(this, true);
                break;
            default:
                break;
        }
    }

    /**
     * replace discards the previous fragment in content_frame; each call builds a new one from the
     * current intentBundle.
     */
    public final void showDetailFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment = RelatedPostsFragment2.newInstance(intentBundle);
        fragmentTransaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
        fragmentTransaction.replace(R.id.content_frame, fragment, "post_mub_detail_fragment");
        fragmentTransaction.commit();
    }

    //------------------------------------------------------------------------------
    // Host
    //------------------------------------------------------------------------------

    @Override
    public void onPostSelected(Bundle postBundle) {
        // Persist current state before switching items
        savePlaybackState();

        // Update item-specific state
        intentBundle = postBundle;
        // Per-post values from the previous item are cleared so they cannot leak into
        // resolveStream for the new one.
        sourceUrl = "";
        flusId = "";
        channelTag = "";
        cookie = "";
        currentMediaItems = Collections.emptyList();
        playlistItems = Collections.emptyList();

        shareView.setVisibility(View.GONE);
        AppPreferences.setHasPremium(this, false);
        requiredSubstrings = new ArrayList<>();

        // Parse new media data
        streamData = parseStreamData(intentBundle);

        // Stop webview, clean up the player
        destroyWebView();
        releasePlayer();
        resetPlaybackState();

        // Load sources and player
        loadThumbnail();
        resolveStream();

        // The post is recorded as recent on every in-place switch, not only when the activity is
        // created.
        addToRecent(intentBundle);
        showShareDialog(TAG);
        showDetailFragment();

        // The new post may or may not be saved, so the icon is looked up again for it.
        updateFavoriteAsync(intentBundle);
    }

    public final void savePostAsync(Bundle bundle) {
        // With no executor, nothing happens: the post is not toggled and the icon stays as it is.
        if (executor != null) {
            executor.getDiskExecutor().execute(() -> savePost(bundle));
        }
    }

    //------------------------------------------------------------------------------
    // Refresh
    //------------------------------------------------------------------------------

    @Override
    public void onRefresh() {
        loadWebFallback(true);
        showDetailFragment();
        scheduleHideRefresh();
    }

    //------------------------------------------------------------------------------
    // Lifecycle
    //------------------------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These two request codes turn off autoplay and rebuild the fragment; others go only to
        // the superclass.
        if (requestCode == 1500 || requestCode == 1000) {
            playWhenReady = false;
            showDetailFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the base class builds its views with it.
        AppUtils.applyPlayerTheme(this);
        super.onCreate(savedInstanceState);

        AppPreferences.registerPrefsListener(this, preferenceListener2);

        // On recreation the fragment is restored by the fragment manager, and the post was already
        // recorded as recent, so both are skipped.
        if (savedInstanceState == null) {
            showDetailFragment();
            addToRecent(intentBundle);
            showShareDialog(TAG);
        }

        // Runs on every creation, including recreation, so the icon always reflects the stored
        // state.
        updateFavoriteAsync(intentBundle);
        favoriteButton.setOnClickListener(view -> onFavoriteClicked(view));
        loadBannerIfAllowed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppPreferences.unregisterPrefsListener(this, preferenceListener2);
    }

    public final void updateFavoriteAsync(Bundle bundle) {
        // A null executor skips the lookup, and the icon keeps its layout default.
        if (executor != null) {
            executor.getDiskExecutor().execute(() -> updateFavoriteIcon(bundle));
        }
    }
}
