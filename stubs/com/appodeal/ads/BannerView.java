// Stand-in for the Appodeal SDK (com.appodeal.ads.BannerView).
package com.appodeal.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Where a banner would show. No banner ever loads: it shows nothing and takes no room.
 */
public class BannerView extends FrameLayout {

    public BannerView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
