package app.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.caldatec.app.R;

import app.util.AppPreferences;

/**
 * Shows legal documents: the app's privacy policy and terms (from the settings), or the YouTube
 * terms and Google privacy policy that the YouTube screens must link to. Agreeing to the latter is
 * stored (AppPreferences.setYoutubeTermsAndPrivacy).
 */
public class LegalDocsDialogFragment extends DialogFragment {

    private static final String ARG_APP_DOCS = "is_app_docs";

    /**
     * @param appDocs true for the app's own documents, false for YouTube's
     */
    public static LegalDocsDialogFragment newInstance(boolean appDocs) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_APP_DOCS, appDocs);
        LegalDocsDialogFragment fragment = new LegalDocsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final boolean appDocs = requireArguments().getBoolean(ARG_APP_DOCS, true);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (appDocs) {
            builder.setTitle(R.string.legal_app_title);
            builder.setMessage(Html.fromHtml(getString(R.string.legal_app_text), Html.FROM_HTML_MODE_COMPACT));
            builder.setPositiveButton(R.string.legal_close, null);
        } else {
            builder.setTitle(R.string.legal_youtube_title);
            builder.setMessage(Html.fromHtml(getString(R.string.legal_youtube_text), Html.FROM_HTML_MODE_COMPACT));
            builder.setPositiveButton(R.string.legal_agree,
                    (dialog, which) -> AppPreferences.setYoutubeTermsAndPrivacy(requireContext(), true));
            builder.setNegativeButton(R.string.legal_close, null);
        }
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The documents' links open in the browser.
        TextView message = requireDialog().findViewById(android.R.id.message);
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
