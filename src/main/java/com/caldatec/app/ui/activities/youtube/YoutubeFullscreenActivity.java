/*
 * Plays one YouTube video full-screen and optionally shows an interstitial ad when the user
 * leaves. onCreate reads the video id and defaults, starts asynchronous player initialization, and
 * preloads an interstitial from the network named by remote config. onInitializationSuccess then
 * applies orientation and style and loads the video. Pressing back shows a ready interstitial
 * instead of leaving, and the activity finishes only when an "ad closed" shared-preference change
 * arrives while adShown is set. Player errors other than network errors hand the video once to an
 * external viewer, and the once-only flag is kept across recreation.
 */
package com.caldatec.app.ui.activities.youtube;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import app.core.AppRemoteConfig;
import com.caldatec.app.ui.activities.DeepLinkActivity;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.AudioVolume;
import com.appodeal.ads.Appodeal;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.mopub.mobileads.MoPubInterstitial;

import com.google.android.youtube.player.YouTubeInitializationResult;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as the player's initialization, fullscreen and state-change listener, so all player
 * callbacks below work on the single youTubePlayer field.
 */
public class YoutubeFullscreenActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener,
        YouTubePlayer.OnFullscreenListener,
        YouTubePlayer.PlayerStateChangeListener {

    /**
     * Interstitial holders, one per network; loadInterstitial fills the one matching the
     * remote-config type, and onBackPressed checks that same one before showing it.
     */
    public MoPubInterstitial mopubInterstitial;
    public InterstitialAd facebookInterstitial;
    public com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitial;

    public YouTubePlayerView playerView;
    /**
     * Null until initialization succeeds, and null again after an ad-open release, so every later
     * use checks for null first.
     */
    public YouTubePlayer youTubePlayer;
    public YouTubePlayer.PlayerStyle playerStyle;
    public OrientationMode orientationMode;

    public String videoId;
    /**
     * True until the first non-network player error sends the video to an external viewer; it is
     * saved and restored with the instance state so a recreated activity does not repeat the
     * hand-off.
     */
    public boolean handleError = true;
    /**
     * Set only by onBackPressed when it starts showing an interstitial; an ad-closed preference
     * change finishes the activity only while this is true.
     */
    public boolean adShown = false;

    /**
     * Static setter used by the anonymous ad callbacks to store or clear the loaded ad on the
     * outer activity; it returns the value it stored.
     */
    public static com.google.android.gms.ads.interstitial.InterstitialAd setAdmobInterstitial(
            YoutubeFullscreenActivity activity,
            com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitial) {
        activity.admobInterstitial = admobInterstitial;
        return admobInterstitial;
    }

    /**
     * Skips finish() when the activity is already finishing, so a delayed finish that lands after
     * a normal exit does nothing.
     */
    private void finishSafely() {
        if (!isFinishing()) {
            finish();
        }
    }
    @Override
    public void onLoading() {

    }

    /**
     * Kept in one final field so the listener unregistered in onDestroy is the same object
     * registered in onCreate; a fresh method reference need not be equal to the first one.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = this::onPreferenceChanged;

    private void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        List<String> options = Arrays.asList("on_interstitial_ad_opened", "on_interstitial_ad_closed");
        // Only these two keys react; a change to any other key has no effect here.
        if (options.contains(key)) {
            switch (key) {
                case "on_interstitial_ad_opened":
                    // The player is released only if it is actually playing; once the field is
                    // nulled, the fullscreen and configuration handlers skip their player calls.
                    if (youTubePlayer != null && youTubePlayer.isPlaying()) {
                        youTubePlayer.pause();
                        youTubePlayer.release();
                        youTubePlayer = null;
                    }
                    break;
                case "on_interstitial_ad_closed":
                    // An ad closing while adShown is false, meaning no ad was shown from this
                    // screen's back press, leaves the activity open.
                    if (isAdShown()) {
                        // Finishes 50 ms later on the main thread through finishSafely, which does
                        // nothing if the activity is already finishing by then.
                        new Handler(Looper.getMainLooper()).postDelayed(this::finishSafely,
                                TimeUnit.MILLISECONDS.toMillis(50));
                    }
                    break;
            }
        }
    }

    /**
     * The two AUTO modes let device rotation and the player's fullscreen state drive each other,
     * while the ONLY_ modes fix the orientation once at initialization.
     */
    public enum OrientationMode {
        AUTO,
        AUTO_START_WITH_LANDSCAPE,
        ONLY_LANDSCAPE,
        ONLY_PORTRAIT
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                  YouTubePlayer player,
                  boolean wasRestored) {
        // The player is stored before any settings are applied, so the ad-open handler and
        // onConfigurationChanged can reach it from now on.
        youTubePlayer = player;
        player.setPlayerStateChangeListener(this);
        player.setOnFullscreenListener(this);

        // Fullscreen control flags of the player
        switch (orientationMode) {
            case AUTO:
                player.setFullscreenControlFlags(15);
                break;
            case AUTO_START_WITH_LANDSCAPE:
                player.setFullscreenControlFlags(15);
                player.setFullscreen(true);
                break;
            // The locked modes fix the activity orientation here, so onFullscreen() and
            // onConfigurationChanged ignore them.
            case ONLY_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                player.setFullscreenControlFlags(10);
                player.setFullscreen(true);
                break;

            case ONLY_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                player.setFullscreenControlFlags(10);
                player.setFullscreen(true);
                break;
        }

        // playerStyle is never null here because initDefaults runs in onCreate before
        // initialization; any unlisted style gets DEFAULT.
        switch (playerStyle) {
            case MINIMAL:
                player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                break;
            case CHROMELESS:
                player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
                break;
            case DEFAULT:
            default:
                player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                break;
        }

        // A restored player keeps its own video and position, so the video is loaded only on a
        // fresh initialization.
        if (!wasRestored) {
            player.loadVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                  YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            // Let the user resolve the error; the outcome arrives in onActivityResult
            final int RECOVERY_REQUEST = 2000;
            result.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            // A non-recoverable failure only shows a message with the result text; the activity
            // stays open with no video.
            AppUtils.showMessage(this, String.format("There was an error initializing the YouTubePlayer (%s)", result.toString()), true);
        }
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {
        // Example: the first error that is not NETWORK_ERROR finds handleError true, clears it and
        // calls openVideo; any later error is ignored. Network errors neither open the video
        // externally nor clear the flag.
        if (handleError && !YouTubePlayer.ErrorReason.NETWORK_ERROR.equals(errorReason)) {
            handleError = false;
            openVideo(videoId);
        }
    }

    @Override
    public void onFullscreen(boolean b) {

        // The ONLY_ modes fall through with no change, so a player fullscreen toggle never
        // overrides their fixed orientation.
        switch (orientationMode) {
            case AUTO:
            case AUTO_START_WITH_LANDSCAPE:
                if (b) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                break;
        }
    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoEnded() {

    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onLoaded(String s) {

    }

    /**
     * Destroys the network objects that own resources and nulls the fields, so later null checks
     * treat them as gone.
     */
    public final void destroyAds() {
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }

        if (mopubInterstitial != null) {
            mopubInterstitial.destroy();
            mopubInterstitial = null;
        }
    }

    public final String buildWatchUrl(String videoId) {
        return "http://www.youtube.com/watch?v=" + videoId;
    }

    public final void loadInterstitial(Intent intent) {
        try {
            String activityClassName = intent.getStringExtra("activity_name");
            // A missing "activity_name" extra gives null, which never equals the class name, so
            // ads still load in that case.
            boolean editView = Objects.equals(activityClassName, DeepLinkActivity.class.getSimpleName());
            // Subscribers and screens opened from DeepLinkActivity get no interstitial at all.
            if (!AppPreferences.hasSubscription(this) && !editView) {
                String interstitialType = AppRemoteConfig.getDefaultInterstitialAdsYoutubePlayer();
                // A network name that matches no case loads nothing, and any exception in this
                // block is swallowed, so ad setup can never stop the video from playing.
                switch (interstitialType) {
                    case "admob":
                        AdRequest adRequest = new AdRequest.Builder().build();
                        // Loading is asynchronous and only the callbacks set the field, so a back
                        // press before loading ends finds null and leaves normally.
                        com.google.android.gms.ads.interstitial.InterstitialAd.load(this,
                                AdBanners.identity(AppRemoteConfig.getAdmobInterstitialIdYoutube()),
                                adRequest,
                                new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        YoutubeFullscreenActivity.setAdmobInterstitial(YoutubeFullscreenActivity.this,
                                                null
                                        );
                                        AdBanners.logAdFailed(YoutubeFullscreenActivity.this, loadAdError);
                                    }

                                    @Override
                                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                                        YoutubeFullscreenActivity.setAdmobInterstitial(YoutubeFullscreenActivity.this,
                                                interstitialAd
                                        );
                                        AdBanners.logAdLoaded(YoutubeFullscreenActivity.this);
                                    }
                                });
                        break;
                    case "appodeal":
                        AdBanners.showAppodealInterstitial(this);
                        break;
                    case "facebook":
                        // A leftover ad object is destroyed before it is replaced, so only one
                        // exists at a time.
                        if (facebookInterstitial != null) {
                            facebookInterstitial.destroy();
                            facebookInterstitial = null;
                        }
                        facebookInterstitial = new InterstitialAd(this, AppRemoteConfig.getFacebookInterstitialIdYoutube());
                        AdBanners.showFacebookInterstitial(this, facebookInterstitial);
                        break;
                    case "mopub":
                        // An existing interstitial object is reused rather than created again.
                        if (mopubInterstitial == null) {
                            mopubInterstitial = new MoPubInterstitial(this, AppRemoteConfig.getMopubInterstitialIdYoutube());
                        }

                        AdBanners.showMoPubInterstitial(this, mopubInterstitial);
                        break;
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        // Must equal the request code passed to the recovery dialog in onInitializationFailure, or
        // initialization is never retried.
        final int RECOVERY_REQUEST = 2000;
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            playerView.initialize(AppRemoteConfig.getApiAndroidDeveloperKey(), this);
        } else if (requestCode == 1500) {
            // 1500 is the request code openVideo uses for its fallback viewer; coming back from
            // that viewer keeps the external hand-off from happening again.
            handleError = false;
        }
    }

    @Override
    public void onBackPressed() {

        // Reads the same remote-config type as loadInterstitial, so it checks the field that
        // method filled.
        final String interstitialType = AppRemoteConfig.getDefaultInterstitialAdsYoutubePlayer();
        switch (interstitialType) {
            case "admob":
                // The callback clears the reference once the ad is shown, so a later back press
                // finds null and leaves the screen normally.
                if (admobInterstitial != null) {
                    adShown = true;
                    admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            AdBanners.logAdClosed(YoutubeFullscreenActivity.this);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NotNull AdError adError) {
                            AdBanners.logAdError(YoutubeFullscreenActivity.this, adError);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            YoutubeFullscreenActivity.setAdmobInterstitial(YoutubeFullscreenActivity.this,
                                    null
                            );
                            AdBanners.logAdShown(YoutubeFullscreenActivity.this);
                        }
                    });
                    admobInterstitial.show(this);
                    // Returning keeps the activity open behind the ad; it finishes later through
                    // the ad-closed preference change.
                    return;
                }
                break;
            case "appodeal":
                // adShown is set only when an interstitial is loaded and show() reports success;
                // otherwise the switch falls through and the activity leaves.
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL) && Appodeal.show(this,
                        Appodeal.INTERSTITIAL)) {
                    adShown = true;
                    return;
                }
                break;
            case "facebook":
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    adShown = true;
                    facebookInterstitial.show();
                    return;
                }
                break;
            case "mopub":
                if (mopubInterstitial != null && mopubInterstitial.isReady()) {
                    adShown = true;
                    mopubInterstitial.show();
                    return;
                }
                break;
        }
        // Reached when no interstitial was ready: the activity leaves normally and plays the back
        // transition.
        super.onBackPressed();
        AppUtils.applyBackTransition(this);
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Keeps the player's fullscreen state in step with rotation, for example landscape turns
        // fullscreen on; ONLY_ modes and a null player are left alone.
        switch (orientationMode) {
            case AUTO:
            case AUTO_START_WITH_LANDSCAPE:
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (youTubePlayer != null) {
                        youTubePlayer.setFullscreen(true);
                    }
                } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (youTubePlayer != null) {
                        youTubePlayer.setFullscreen(false);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered first so that ad open and close changes are seen for the whole life of the
        // activity; onDestroy unregisters it.
        AppPreferences.registerPrefsListener(this, preferenceListener);

        // Must run before the player view is set up, because onInitializationSuccess() reads videoId,
        // orientationMode and playerStyle.
        initDefaults();

        playerView = new YouTubePlayerView(this);
        // Initialization is asynchronous; its result arrives in onInitializationSuccess or
        // onInitializationFailure.
        playerView.initialize(AppRemoteConfig.getApiAndroidDeveloperKey(), this);

        // -1 is MATCH_PARENT for both width and height, so the player fills the window.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        addContentView(playerView, params);

        playerView.setBackgroundResource(android.R.color.black);

        // The interstitial is requested after the player starts so it can finish loading while the
        // video plays.
        loadInterstitial(getIntent());
    }

    @Override
    public void onDestroy() {
        // Ad objects are destroyed before the superclass tears down, and the listener is removed
        // last.
        destroyAds();
        super.onDestroy();
        AppPreferences.unregisterPrefsListener(this, preferenceListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are consumed, and returning true keeps the default volume handling from
        // running as well.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            AudioVolume.adjustVolume(this, true, true);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioVolume.adjustVolume(this, false, true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // A missing key restores false, which turns off the error hand-off.
        handleError = savedInstanceState.getBoolean("handleError", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so display settings are applied again after returning from an ad
        // or another app.
        AppUtils.applyDisplaySettings(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("handleError", handleError);
    }

    public final void initDefaults() {
        // getStringExtra gives null when "video_id" is absent, and that null is then passed to
        // loadVideo.
        videoId = getIntent().getStringExtra("video_id");
        // Values already set are kept; only missing ones get DEFAULT and AUTO.
        if (playerStyle == null) {
            playerStyle = YouTubePlayer.PlayerStyle.DEFAULT;
        }
        if (orientationMode == null) {
            orientationMode = OrientationMode.AUTO;
        }
    }

    public boolean isAdShown() {
        return adShown;
    }

    public void openVideo(String videoId) {
        try {
            // First tries the youtu.be short link; if that throws, it falls back to a plain
            // ACTION_VIEW intent, and if both fail the error is silent.
            AppUtils.openUrl(this, String.format("https://youtu.be/%s", videoId));
        } catch (Exception ignored) {
            try {
                Uri uri = Uri.parse(buildWatchUrl(videoId));
                // Request code 1500 makes onActivityResult clear handleError when the viewer
                // returns.
                startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), 1500);
            } catch (Exception ignored1) {
            }
        }
    }
}
