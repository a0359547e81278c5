// Stand-in for the MoPub SDK (com.mopub.nativeads.RequestParameters).
package com.mopub.nativeads;

import android.location.Location;

import java.util.EnumSet;

/**
 * Targeting and the assets asked for in a native ad request.
 */
public class RequestParameters {

    /**
     * Only stored here: this stub has no getters, where the MoPub class offers getLocation,
     * getKeywords and getDesiredAssets to read them back.
     */
    private final Location location;
    private final String keywords;
    private final EnumSet<NativeAdAsset> desiredAssets;

    RequestParameters(Location location, String keywords, EnumSet<NativeAdAsset> desiredAssets) {
        this.location = location;
        this.keywords = keywords;
        this.desiredAssets = desiredAssets;
    }

    public enum NativeAdAsset {
        TITLE,
        TEXT,
        ICON_IMAGE,
        MAIN_IMAGE,
        CALL_TO_ACTION_TEXT
    }

    public static class Builder {

        private Location location;
        private String keywords;
        private EnumSet<NativeAdAsset> desiredAssets;

        public Builder location(Location location) {
            this.location = location;
            return this;
        }

        public Builder keywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        public Builder desiredAssets(EnumSet<NativeAdAsset> desiredAssets) {
            this.desiredAssets = desiredAssets;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(location, keywords, desiredAssets);
        }
    }
}
