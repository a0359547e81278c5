/*
 * Shows a bottom sheet that offers premium access and unlocks premium when the user finishes a
 * rewarded ad. Its texts, colors and visibility flags come from a remote JSON config, with string
 * resources and fixed colors as fallbacks. A tap on the reward button enters startRewardFlow,
 * which picks MoPub, Appodeal or Google Mobile Ads from remote config and then either shows an ad
 * that is ready or starts a load. All networks share the loading and loadingTextShown fields, and
 * every non-empty ad callback first returns if the fragment is no longer added or is being
 * removed.
 */
package app.ui.entry.detail2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caldatec.app.R;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NonSkippableVideoCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedAdListener;
import com.mopub.mobileads.MoPubRewardedAds;

import app.core.AppRemoteConfig;
import app.model.popup.RewardSettings;
import app.model.video.VideoItem;
import app.model.video.VideoDetails;
import app.util.AppPreferences;
import app.util.AppUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Bottom-sheet dialog whose watch-ad button runs one of four ad paths and stores the premium flag
 * in AppPreferences when a reward arrives.
 */
public class PremiumDialogFragment extends BottomSheetDialogFragment {

    /**
     * Arguments used for the premium-only check. onCreate takes them from saved state or the
     * fragment arguments, and onSaveInstanceState writes them back.
     */
    public Bundle bundleArgs;
    /**
     * Label of the reward button, switched between the loading text and the watch-ad text by
     * updateRewardText. It is null until onCreateView runs, which is why updateRewardText checks
     * it.
     */
    public TextView rewardText;
    /**
     * True while an ad request started from this dialog is pending. startRewardFlow ignores taps
     * while it is set, and the load-success, load-failure and show-failure callbacks clear it.
     */
    public boolean loading;
    /**
     * Spinner that the ad methods show when they set loading and that the callbacks hide when they
     * clear it. The methods call it without a null check, so it must be bound in onCreateView
     * first.
     */
    public ProgressBar loadingBar;
    /**
     * Loaded Google rewarded ad waiting to be shown. It is set back to null once the ad has shown
     * or failed to show, so the next load request fetches a new one.
     */
    public RewardedAd rewardedAd;
    /**
     * Set to true by updateRewardText whenever loading is true, which is right after a tap has
     * started a load. Load callbacks read it to decide whether to show the ad immediately, and the
     * updateRewardText call that follows them resets it to false.
     */
    public boolean loadingTextShown = false;
    /**
     * Loaded rewarded interstitial, handled the same way as rewardedAd.
     */
    public RewardedInterstitialAd rewardedInterstitialAd;

