/*
 * Stand-in for the ad network SDK's native ad (com.facebook.ads); the WAMS stand-in never hands one
 * out, so these members only let the app's ad code compile.
 */
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class NativeAd {

    public static class Image {
        public String getUrl() {
            // Null here, unlike the real image's URL.
            return null;
        }
    }

    public Image getAdIcon() {
        return new Image();
    }

    public String getAdTitle() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public void unregisterView() {
    }
}
