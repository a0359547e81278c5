// Stand-in for the YouTube Android Player API (com.google.android.youtube.player.YouTubeInitializationResult).
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Why a player could not be set up.
 */
public enum YouTubeInitializationResult {
    /** No developer key was given. */
    INVALID_DEVELOPER_KEY;

    /** Whether the user can fix it (say by installing an app); a missing key they cannot. */
    public boolean isUserRecoverableError() {
        return false;
    }

    /** A dialog that tells the user what went wrong; requestCode is for a recovery there is none of. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
