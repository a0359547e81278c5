// Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds): no ad service here.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Start-up entry of the ads SDK. There is no ad service to reach, so there is nothing to set up.
 */
public class MobileAds {

    public static void initialize(Context context) {
    }
}
