// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks.ShortDynamicLink).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * A shortened dynamic link and its preview page.
 */
public interface ShortDynamicLink {

    Uri getShortLink();

    Uri getPreviewLink();

    /** How long and how hard to guess the short link's path is. */
    @interface Suffix {
        /** Only as long as needed to be unique. */
        int SHORT = 2;
    }
}
