// Stand-in for Facebook Audience Network (com.facebook.ads.CacheFlag).
package com.facebook.ads;

/**
 * Assets a load may cache ahead of showing.
 */
public enum CacheFlag {
    VIDEO
}
