// Stand-in for the MoPub SDK (com.mopub.common.MoPubReward).
package com.mopub.common;

/**
 * The reward of a rewarded ad, handed to {@code onRewardedAdCompleted}. No ad here ever completes.
 */
public class MoPubReward {
}
