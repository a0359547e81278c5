// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks.DynamicLink).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * A dynamic link: the deep link, put under the app's own link domain (its domain URI prefix).
 */
public class DynamicLink {

    /** Gathers the link's parameters, then builds the link. */
    public static class Builder {

        private Uri link;

        Builder() {
        }

        /** The deep link the dynamic link opens. */
        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        /**
         * A dynamic link is composed under a domain URI prefix, and none is given here (nor is
         * there a Dynamic Links service to shorten one): the task fails, naming what is missing.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            return Tasks.forException(new IllegalArgumentException(
                    "No domain URI prefix is set to compose the dynamic link to " + link));
        }
    }
}
