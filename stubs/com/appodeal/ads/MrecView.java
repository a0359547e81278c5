// Stand-in for the Appodeal SDK (com.appodeal.ads.MrecView).
package com.appodeal.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Where an MREC would show. No MREC ever loads: it shows nothing and takes no room.
 */
public class MrecView extends FrameLayout {

    public MrecView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
