// Stand-in for Facebook Audience Network (com.facebook.ads.Ad): no ad service here.
package com.facebook.ads;

/**
 * Any ad of the network, as handed to the listeners.
 */
public interface Ad {
}
