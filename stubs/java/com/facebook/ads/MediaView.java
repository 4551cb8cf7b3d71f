/*
 * Stand-in for the ad network SDK's media view (com.facebook.ads): an empty view in the ad layouts.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the ad; the real view shows its image or video.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
