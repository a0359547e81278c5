// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded.RewardItem).
package com.google.android.gms.ads.rewarded;

/**
 * The reward a rewarded ad grants. No ad here ever grants one.
 */
public interface RewardItem {
}
