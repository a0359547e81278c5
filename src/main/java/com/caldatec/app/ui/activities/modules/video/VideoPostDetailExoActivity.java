/*
 * Plays a video post in the in-app player and keeps the detail panel, the favorite button and the
 * bottom banner in step with it. On a fresh start it shows a RelatedPostsFragment built from
 * intentBundle, starts the background offline save and the share dialog, and then loads the banner
 * if allowed. The favorite state is read from the repository on the disk executor, and the heart
 * icon is repainted on the UI thread. Opening another post from the fragment goes through
 * onPostOpen, which reuses this activity: it saves and tears down the current playback before
 * loading the new bundle. A preferences listener is registered in onCreate and removed in
 * onDestroy; it drops or reloads the banner when the temporary-hide flag changes.
 */
package com.caldatec.app.ui.activities.modules.video;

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
import androidx.fragment.app.FragmentTransaction;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.BasePlayerExoActivity;

import app.core.AppRemoteConfig;
import app.cache.CacheRepository;
import app.cache.feed.view.ViewCompact;
import app.ui.modules.video.search.RelatedPostsFragment;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoPostDetailExoActivity
        extends BasePlayerExoActivity
        implements RelatedPostsFragment.RelatedPostsHost {

    public static final String TAG = VideoPostDetailExoActivity.class.getSimpleName();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_post_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // set activity theme
        AppUtils.applyTheme(this);

        super.onCreate(savedInstanceState);
        AppPreferences.registerPrefsListener(this, preferenceListener);

        // A null savedInstanceState means a fresh start. On recreation the fragment manager
        // restores the fragment itself, so skipping this block avoids a second fragment and a
        // repeated save and share dialog.
        if (savedInstanceState == null) {
            showDetailFragment();
            saveOfflinePostInBackground(intentBundle);
            showShareDialog(TAG);
        }

        // Runs on every creation, including recreation, because the icon view is new and must be
        // repainted from the repository.
        updateFavoriteIconAsync(intentBundle);
        favoriteButton.setOnClickListener(this::onFavoriteClick);

        loadAdIfAllowed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppPreferences.unregisterPrefsListener(this, preferenceListener);
    }

    /**
     * The field initializer builds this when the object is constructed, so it is already non-null
     * when onCreate registers it. The same instance is passed to unregister in onDestroy.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            (prefs, key) -> onPreferenceChanged(prefs, key);

    // Toggles the saved state: removes the stored post if present, otherwise stores it
    private void savePostRecord(Bundle bundle) {
        // Runs on the disk executor through savePostAsync. Any exception, such as a failed insert,
        // is swallowed, which leaves the stored state and the icon unchanged.
        try {
            CacheRepository repository = ((MyApplication) getApplicationContext()).getRepository();
            String id = bundle.getString("post_id");
            // The lookup by post_id picks the branch: a record that already exists means the post
            // is currently a favorite.
            if (repository.getLinkRefItemByName(id) != null) {
                repository.deleteHistoryExtByName(id);

            } else {
                ViewCompact linkRef = new ViewCompact();
                linkRef.viewMode = id;

                linkRef.title = bundle.getString("title", "");
                linkRef.date = bundle.getString("date", "");
                linkRef.dateMillis = bundle.getLong("date_millis");
                linkRef.content = bundle.getString("content", "");
                linkRef.format = bundle.getString("format");
                linkRef.posta = bundle.getString("posta", "");
                linkRef.thumb = bundle.getString("thumb", "");
                linkRef.thumbFull = bundle.getString("thumbFull", "");
                linkRef.videoUrl = bundle.getString("videoUrl", "");
                linkRef.streamData = bundle.getString("x_stream_data", "");
                linkRef.blogUrl = bundle.getString("b_url", "");
                linkRef.categories = bundle.getString("b_categories", "");
                linkRef.tags = bundle.getString("b_tags", "");

                // Stored as 1 or 0; a missing is_iframe key reads as false and gives 0.
                linkRef.isIframe = bundle.getBoolean("is_iframe") ? 1 : 0;
                // This is the time of saving, not of the post; the post's own date travels in date
                // and dateMillis.
                linkRef.timestamp = System.currentTimeMillis();

                repository.insertLinkRefItem(linkRef);
            }

            // Re-reads the repository after the change so the icon shows the new state. For
            // example, a first tap inserts the record and the icon switches to the filled heart.
            updateFavoriteIconAsync(intentBundle);
        } catch (Exception ignored) {
        }
    }

    /**
     * Queries the repository on the calling thread, so it must run off the main thread through
     * updateFavoriteIconAsync. Only the drawable swap is posted to the UI thread, and nothing is
     * posted once the activity is finishing.
     */
    private void updateFavoriteIcon(Bundle bundle) {
        try {
            final ViewCompact favorite = ((MyApplication) getApplicationContext()).getRepository()
                    .getLinkRefItemByName(bundle.getString("post_id"));
            if (!isFinishing())
                this.runOnUiThread(() -> {
                    try {
                        Drawable drawable;
                        // A stored record gives the filled heart and no record gives the outline;
                        // either one is tinted white before display.
                        if (favorite != null) {
                            drawable = AppCompatResources.getDrawable(this,
                                    com.caldatec.app.R.drawable.ic_favorite_24dp);
                        } else {
                            drawable = AppCompatResources.getDrawable(this,
                                    R.drawable.ic_favorite_outline_24dp);
                        }
                        if (drawable != null) {
                            DrawableCompat.setTint(drawable,
                                    ContextCompat.getColor(this, android.R.color.white));
                            favoriteIcon.setImageDrawable(drawable);
                        }
                    } catch (Exception ignored) {
                    }
                });
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPostOpen(Bundle bundle) {
        // Called first, while the fields still describe the previous post, so whatever it records
        // belongs to that post and not to the incoming one.
        savePlaybackState();

        intentBundle = bundle;
        videoSource1 = "";
        videoSource2 = "";
        sourceUrl = "";
        flusId = "";
        // Source strings and media lists are cleared before parseStreamData and resolveStream run,
        // so nothing from the previous post carries into the new one.
        currentMediaItems = Collections.emptyList();
        playlistItems = Collections.emptyList();

        shareView.setVisibility(View.GONE);
        AppPreferences.setHasPremium(this, false);

        allowedId = new ArrayList<>();

        streamData = parseStreamData(intentBundle);

        // The web view and player are released before resetPlaybackState, loadThumbnail and
        // resolveStream start the new post.
        destroyWebView();
        releasePlayer();

        resetPlaybackState();
        loadThumbnail();
        resolveStream();

        saveOfflinePostInBackground(intentBundle);
        showShareDialog(TAG);
        // Rebuilds the detail fragment from the new intentBundle, since showDetailFragment always
        // reads the current field.
        showDetailFragment();
        updateFavoriteIconAsync(intentBundle);
    }

    @Override
    public void onPageReady() {
        // onRefresh also lands here, so a pull to refresh reloads the web fallback, rebuilds the
        // detail fragment and schedules the refresh indicator to hide.
        loadWebFallback(true);
        showDetailFragment();
        scheduleHideRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For either of these two request codes, autoplay is turned off and the detail fragment is
        // rebuilt; any other code only reaches the base class.
        if (requestCode == 1500 || requestCode == 1000) {
            playWhenReady = false;
            showDetailFragment();
        }
    }

    /**
     * Builds a fresh fragment on each call and replaces whatever is in content_frame, so repeated
     * calls still leave only one. commit is asynchronous, so the swap happens on a later
     * main-thread pass.
     */
    public final void showDetailFragment() {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final RelatedPostsFragment fragment = RelatedPostsFragment.newInstance(intentBundle);
        transaction.setCustomAnimations(
                com.caldatec.app.R.anim.fade_in_fragment,
                com.caldatec.app.R.anim.fade_out_fragment);
        transaction.replace(com.caldatec.app.R.id.content_frame, fragment, "post_video_detail_fragment");
        transaction.commit();
    }

    /**
     * Does nothing when executor is null, so the icon keeps its current image.
     */
    public final void updateFavoriteIconAsync(Bundle bundle) {
        if (executor != null)
            executor.getDiskExecutor().execute(() -> updateFavoriteIcon(bundle));
    }

    public final void savePostAsync(Bundle bundle) {
        if (executor != null)
            executor.getDiskExecutor().execute(() -> savePostRecord(bundle));
    }

    /**
     * Subscribers get no banner. Otherwise the remote config string picks the banner, and any
     * value other than the four cases leaves the slot empty.
     */
    public final void loadAd() {
        if (!AppPreferences.hasSubscription(this)) {
            final String defaultBanner = AppRemoteConfig.getDefaultBannerAdsPostDetail();
            switch (defaultBanner) {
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
    }

    /**
     * Both the finishing check and the hide flag are read at call time, which matters for the
     * delayed call from onPreferenceChanged.
     */
    private void loadAdIfAllowed() {
        if (!isFinishing())
            if (!AppPreferences.isTemporaryHideBanner(this)) {
                loadAd();
            }
    }

    /**
     * Reacts only to the temporary-hide key. Turning the flag on removes the banner at once.
     * Turning it off loads the banner after 1000 ms, and loadAdIfAllowed then rechecks the flag,
     * so if the flag is switched back on within that second no banner loads.
     */
    private void onPreferenceChanged(SharedPreferences prefs, String key) {
        List<String> prefKeys = Arrays.asList(
                "is_temporary_hide_banner"
        );
        if (prefKeys.contains(key)) {
            if ("is_temporary_hide_banner".equals(key)) {
                boolean isTemporaryHide = AppPreferences.isTemporaryHideBanner(this);
                if (isTemporaryHide) {
                    destroyBottomAds();
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(this::loadAdIfAllowed,
                            TimeUnit.MILLISECONDS.toMillis(1000));
                }
            }
        }
    }

    /**
     * Each tap toggles: savePostRecord deletes an existing record or inserts a new one, then
     * refreshes the icon.
     */
    private void onFavoriteClick(View view) {
        savePostAsync(intentBundle);
    }

    @Override
    public void onRefresh() {
        onPageReady();
    }
}
