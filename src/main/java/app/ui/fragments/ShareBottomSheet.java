/*
 * Offers a bottom sheet of share buttons for one post and, on a click, shortens the post's link
 * with Firebase Dynamic Links before passing it to the chosen target. Subject, body, post id and
 * whether to show a report button come from the arguments read in onCreate. Each button maps to a
 * SocialShareTarget and calls resolveAndShare, which builds the long link and starts the
 * asynchronous shortening; shareToTarget runs when that task completes, picks the short or long
 * link, dispatches to the matching AppUtils action and records the share. share runs the same flow
 * for callers outside the sheet.
 */
package app.ui.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.caldatec.app.R;

import app.core.AppRemoteConfig;
import app.core.SearchHistory;
import app.ui.share.SocialShareTarget;
import app.util.AppUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

public class ShareBottomSheet extends BottomSheetDialogFragment {

    /**
     * Read from arguments in onCreate, where postId may be null; shareBody is later overwritten in
     * shareToTarget with the link actually shared.
     */
    public String postId;
    public String shareSubject;
    public String shareBody;
    public boolean showReportButton;

    private void onWhatsAppClick(View v) {
        // valueOf on a constant's own name returns that same constant, here WHATSAPP; the other
        // handlers do the same for their targets.
        SocialShareTarget target = SocialShareTarget.valueOf(SocialShareTarget.WHATSAPP.name());
        resolveAndShare(requireActivity(), getArguments(), target);
        // The sheet is dismissed right after the link request starts; the share itself finishes
        // later in the completion callback, which uses the passed activity and this instance's
        // fields rather than the dialog.
        if (getDialog() != null) getDialog().dismiss();
    }

    private void onFacebookClick(View v) {
        SocialShareTarget target = SocialShareTarget.valueOf(SocialShareTarget.FACEBOOK.name());
        resolveAndShare(requireActivity(), getArguments(), target);
        if (getDialog() != null) getDialog().dismiss();
    }

    private void onTwitterClick(View v) {
        SocialShareTarget target = SocialShareTarget.valueOf(SocialShareTarget.TWITTER.name());
        resolveAndShare(requireActivity(), getArguments(), target);
        if (getDialog() != null) getDialog().dismiss();
    }

    private void onMessageClick(View v) {
        SocialShareTarget target = SocialShareTarget.valueOf(SocialShareTarget.MESSAGE.name());
        resolveAndShare(requireActivity(), getArguments(), target);
        if (getDialog() != null) getDialog().dismiss();
    }

    private void onCopyClick(View v) {
        SocialShareTarget target = SocialShareTarget.valueOf(SocialShareTarget.COPY.name());
        resolveAndShare(requireActivity(), getArguments(), target);
        if (getDialog() != null) getDialog().dismiss();
    }

    private void onReportClick(View v) {
        SocialShareTarget target = SocialShareTarget.valueOf(SocialShareTarget.REPORT.name());
        resolveAndShare(requireActivity(), getArguments(), target);
        if (getDialog() != null) getDialog().dismiss();
    }

    private void onMoreClick(View v) {
        // The More button uses the ANDROID target, which shareToTarget sends to
        // AppUtils.shareToAndroid.
        SocialShareTarget target = SocialShareTarget.valueOf(SocialShareTarget.ANDROID.name());
        resolveAndShare(requireActivity(), getArguments(), target);
        if (getDialog() != null) getDialog().dismiss();
    }

