// Stand-in for the MoPub Facebook adapter (com.mopub.nativeads.FacebookAdRenderer).
package com.mopub.nativeads;

/**
 * Renders Facebook native ads shown through MoPub with a {@link FacebookViewBinder}.
 */
public class FacebookAdRenderer implements MoPubAdRenderer {

    /**
     * The binder is only stored in this stub: nothing here reads it, unlike the MoPub Facebook
     * adapter, whose renderer inflates the binder's layout and fills the views named by its ids.
     */
    private final FacebookViewBinder viewBinder;

    public FacebookAdRenderer(FacebookViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    /** The layout of a Facebook native ad and the ids of its views. */
    public static class FacebookViewBinder {

        final int layoutId;
        final int textId;
        final int mediaViewId;
        final int adIconViewId;
        final int adChoicesRelativeLayoutId;
        final int advertiserNameId;
        final int callToActionId;

        FacebookViewBinder(Builder builder) {
            layoutId = builder.layoutId;
            textId = builder.textId;
            mediaViewId = builder.mediaViewId;
            adIconViewId = builder.adIconViewId;
            adChoicesRelativeLayoutId = builder.adChoicesRelativeLayoutId;
            advertiserNameId = builder.advertiserNameId;
            callToActionId = builder.callToActionId;
        }

        public static class Builder {

            private final int layoutId;
            private int textId;
            private int mediaViewId;
            private int adIconViewId;
            private int adChoicesRelativeLayoutId;
            private int advertiserNameId;
            private int callToActionId;

            public Builder(int layoutId) {
                this.layoutId = layoutId;
            }

            public Builder textId(int textId) {
                this.textId = textId;
                return this;
            }

            public Builder mediaViewId(int mediaViewId) {
                this.mediaViewId = mediaViewId;
                return this;
            }

            public Builder adIconViewId(int adIconViewId) {
                this.adIconViewId = adIconViewId;
                return this;
            }

            public Builder adChoicesRelativeLayoutId(int adChoicesRelativeLayoutId) {
                this.adChoicesRelativeLayoutId = adChoicesRelativeLayoutId;
                return this;
            }

            public Builder advertiserNameId(int advertiserNameId) {
                this.advertiserNameId = advertiserNameId;
                return this;
            }

            public Builder callToActionId(int callToActionId) {
                this.callToActionId = callToActionId;
                return this;
            }

            public FacebookViewBinder build() {
                return new FacebookViewBinder(this);
            }
        }
    }
}
