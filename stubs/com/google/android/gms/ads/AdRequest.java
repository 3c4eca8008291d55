// Stand-in for the ads service's AdRequest: the ads service is not rebuilt, and no ad ever loads.
package com.google.android.gms.ads;

public class AdRequest {
    /**
     * Offers only build, unlike the ads library's Builder, which also takes keywords and test
     * devices.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
