/*
 * Sizes a RelativeLayout panel so that, along the screen's long side, it fills the space a 4:3
 * area leaves over, then lets RelativeLayout lay out its children at that size. The long side is
 * picked from the hosting Activity's requested orientation, so the context must be an Activity.
 */
package com.android.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

/**
 * 这个就是自定义的RelativeLayout，重写了onMeasure，为了视觉效果，变形了
 */
public class ControlPanelLayout extends RelativeLayout {

    private static final String TAG = "ControlPanelLayout";

    // Constructor
    public ControlPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeaureSpec, int heightMeaureSpec) {
        // Get View size
        int width = MeasureSpec.getSize(widthMeaureSpec);
        int height = MeasureSpec.getSize(heightMeaureSpec);

        // Check Screen Orientation
        boolean isLandscape = (((Activity) getContext()).getRequestedOrientation()
                == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        int panelSize = 0;
        // The panel takes the space left on the long side by a 4:3 preview
        int majorSize = isLandscape ? width : height;
        int minorSize = isLandscape ? height : width;
        int sizeSpecMode = isLandscape ?
                MeasureSpec.getMode(widthMeaureSpec) : MeasureSpec.getMode(heightMeaureSpec);
        // Only an AT_MOST spec (wrap_content) with positive sizes gets the computed size. For
        // example, landscape 800x480 gives 800 - 480 / 3 * 4 = 160.
        if ((width > 0) && (height > 0) && (sizeSpecMode == MeasureSpec.AT_MOST)) {
            panelSize = (int) (majorSize - minorSize / 3.0 * 4.0);
        }else {
            Log.e(TAG, "layout_xxx of ControlPanelLayout should be wrap_content");
        }

        // The minimum width or height replaces any smaller result, including the zero left by the
        // error branch.
        int minSize = isLandscape ? getMinimumWidth() : getMinimumHeight();
        if (panelSize < minSize) {
            panelSize = minSize;
        }

        // The AT_MOST bound then caps the size again, so the bound beats the minimum.
        if ((sizeSpecMode == MeasureSpec.AT_MOST) && (panelSize > majorSize)) {
            panelSize = majorSize;
        }

        // Only the long-side spec is replaced with EXACTLY; the other spec passes through
        // unchanged.
        if (isLandscape) {
            widthMeaureSpec = MeasureSpec.makeMeasureSpec(panelSize, MeasureSpec.EXACTLY);
        } else {
            heightMeaureSpec = MeasureSpec.makeMeasureSpec(panelSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeaureSpec, heightMeaureSpec);
    }
}