    /**
     * The bundle may carry an "x_stream_data" JSON string, which getStreamItem parses to decide
     * whether the reward button is hidden.
     */
    public static PremiumDialogFragment newInstance(Bundle bundle) {
        PremiumDialogFragment fragment = new PremiumDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Wired as a method reference on the reward button in onCreateView.
     */
    private void onRewardButtonClick(View v) {
        startRewardFlow();
    }

    /**
     * Passed to RewardedAd.show as the reward listener. It grants premium and shows the unlocked
     * message unless the fragment has already left its host.
     */
    private void onRewardedEarned(RewardItem item) {
        if (!isAdded() || isRemoving()) {
            return;
        }

        AppPreferences.setHasPremium(requireContext(), true);
        Toast.makeText(requireContext(), getUnlockedMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reward listener for rewarded interstitials, with the same effect as onRewardedEarned.
     */
    private void onRewardedInterstitialEarned(RewardItem item) {
        if (!isAdded() || isRemoving()) {
            return;
        }

        AppPreferences.setHasPremium(requireContext(), true);
        Toast.makeText(requireContext(), getUnlockedMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority, so the bundle stored in onSaveInstanceState survives
        // recreation. If neither source exists, bundleArgs stays null and getStreamItem then
        // returns null, so the button is not hidden.
        if (savedInstanceState != null) {
            bundleArgs = savedInstanceState.getBundle("key_bundle");
        } else if (getArguments() != null) {
            bundleArgs = getArguments();
        }

        // dark or light bottom sheet theme
        final int style = AppUtils.isDarkTheme(requireContext()) ?
                R.style.BottomSheetDialogTheme_Dark :
                R.style.BottomSheetDialogTheme_Light;
        // Style 0 is DialogFragment.STYLE_NORMAL, so only the theme changes with dark mode.
        setStyle(0, style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_premium_layout, container, false);

        // Must be bound before any ad method can run, because those methods set its visibility
        // directly.
        loadingBar = view.findViewById(R.id.adLoading);

        ((TextView) view.findViewById(R.id.premiumTitle))
                .setText(getPremiumTitle());

        ((TextView) view.findViewById(R.id.premiumDescription))
                .setText(getPremiumDescription());

        // download
        ((LinearLayout) view.findViewById(R.id.itemDownloadHolder))
                .setVisibility(isDownloadEnabled() ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.itemDownload))
                .setText(getDownloadItemText());

        // play
        ((LinearLayout) view.findViewById(R.id.itemPlayHolder))
                .setVisibility(isPlayEnabled() ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.itemPlay))
                .setText(getPlayItemText());

        // subscribe
        ((LinearLayout) view.findViewById(R.id.itemSubscribeHolder))
                .setVisibility(isSubscribeItemEnabled() ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.itemSubscribe))
                .setText(getSubscribeItemText());

        LinearLayout rewardHolderView = view.findViewById(R.id.btnReward);
        // Hidden when the config disables the watch-ad button or when the stream data marks the
        // item as premium-only.
        rewardHolderView.setVisibility(shouldShowRewardButton() ? View.VISIBLE : View.GONE);
        // getWatchAdColor only returns a string that starts with "#" and has length 7, or
        // otherwise its default. Color.parseColor therefore gets a "#RRGGBB"-shaped string.
        rewardHolderView.setBackgroundColor(Color.parseColor(getWatchAdColor()));
        // The tap goes through startRewardFlow, which ignores it while a load is pending.
        rewardHolderView.setOnClickListener(this::onRewardButtonClick);

        // Kept as a field so that callbacks arriving later can swap the label through
        // updateRewardText.
        rewardText = view.findViewById(R.id.rewardTV);
        rewardText.setText(getWatchAdText());
        rewardText.setTextColor(Color.parseColor(getWatchAdTextColor()));

        FrameLayout subscribeButton = view.findViewById(R.id.btnSubscribe);
        // Visibility depends only on the config flag. This button has no click listener set here.
        subscribeButton.setVisibility(isSubscribeButtonEnabled() ? View.VISIBLE : View.GONE);
        subscribeButton.setBackgroundColor(Color.parseColor(getSubscribeButtonColor()));

        TextView subscribeText = view.findViewById(R.id.subscribeTV);
        subscribeText.setText(getSubscribeButtonText());
        subscribeText.setTextColor(Color.parseColor(getSubscribeButtonTextColor()));

        return view;
    }

    @Override
    public void onDestroyView() {
        // The MoPub listener is registered globally and is an anonymous class that refers to this
        // fragment. Clearing it stops later SDK events from reaching a fragment whose views are
        // gone.
        MoPubRewardedAds.setRewardedAdListener(null);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back.
        outState.putBundle("key_bundle", bundleArgs);
    }

    /**
     * Chooses the ad network from remote config and starts it. Taps are ignored while loading is
     * true. For example, with the network set to "appodeal", a type of "non_skippable_video" and
     * no ad loaded yet: loading becomes true, updateRewardText sets loadingTextShown, and
     * onNonSkippableVideoLoaded later shows the ad.
     */
    public final void startRewardFlow() {
        if (!loading) {
            final String rewardedNetwork = AppRemoteConfig.getDefaultRewardedAdsPremium();

            // "mopub" and "appodeal" select those SDKs. Any other value falls through to Google
            // Mobile Ads.
            switch (rewardedNetwork) {
                case "mopub":
                    String mopubId = AppRemoteConfig.getMopubRewardedIdPremium();
                    // With an empty MoPub ad unit id nothing happens: loading stays false and the
                    // label is just reset.
                    if (!TextUtils.isEmpty(mopubId)) {
                        showMoPubRewarded(mopubId);
                    }
                    break;
                case "appodeal":
                    // Objects.equals also accepts a null ad type, which takes the rewarded-video
                    // branch.
                    if (Objects.equals(AppRemoteConfig.getDefaultRewardedAdTypePremium(), "non_skippable_video")) {
                        showAppodealNonSkippable(requireActivity());
                    } else {
                        showAppodealRewarded(requireActivity());
                    }
                    break;
                default:
                    // Only "rewarded_interstitial" selects the interstitial format. Every other
                    // type value loads a plain rewarded ad.
                    if (Objects.equals(AppRemoteConfig.getDefaultRewardedAdTypePremium(), "rewarded_interstitial")) {
                        loadRewardedInterstitial();
                    } else {
                        loadRewardedAd();
                    }
                    break;
            }

            // Runs after the network call. If that call started a load, loading is now true, so
            // the label shows the loading text and loadingTextShown is set for the load callback
            // to act on.
            updateRewardText();
        }
    }

    /**
     * Shows an Appodeal ad of type 128 if one is ready. Otherwise it initializes Appodeal for that
     * type and waits for NonSkippableVideoListener to show it once loaded.
     */
    public final void showAppodealNonSkippable(Activity activity) {
        if (Appodeal.isLoaded(128)) {
            Appodeal.setNonSkippableVideoCallbacks(new NonSkippableVideoListener(this));
            // Callbacks are registered before show so that the shown, closed and finished events
            // reach this fragment.
            Appodeal.show(activity, 128);
        } else {
            loading = true;
            loadingBar.setVisibility(View.VISIBLE);

            // The result of AppPreferences.isSafeCountry is passed as the last initialize
            // argument. Callbacks are registered afterwards, and the loaded callback shows the ad
            // because startRewardFlow has set loadingTextShown by then.
            Appodeal.initialize(activity, activity.getString(R.string.appodeal_app_key), 128, AppPreferences.isSafeCountry(activity));
            Appodeal.setNonSkippableVideoCallbacks(new NonSkippableVideoListener(this));
        }
    }

    /**
     * Same flow as showAppodealNonSkippable, using the rewarded video type and
     * RewardedVideoListener.
     */
    public final void showAppodealRewarded(Activity activity) {
        if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
            Appodeal.setRewardedVideoCallbacks(new RewardedVideoListener(this));
            Appodeal.show(activity, Appodeal.REWARDED_VIDEO);
        } else {
            loading = true;
            loadingBar.setVisibility(View.VISIBLE);

            Appodeal.initialize(activity, activity.getString(R.string.appodeal_app_key), Appodeal.REWARDED_VIDEO, AppPreferences.isSafeCountry(activity));
            Appodeal.setRewardedVideoCallbacks(new RewardedVideoListener(this));
        }
    }