    /**
     * Runs when the short-link task completes, whether it succeeded or failed. On success a
     * non-empty short link replaces shareBody, while an empty one keeps the current body; on
     * failure shareBody becomes the long link. Both branches then run the same target dispatch, so
     * a change to one branch's dispatch usually needs the same change in the other.
     */
    private void shareToTarget(Uri longLink, SocialShareTarget shareTarget,
                               Activity activity,
                               Task<ShortDynamicLink> task) {
        try {
            if (task.isSuccessful()) {
                String urlS = "";
                if (task.getResult().getShortLink() != null) {
                    urlS = task.getResult().getShortLink().toString();
                }
                if (task.getResult().getPreviewLink() != null) {
                    task.getResult().getPreviewLink().toString();
                }
                if (!TextUtils.isEmpty(urlS)) {
                    shareBody = urlS;
                }

                Bundle bundle = AppUtils.buildShareBundle(postId, shareSubject, shareBody, "", "", "");

                // Names are compared ignoring case, which for enum names matches comparing the
                // constants. WHATSAPP, TWITTER and any target not listed fall to the last branch,
                // which shares through the target's own package name.
                if (shareTarget.name().equalsIgnoreCase(SocialShareTarget.FACEBOOK.name())) {
                    AppUtils.shareToFacebook(activity, bundle, shareTarget.getPackageName());
                } else if (shareTarget.name().equalsIgnoreCase(SocialShareTarget.MESSAGE.name())) {
                    AppUtils.shareToMessenger(activity, bundle);
                } else if (shareTarget.name().equalsIgnoreCase(SocialShareTarget.ANDROID.name())) {
                    AppUtils.shareToAndroid(activity, bundle);
                } else if (shareTarget.name().equalsIgnoreCase(SocialShareTarget.COPY.name())) {
                    // Only the link body goes to the clipboard, not the subject.
                    AppUtils.copyToClipboard(activity, shareBody);
                } else if (shareTarget.name().equalsIgnoreCase(SocialShareTarget.REPORT.name())) {
                    // A report goes by email to the remote-config contact address, titled with the
                    // report string and the subject, e.g. "Report — My post", with the link and
                    // two newlines as body.
                    String title = String.format("%s — %s", activity.getString(R.string.report), shareSubject);
                    String to = AppRemoteConfig.getContactEmail();
                    String body = String.format("%s\n\n", shareBody);
                    AppUtils.sendReportEmail(activity, title, body, to);
                } else {
                    AppUtils.shareToGeneric(activity, bundle, shareTarget.getPackageName());
                }
            } else {
                shareBody = longLink.toString();
                Bundle bundle = AppUtils.buildShareBundle(postId, shareSubject, shareBody, "", "", "");

                if (shareTarget.name().equalsIgnoreCase(SocialShareTarget.FACEBOOK.name())) {
                    AppUtils.shareToFacebook(activity, bundle, shareTarget.getPackageName());
                } else if (shareTarget.name().equalsIgnoreCase(SocialShareTarget.MESSAGE.name())) {
                    AppUtils.shareToMessenger(activity, bundle);
                } else if (shareTarget.name().equalsIgnoreCase(SocialShareTarget.ANDROID.name())) {
                    AppUtils.shareToAndroid(activity, bundle);
                } else if (shareTarget.name().equalsIgnoreCase(SocialShareTarget.COPY.name())) {
                    AppUtils.copyToClipboard(activity, shareBody);
                } else if (shareTarget.name().equalsIgnoreCase(SocialShareTarget.REPORT.name())) {
                    String title = String.format("%s — %s", activity.getString(R.string.report), shareSubject);
                    String to = AppRemoteConfig.getContactEmail();
                    String body = String.format("%s\n\n", shareBody);
                    AppUtils.sendReportEmail(activity, title, body, to);
                } else {
                    AppUtils.shareToGeneric(activity, bundle, shareTarget.getPackageName());
                }
            }

            // Reached only if the dispatch did not throw; an exception anywhere above skips
            // recording and is swallowed.
            SearchHistory.recordShare(activity, shareSubject, shareBody, shareTarget.name());
        } catch (Exception ignore) {}
    }

    public static ShareBottomSheet newInstance(Bundle bundle) {
        ShareBottomSheet fragment = new ShareBottomSheet();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * For callers without the sheet on screen: subject and body come from the given bundle, postId
     * keeps its current value, then the flow matches a button click.
     */
    public void share(Activity activity, Bundle bundle, SocialShareTarget shareTarget) {
        shareSubject = bundle.getString("shareSubject", "");
        shareBody = bundle.getString("shareBody", "");
        resolveAndShare(activity, bundle, shareTarget);
    }

    /**
     * The long link comes from the bundle through AppUtils.getShareUri and is shortened with the
     * SHORT suffix. Both listeners are scoped to the activity, so the Tasks API removes them when
     * that activity stops and the share callback then never runs.
     */
    public final void resolveAndShare(Activity activity, Bundle bundle, SocialShareTarget shareTarget) {
        Uri longLink = AppUtils.getShareUri(bundle);
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(longLink)
                .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                .addOnFailureListener(activity, e -> {
                })
                .addOnCompleteListener(activity, task -> shareToTarget(
                        longLink,
                        shareTarget,
                        activity,
                        task
                ));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light or dark style is chosen here because setStyle must run before the dialog is
        // created.
        int theme_id = R.style.BottomSheetDialogTheme_Light;
        if (AppUtils.isDarkMode(requireActivity())) {
            theme_id = R.style.BottomSheetDialogTheme_Dark;
        }
        setStyle(DialogFragment.STYLE_NORMAL, theme_id);
        postId = requireArguments().getString("post_id", null);
        shareSubject = requireArguments().getString("shareSubject", "");
        shareBody = requireArguments().getString("shareBody", "");
        // With no such argument the report button defaults to shown.
        showReportButton = requireArguments().getBoolean("show_report_button", true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_layout, container, false);

        FrameLayout whatsAppButton= view.findViewById(R.id.share_whatsapp);
        FrameLayout facebookButton= view.findViewById(R.id.share_facebook);
        FrameLayout twitterButton = view.findViewById(R.id.share_twitter);
        FrameLayout messageButton = view.findViewById(R.id.share_message);
        FrameLayout copyButton = view.findViewById(R.id.copy_link);
        LinearLayout reportButtonContainer = view.findViewById(R.id.reportContainer);
        FrameLayout reportButton = view.findViewById(R.id.report);
        FrameLayout moreButton = view.findViewById(R.id.social_more);

        String contactEmail = AppRemoteConfig.getContactEmail();
        // Report is visible only when the arguments allow it and a contact email is configured;
        // e.g. an empty email hides it even with show_report_button true.
        boolean showReport = this.showReportButton && !TextUtils.isEmpty(contactEmail);
        reportButtonContainer.setVisibility(showReport ? View.VISIBLE : View.GONE);

        whatsAppButton.setOnClickListener(v -> onWhatsAppClick(v));
        facebookButton.setOnClickListener(v -> onFacebookClick(v));
        twitterButton.setOnClickListener(v -> onTwitterClick(v));
        messageButton.setOnClickListener(v -> onMessageClick(v));
        copyButton.setOnClickListener(v -> onCopyClick(v));
        reportButton.setOnClickListener(v -> onReportClick(v));
        moreButton.setOnClickListener(v -> onMoreClick(v));

        return view;
    }
}
