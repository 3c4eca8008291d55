// Stand-in for the ads service's banner view: the ads service is not rebuilt, and no ad ever
// loads, so the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing, unlike the ads library's AdView, which requests and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
