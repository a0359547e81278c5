// Stand-in for the MoPub SDK (com.mopub.common.SdkConfiguration).
package com.mopub.common;

import java.util.HashMap;
import java.util.Map;

/**
 * What {@link MoPub#initializeSdk} starts with: an ad unit id and per-network settings.
 */
public class SdkConfiguration {

    private final String adUnitId;
    private final Map<String, Map<String, String>> mediatedNetworkConfigurations;

    SdkConfiguration(String adUnitId, Map<String, Map<String, String>> mediatedNetworkConfigurations) {
        this.adUnitId = adUnitId;
        this.mediatedNetworkConfigurations = mediatedNetworkConfigurations;
    }

    public static class Builder {

        private final String adUnitId;
        private final Map<String, Map<String, String>> mediatedNetworkConfigurations = new HashMap<>();

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /** Settings for the adapter class of one mediated network, keyed by its class name. */
        public Builder withMediatedNetworkConfiguration(String adapterConfigurationClass,
                                                        Map<String, String> configuration) {
            mediatedNetworkConfigurations.put(adapterConfigurationClass, new HashMap<>(configuration));
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(adUnitId, mediatedNetworkConfigurations);
        }
    }
}
