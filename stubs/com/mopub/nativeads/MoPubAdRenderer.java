// Stand-in for the MoPub SDK (com.mopub.nativeads.MoPubAdRenderer).
package com.mopub.nativeads;

/**
 * Lays a native ad of one network out in its own layout. No native ad ever loads here, so no
 * renderer is ever asked to.
 */
public interface MoPubAdRenderer {
}
