// Stand-in for the ads service's AdListener: the ads service is not rebuilt, so onAdLoaded is
// never called.
package com.google.android.gms.ads;

/**
 * Declares only onAdLoaded, unlike the ads library's AdListener, which also has onAdClosed and
 * onAdFailedToLoad.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