    /**
     * Always starts a fresh MoPub load. The load-success callback shows the ad if the user is
     * still waiting, so each call replaces the global listener with one bound to this ad unit.
     */
    public final void showMoPubRewarded(final String adUnitId) {
        loading = true;
        loadingBar.setVisibility(View.VISIBLE);

        MoPubRewardedAds.setRewardedAdListener(new MoPubRewardedAdListener() {
            @Override
            public void onRewardedAdLoadSuccess(@NotNull String s) {
                if (!isAdded() || isRemoving()) {
                    return;
                }

                // The listener is global and can receive events for other ad units, so events for
                // other ids are ignored.
                if (!s.equals(adUnitId)) {
                    return;
                }

                loading = false;
                loadingBar.setVisibility(View.GONE);

                // Shows the ad only if the loading text was up and the SDK reports an ad for this
                // unit. Otherwise the label is simply reset.
                if (loadingTextShown && MoPubRewardedAds.hasRewardedAd(s)) {
                    MoPubRewardedAds.showRewardedAd(s);
                }

                updateRewardText();
            }

            @Override
            public void onRewardedAdLoadFailure(@NotNull String s, @NotNull MoPubErrorCode errorCode) {
                if (!isAdded() || isRemoving()) {
                    return;
                }

                if (!s.equals(adUnitId)) {
                    return;
                }

                loading = false;
                loadingBar.setVisibility(View.GONE);

                updateRewardText();
                Toast.makeText(requireContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedAdShowError(@NotNull String s, @NotNull MoPubErrorCode errorCode) {
                if (!isAdded() || isRemoving()) {
                    return;
                }

                if (!s.equals(adUnitId)) {
                    return;
                }

                loading = false;
                loadingBar.setVisibility(View.GONE);

                updateRewardText();
                Toast.makeText(requireContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedAdStarted(@NotNull String s) {
                if (!isAdded() || isRemoving()) {
                    return;
                }

                if (!s.equals(adUnitId)) {
                    return;
                }

                // A new random string on each open, so every event stores a value that differs
                // from the previous one.
                String uuid = UUID.randomUUID().toString();
                AppPreferences.setOnRewardedAdOpened(requireContext(), uuid);
            }

            @Override
            public void onRewardedAdClosed(@NotNull String s) {
                if (!isAdded() || isRemoving()) {
                    return;
                }

                if (!s.equals(adUnitId)) {
                    return;
                }

                String uuid = UUID.randomUUID().toString();
                AppPreferences.setOnRewardedAdClosed(requireContext(), uuid);

                // The dialog closes after every ad close, whether or not a reward was given.
                requireDialog().dismiss();
            }

            @Override
            public void onRewardedAdCompleted(@NotNull Set<String> set, @NotNull MoPubReward mopubReward) {
                if (!isAdded() || isRemoving()) {
                    return;
                }

                // Completion reports a set of ad units, so membership is checked instead of
                // equality.
                if (!set.contains(adUnitId)) {
                    return;
                }

                AppPreferences.setHasPremium(requireContext(), true);
                Toast.makeText(requireContext(), getUnlockedMessage(), Toast.LENGTH_SHORT).show();
            }

            // Clicks are not tracked.
            @Override
            public void onRewardedAdClicked(@NotNull String s) {
            }
        });

        // The load is started after the listener is registered, so its result callbacks find that
        // listener.
        MoPubRewardedAds.loadRewardedAd(adUnitId);
    }

    /**
     * Does nothing if an ad is already held. Otherwise it requests one from the remote-config ad
     * unit and lets onAdLoaded show it if the loading text is up.
     */
    public final void loadRewardedAd() {
        if (rewardedAd == null) {
            final String adUnitId = AppRemoteConfig.getAdmobRewardedIdPremium();

            loading = true;
            loadingBar.setVisibility(View.VISIBLE);

            final AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(requireContext(), adUnitId, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    if (!isAdded() || isRemoving()) {
                        return;
                    }

                    // Clearing the ad keeps the next request from skipping the load.
                    rewardedAd = null;

                    loading = false;
                    loadingBar.setVisibility(View.GONE);

                    updateRewardText();
                    Toast.makeText(requireContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdLoaded(RewardedAd ad) {
                    if (!isAdded() || isRemoving()) {
                        return;
                    }

                    // Stored before the show call, because showRewardedAd reads the field and does
                    // not take a parameter.
                    rewardedAd = ad;

                    loading = false;
                    loadingBar.setVisibility(View.GONE);

                    // loadingTextShown is still true from the tap that started this load, so the
                    // ad is shown immediately. updateRewardText then resets the flag.
                    if (loadingTextShown) {
                        showRewardedAd();
                    }

                    updateRewardText();
                }
            });
        }
    }

    /**
     * Attaches the full-screen callback and then shows the held ad. If the field is null, nothing
     * happens.
     */
    public final void showRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    if (!isAdded() || isRemoving()) {
                        return;
                    }

                    String uuid = UUID.randomUUID().toString();
                    AppPreferences.setOnRewardedAdClosed(requireContext(), uuid);

                    requireDialog().dismiss();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NotNull AdError e) {
                    if (!isAdded() || isRemoving()) {
                        return;
                    }

                    // Clearing the ad after a failed show means the next request loads a new one
                    // instead of retrying this object.
                    rewardedAd = null;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    if (!isAdded() || isRemoving()) {
                        return;
                    }

                    // Cleared as soon as the ad shows, so each loaded ad is shown at most once.
                    rewardedAd = null;

                    String uuid = UUID.randomUUID().toString();
                    AppPreferences.setOnRewardedAdOpened(requireContext(), uuid);
                }
            });
        }

