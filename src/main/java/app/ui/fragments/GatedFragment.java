/*
 * Decides whether opening another screen must first go through a PremiumDialogFragment, and then
 * either starts it or shows the dialog. The decision reads two JSON sources with Gson: remote
 * popup settings, parsed into PopupSettings, and per-item data, read from the bundle key
 * "x_stream_data" into VideoItem. A missing or unparsable config counts as "enabled" in every
 * config check. Missing item data counts as "not premium", so nothing is gated. shouldGate
 * combines these checks, and both launch methods branch on it.
 */
package app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.caldatec.app.R;
import com.google.gson.Gson;

import app.core.AppRemoteConfig;
import app.model.popup.PopupSettings;
import app.model.video.VideoDetails;
import app.model.video.VideoItem;
import app.ui.entry.detail2.PremiumDialogFragment;
import app.util.AppPreferences;

abstract public class GatedFragment extends Fragment {

    /**
     * Copied from the host activity's "is_go_home" extra in onCreate, and stays false when the
     * intent has no extras.
     */
    public boolean goHome = false;

    /**
     * Passes R.anim.stay for both the enter and the exit transition right after starting, then
     * closes the calling activity.
     */
    public void launchAndFinish(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.stay, R.anim.stay);
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = requireActivity().getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // getBooleanExtra would also return false without extras, so this check only skips the
            // read when there is nothing to read.
            if (bundle != null) {
                goHome = intent.getBooleanExtra("is_go_home", false);
            }
        }
        // Resets the stored premium flag on every creation, and onDestroy clears it again, so a
        // true value never outlives this fragment.
        AppPreferences.setHasPremium(requireContext(), false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppPreferences.setHasPremium(requireContext(), false);

    }

    /**
     * Gated launches without premium access show the dialog with the same data and keep the
     * current activity open. Every other path starts the intent and finishes the current activity.
     */
    public void launchWithGate(Activity activity, Intent intent, Bundle data) {
        if (shouldGate(data)) {
            if (AppPreferences.hasPremiumAccess(activity)) {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.stay, R.anim.stay);
                activity.finish();
            } else {
                // The dialog is not added yet, so getTag() is still null and it is shown untagged.
                PremiumDialogFragment dlg = PremiumDialogFragment.newInstance(data);
                dlg.show(getChildFragmentManager(), dlg.getTag());
            }
        } else {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.stay, R.anim.stay);
            activity.finish();
        }
    }

    /**
     * Unlike launchWithGate, this sets the target class on the caller's intent and never finishes
     * the current activity. The intent is only changed when a launch actually happens.
     */
    public void launchClassWithGate(Intent intent, Class<?> klass, Bundle data) {
        if (shouldGate(data)) {
            if (AppPreferences.hasPremiumAccess(requireContext())) {
                intent.setClass(requireContext(), klass);
                requireActivity().startActivity(intent);
            } else {
                PremiumDialogFragment dlg = PremiumDialogFragment.newInstance(data);
                dlg.show(getChildFragmentManager(), dlg.getTag());
            }
        } else {
            // No gate → launch normally
            intent.setClass(requireContext(), klass);
            requireActivity().startActivity(intent);
        }
    }

    /**
     * Parses the remote JSON on every call, and any parse failure is swallowed and returns null.
     * Callers treat null as "no config", which makes each config check return true.
     */
    public final PopupSettings loadStreamConfig() {
        try {
            Gson gson = new Gson();
            PopupSettings settings = gson.fromJson(
                    AppRemoteConfig.getPremiumDialogJson(),
                    PopupSettings.class
            );
            return settings != null ? settings : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null bundle throws inside the try and yields null, and a missing key gives Gson a null
     * string, which also yields null.
     */
    public final VideoDetails readStreamData(Bundle data) {
        try {
            Gson gson = new Gson();
            VideoItem item = gson.fromJson(data.getString("x_stream_data"), VideoItem.class);
            return (item != null && item.xData != null) ? item.xData : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Open unless the config explicitly sets isEnable to false.
     */
    public final boolean isRegionAllowed() {
        PopupSettings config = loadStreamConfig();
        return config == null || config.isEnable;
    }

    /**
     * True only when the item data carries misc.premium set to true.
     */
    public final boolean isStreamEnabled(Bundle data) {
        VideoDetails item = readStreamData(data);
        return item != null && item.misc != null && item.misc.premium;
    }

    /**
     * True when any level of buttons.subscribe is missing or isShow is set.
     */
    public final boolean isFlagBEnabled() {
        PopupSettings config = loadStreamConfig();
        return config == null ||
                config.buttons == null ||
                config.buttons.subscribe == null ||
                config.buttons.subscribe.isShow;
    }

    /**
     * True only when the item sets misc.hideRewardedButton.
     */
    public final boolean isStreamLocked(Bundle data) {
        VideoDetails item = readStreamData(data);
        return item != null && item.misc != null && item.misc.hideRewardedButton;
    }

    public final boolean isFlagAEnabled() {
        PopupSettings config = loadStreamConfig();
        return config == null || config.buttons == null ||
                config.buttons.reward == null ||
                config.buttons.reward.isShow;
    }

    // Whether the launch must first pass the premium dialog.
    public boolean shouldGate(Bundle data) {
        // Example: with isEnable true, subscribe.isShow false, reward.isShow true, an item with
        // premium true and hideRewardedButton false passes through isGatedByFlag and is gated. The
        // same item with hideRewardedButton true is not gated.
        return isRegionAllowed() &&
                isStreamEnabled(data) &&
                (isFlagBEnabled() || isGatedByFlag(data));

    }

    /**
     * True when the reward button is enabled and the item does not hide its rewarded button.
     */
    public final boolean isGatedByFlag(Bundle data) {
        return isFlagAEnabled() && !isStreamLocked(data);
    }
}
