/*
 * Stand-in for the ad network SDK's AdChoices badge (com.facebook.ads): an empty view.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        // Ignores nativeAd and expandable; the real badge shows the ad's AdChoices icon.
        super(context);
    }
}