        // Reads the field again rather than using a captured local. The callbacks above only
        // change it after show has been called.
        if (rewardedAd != null) {
            rewardedAd.show(requireActivity(), this::onRewardedEarned);
        }
    }

    /**
     * Interstitial counterpart of loadRewardedAd. It is skipped while an ad is already held.
     */
    public final void loadRewardedInterstitial() {
        if (rewardedInterstitialAd == null) {
            final String adUnitId = AppRemoteConfig.getAdmobRewardedInterstitialIdPremium();

            loading = true;
            loadingBar.setVisibility(View.VISIBLE);

            final AdRequest adRequest = new AdRequest.Builder().build();

            RewardedInterstitialAd.load(requireContext(), adUnitId, adRequest, new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedInterstitialAd ad) {
                    if (!isAdded() || isRemoving()) {
                        return;
                    }

                    rewardedInterstitialAd = ad;

                    loading = false;
                    loadingBar.setVisibility(View.GONE);

                    // Same automatic show as in loadRewardedAd, driven by the loadingTextShown
                    // value set at tap time.
                    if (loadingTextShown) {
                        showRewardedInterstitialAd();
                    }

                    updateRewardText();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    if (!isAdded() || isRemoving()) {
                        return;
                    }

                    rewardedInterstitialAd = null;

                    loading = false;
                    loadingBar.setVisibility(View.GONE);

                    updateRewardText();
                    Toast.makeText(requireContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Interstitial counterpart of showRewardedAd, with the same callback effects.
     */
    public final void showRewardedInterstitialAd() {
        if (rewardedInterstitialAd != null) {
            rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    if (!isAdded() || isRemoving()) {
                        return;
                    }

                    String uuid = UUID.randomUUID().toString();
                    AppPreferences.setOnRewardedAdClosed(requireContext(), uuid);

                    requireDialog().dismiss();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NotNull AdError e) {
                    if (!isAdded() || isRemoving()) {
                        return;
                    }

                    rewardedInterstitialAd = null;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    if (!isAdded() || isRemoving()) {
                        return;
                    }

                    // Cleared once shown, so the next request loads a new interstitial.
                    rewardedInterstitialAd = null;

                    String uuid = UUID.randomUUID().toString();
                    AppPreferences.setOnRewardedAdOpened(requireContext(), uuid);
                }
            });
        }

        if (rewardedInterstitialAd != null) {
            rewardedInterstitialAd.show(requireActivity(), this::onRewardedInterstitialEarned);
        }
    }

    /**
     * Syncs the label and loadingTextShown with loading. It is safe to call before the view
     * exists, because only the field update happens then.
     */
    public final void updateRewardText() {
        if (loading) {
            loadingTextShown = true;
            if (rewardText != null) {
                rewardText.setText(R.string.text_ad_loading);
            }
        } else {
            loadingTextShown = false;
            if (rewardText != null) {
                rewardText.setText(getWatchAdText());
            }
        }
    }

    /**
     * Falls back to the string resource when the config is missing or its title is empty.
     */
    public final String getPremiumTitle() {
        final RewardSettings premiumConfig = getPremiumConfig();

        if (premiumConfig != null && !TextUtils.isEmpty(premiumConfig.title)) {
            return premiumConfig.title;
        }

        return getString(R.string.dialog_premium_title);
    }

    public final String getPremiumDescription() {
        final RewardSettings premiumConfig = getPremiumConfig();

        if (premiumConfig != null && !TextUtils.isEmpty(premiumConfig.description)) {
            return premiumConfig.description;
        }

        return getString(R.string.dialog_premium_description);
    }

    /**
     * Used by every reward path for the toast that follows the premium unlock.
     */
    public final String getUnlockedMessage() {
        final RewardSettings premiumConfig = getPremiumConfig();

        if (premiumConfig != null && !TextUtils.isEmpty(premiumConfig.unlockedMessage)) {
            return premiumConfig.unlockedMessage;
        }

        return getString(R.string.dialog_premium_message_unlocked);
    }

    /**
     * Each missing level defaults to true. For example, if listItems is present but subscribe is
     * null, the item shows; only an explicit enabled=false hides it.
     */
    public final boolean isSubscribeItemEnabled() {
        final RewardSettings premiumConfig = getPremiumConfig();

        if (premiumConfig != null && premiumConfig.listItems != null && premiumConfig.listItems.subscribe != null) {
            return premiumConfig.listItems.subscribe.enabled;
        }

        return true;
    }

    public final String getSubscribeItemText() {
        final RewardSettings premiumConfig = getPremiumConfig();

        if (premiumConfig != null && premiumConfig.listItems != null && premiumConfig.listItems.subscribe != null && !TextUtils.isEmpty(premiumConfig.listItems.subscribe.text)) {
            return premiumConfig.listItems.subscribe.text;
        }

        return getString(R.string.dialog_premium_item_subscribe);
    }

    /**
     * Same defaulting as isSubscribeItemEnabled, for the download item.
     */
    public final boolean isDownloadEnabled() {
        final RewardSettings premiumConfig = getPremiumConfig();

        if (premiumConfig != null && premiumConfig.listItems != null && premiumConfig.listItems.download != null) {
            return premiumConfig.listItems.download.enabled;
        }

        return true;
    }

    public final String getDownloadItemText() {
        final RewardSettings premiumConfig = getPremiumConfig();

        if (premiumConfig != null && premiumConfig.listItems != null && premiumConfig.listItems.download != null && !TextUtils.isEmpty(premiumConfig.listItems.download.text)) {
            return premiumConfig.listItems.download.text;
        }

        return getString(R.string.dialog_premium_item_download);
    }

    /**
     * Same defaulting, for the play item.
     */
    public final boolean isPlayEnabled() {
        final RewardSettings premiumConfig = getPremiumConfig();

        if (premiumConfig != null && premiumConfig.listItems != null && premiumConfig.listItems.play != null) {
            return premiumConfig.listItems.play.enabled;
        }

        return true;
    }

    public final String getPlayItemText() {
        final RewardSettings premiumConfig = getPremiumConfig();

        if (premiumConfig != null && premiumConfig.listItems != null && premiumConfig.listItems.play != null && !TextUtils.isEmpty(premiumConfig.listItems.play.text)) {
            return premiumConfig.listItems.play.text;
        }

        return getString(R.string.dialog_premium_item_play);
    }

    /**
     * Missing config, buttons or watchAd all mean the button is enabled.
     */
    public final boolean isWatchAdEnabled() {
        final RewardSettings premiumConfig = getPremiumConfig();

        if (premiumConfig != null && premiumConfig.buttons != null && premiumConfig.buttons.watchAd != null) {
            return premiumConfig.buttons.watchAd.enabled;
        }

        return true;
    }

    public final boolean isSubscribeButtonEnabled() {
        final RewardSettings premiumConfig = getPremiumConfig();

        if (premiumConfig != null && premiumConfig.buttons != null && premiumConfig.buttons.subscribe != null) {
            return premiumConfig.buttons.subscribe.enabled;
        }

        return true;
    }

    /**
     * For example, with a config that enables the button but stream data whose flags.premiumOnly
     * is true, the button is hidden.
     */
    public final boolean shouldShowRewardButton() {
        return isWatchAdEnabled() && !hasStreamFlag(bundleArgs);
    }

    public final String getWatchAdText() {
        final RewardSettings premiumConfig = getPremiumConfig();

        if (premiumConfig != null && premiumConfig.buttons != null && premiumConfig.buttons.watchAd != null && !TextUtils.isEmpty(premiumConfig.buttons.watchAd.text)) {
            return premiumConfig.buttons.watchAd.text;
        }

        return getString(R.string.dialog_premium_button_watch_ad);
    }

    /**
     * A config color is used only if it starts with "#" and has exactly seven characters.
     * "#1a2b3c" is used, while "#fff" and "#801a2b3c" fall back to the default.
     */
    public final String getWatchAdColor() {
        final RewardSettings premiumConfig = getPremiumConfig();
        final String defaultColor = "#00b679";

        if (premiumConfig != null && premiumConfig.buttons != null && premiumConfig.buttons.watchAd != null && !TextUtils.isEmpty(premiumConfig.buttons.watchAd.color)) {
            if (premiumConfig.buttons.watchAd.color.startsWith("#") && premiumConfig.buttons.watchAd.color.length() == 7) {
                return premiumConfig.buttons.watchAd.color;
            }
        }

        return defaultColor;
    }

    /**
     * Same shape check as getWatchAdColor, with a white default.
     */
    public final String getWatchAdTextColor() {
        final RewardSettings premiumConfig = getPremiumConfig();
        final String defaultColor = "#FFFFFF";

        if (premiumConfig != null && premiumConfig.buttons != null && premiumConfig.buttons.watchAd != null && !TextUtils.isEmpty(premiumConfig.buttons.watchAd.textColor)) {
            if (premiumConfig.buttons.watchAd.textColor.startsWith("#") && premiumConfig.buttons.watchAd.textColor.length() == 7) {
                return premiumConfig.buttons.watchAd.textColor;
            }
        }

        return defaultColor;
    }

    public final String getSubscribeButtonText() {
        final RewardSettings premiumConfig = getPremiumConfig();

        if (premiumConfig != null && premiumConfig.buttons != null && premiumConfig.buttons.subscribe != null && !TextUtils.isEmpty(premiumConfig.buttons.subscribe.text)) {
            return premiumConfig.buttons.subscribe.text;
        }

        return getString(R.string.dialog_premium_button_subscribe);
    }

    /**
     * Same shape check, applied to the subscribe button's background.
     */
    public final String getSubscribeButtonColor() {
        final RewardSettings premiumConfig = getPremiumConfig();
        final String defaultColor = "#ffa100";

        if (premiumConfig != null && premiumConfig.buttons != null && premiumConfig.buttons.subscribe != null && !TextUtils.isEmpty(premiumConfig.buttons.subscribe.color)) {
            if (premiumConfig.buttons.subscribe.color.startsWith("#") && premiumConfig.buttons.subscribe.color.length() == 7) {
                return premiumConfig.buttons.subscribe.color;
            }
        }

        return defaultColor;
    }

    /**
     * Same shape check, applied to the subscribe button's text color.
     */
    public final String getSubscribeButtonTextColor() {
        final RewardSettings premiumConfig = getPremiumConfig();
        final String defaultColor = "#FFFFFF";

        if (premiumConfig != null && premiumConfig.buttons != null && premiumConfig.buttons.subscribe != null && !TextUtils.isEmpty(premiumConfig.buttons.subscribe.textColor)) {
            if (premiumConfig.buttons.subscribe.textColor.startsWith("#") && premiumConfig.buttons.subscribe.textColor.length() == 7) {
                return premiumConfig.buttons.subscribe.textColor;
            }
        }

        return defaultColor;
    }

    /**
     * Parses the remote JSON anew on each call, so every getter sees the current config value. Any
     * parse exception or a null result returns null, which sends the getters to their defaults.
     */
    public final RewardSettings getPremiumConfig() {
        try {
            final Gson gson = new Gson();
            final RewardSettings settings = gson.fromJson(AppRemoteConfig.getPremiumDialogJson(), RewardSettings.class);

            if (settings != null) {
                return settings;
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Returns false when the stream data, its details or its flags are absent.
     */
    public final boolean hasStreamFlag(Bundle bundle) {
        final VideoDetails streamItem = getStreamItem(bundle);
        if (streamItem != null && streamItem.flags != null) {
            return streamItem.flags.premiumOnly;
        }
        return false;
    }

    /**
     * Parses the "x_stream_data" string from the bundle. A null bundle or bad JSON throws inside
     * the try, and both cases return null.
     */
    public final VideoDetails getStreamItem(Bundle bundle) {
        try {
            final Gson gson = new Gson();
            final VideoItem item = gson.fromJson(bundle.getString("x_stream_data"), VideoItem.class);

            if (item != null && item.details != null) {
                return item.details;
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Non-skippable video
     */
    public static class NonSkippableVideoListener implements NonSkippableVideoCallbacks {

        /**
         * Weak, so a callback held by Appodeal does not keep a dismissed fragment alive. Each
         * callback returns if the fragment has been collected.
         */
        public final WeakReference<PremiumDialogFragment> premiumRef;

        public NonSkippableVideoListener(PremiumDialogFragment premiumDialogFragment) {
            this.premiumRef = new WeakReference<>(premiumDialogFragment);
        }

        @Override
        public void onNonSkippableVideoLoaded(boolean isPrecache) {
            final PremiumDialogFragment premiumDialog = premiumRef.get();

            if (premiumDialog == null || !premiumDialog.isAdded() || premiumDialog.isRemoving()) {
                return;
            }

            // Loading is cleared before checking loadingTextShown, so the following
            // updateRewardText restores the watch-ad label.
            premiumDialog.loading = false;
            premiumDialog.loadingBar.setVisibility(View.GONE);

            if (premiumDialog.loadingTextShown) {
                // Shows the ad only if the user is still waiting and Appodeal still reports an ad
                // of type 128 ready.
                if (Appodeal.isLoaded(128)) {
                    Appodeal.show(premiumDialog.requireActivity(), 128);
                }
            }

            premiumDialog.updateRewardText();
        }

        @Override
        public void onNonSkippableVideoFailedToLoad() {
            final PremiumDialogFragment premiumDialog = premiumRef.get();

            if (premiumDialog == null || !premiumDialog.isAdded() || premiumDialog.isRemoving()) {
                return;
            }

            premiumDialog.loading = false;
            premiumDialog.loadingBar.setVisibility(View.GONE);

            premiumDialog.updateRewardText();
            Toast.makeText(premiumDialog.requireContext(), premiumDialog.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNonSkippableVideoShowFailed() {
            final PremiumDialogFragment premiumDialog = premiumRef.get();

            if (premiumDialog == null || !premiumDialog.isAdded() || premiumDialog.isRemoving()) {
                return;
            }

            premiumDialog.loading = false;
            premiumDialog.loadingBar.setVisibility(View.GONE);

            premiumDialog.updateRewardText();
            Toast.makeText(premiumDialog.requireContext(), premiumDialog.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNonSkippableVideoShown() {
            final PremiumDialogFragment premiumDialog = premiumRef.get();

            if (premiumDialog == null || !premiumDialog.isAdded() || premiumDialog.isRemoving()) {
                return;
            }

            String uuid = UUID.randomUUID().toString();
            AppPreferences.setOnRewardedAdOpened(premiumDialog.requireContext(), uuid);
        }

        @Override
        public void onNonSkippableVideoClosed(boolean hasFinished) {
            final PremiumDialogFragment premiumDialog = premiumRef.get();

            if (premiumDialog == null || !premiumDialog.isAdded() || premiumDialog.isRemoving()) {
                return;
            }

            String uuid = UUID.randomUUID().toString();
            AppPreferences.setOnRewardedAdClosed(premiumDialog.requireContext(), uuid);

            // Stores hasFinished, so a close reported before the video finished writes false to
            // the premium flag.
            AppPreferences.setHasPremium(premiumDialog.requireContext(), hasFinished);

            premiumDialog.requireDialog().dismiss();
        }

        @Override
        public void onNonSkippableVideoFinished() {
            final PremiumDialogFragment premiumDialog = premiumRef.get();

            if (premiumDialog == null || !premiumDialog.isAdded() || premiumDialog.isRemoving()) {
                return;
            }

            // Grants premium when the video finishes, before the close callback runs its own
            // write.
            AppPreferences.setHasPremium(premiumDialog.requireContext(), true);
            Toast.makeText(premiumDialog.requireContext(), premiumDialog.getUnlockedMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNonSkippableVideoExpired() {
        }
    }

    /**
     * Rewarded video
     */
    public static class RewardedVideoListener implements RewardedVideoCallbacks {

        /**
         * Weak for the same reason as in NonSkippableVideoListener.
         */
        public final WeakReference<PremiumDialogFragment> premiumRef;

        public RewardedVideoListener(PremiumDialogFragment premiumDialogFragment) {
            this.premiumRef = new WeakReference<>(premiumDialogFragment);
        }

        @Override
        public void onRewardedVideoLoaded(boolean isPrecache) {
            final PremiumDialogFragment premiumDialog = premiumRef.get();

            if (premiumDialog == null || !premiumDialog.isAdded() || premiumDialog.isRemoving()) {
                return;
            }

            // Cleared before the loadingTextShown check so that the label is reset afterwards.
            premiumDialog.loading = false;
            premiumDialog.loadingBar.setVisibility(View.GONE);

            if (premiumDialog.loadingTextShown) {
                if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
                    // Shown only if the load was started by a tap that is still waiting.
                    Appodeal.show(premiumDialog.requireActivity(), Appodeal.REWARDED_VIDEO);
                }
            }

            premiumDialog.updateRewardText();
        }

        @Override
        public void onRewardedVideoFailedToLoad() {
            final PremiumDialogFragment premiumDialog = premiumRef.get();

            if (premiumDialog == null || !premiumDialog.isAdded() || premiumDialog.isRemoving()) {
                return;
            }

            premiumDialog.loading = false;
            premiumDialog.loadingBar.setVisibility(View.GONE);

            premiumDialog.updateRewardText();
            Toast.makeText(premiumDialog.requireContext(), premiumDialog.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRewardedVideoShowFailed() {
            final PremiumDialogFragment premiumDialog = premiumRef.get();

            if (premiumDialog == null || !premiumDialog.isAdded() || premiumDialog.isRemoving()) {
                return;
            }

            premiumDialog.loading = false;
            premiumDialog.loadingBar.setVisibility(View.GONE);

            premiumDialog.updateRewardText();
            Toast.makeText(premiumDialog.requireContext(), premiumDialog.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRewardedVideoShown() {
            final PremiumDialogFragment premiumDialog = premiumRef.get();

            if (premiumDialog == null || !premiumDialog.isAdded() || premiumDialog.isRemoving()) {
                return;
            }

            String uuid = UUID.randomUUID().toString();
            AppPreferences.setOnRewardedAdOpened(premiumDialog.requireContext(), uuid);
        }

        @Override
        public void onRewardedVideoClosed(boolean hasFinished) {
            final PremiumDialogFragment premiumDialog = premiumRef.get();

            if (premiumDialog == null || !premiumDialog.isAdded() || premiumDialog.isRemoving()) {
                return;
            }

            String uuid = UUID.randomUUID().toString();
            AppPreferences.setOnRewardedAdClosed(premiumDialog.requireContext(), uuid);

            // As in the non-skippable listener, this writes hasFinished as the premium flag and
            // then dismisses the dialog.
            AppPreferences.setHasPremium(premiumDialog.requireContext(), hasFinished);

            premiumDialog.requireDialog().dismiss();
        }

        @Override
        public void onRewardedVideoFinished(double amount, String name) {
            final PremiumDialogFragment premiumDialog = premiumRef.get();

            if (premiumDialog == null || !premiumDialog.isAdded() || premiumDialog.isRemoving()) {
                return;
            }

            // Reward granted on finish, independent of the amount and name values.
            AppPreferences.setHasPremium(premiumDialog.requireContext(), true);
            Toast.makeText(premiumDialog.requireContext(), premiumDialog.getUnlockedMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRewardedVideoExpired() {
        }

        @Override
        public void onRewardedVideoClicked() {
        }
    }
}
