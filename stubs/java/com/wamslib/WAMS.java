/*
 * Stand-in for the maker's ad mediation library (com.wamslib), which is not served anywhere.
 * It serves no ad: no banner, no interstitial, no native ad, and it never calls back.
 */
package com.wamslib;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.wamslib.interfaces.WAMSNativeListener;
import com.wamslib.manager.ProviderManager;

public class WAMS {

    private static WAMS instance;

    public static synchronized WAMS getInstance() {
        if (instance == null) {
            instance = new WAMS();
        }
        return instance;
    }

    public void init(Context context, Activity activity, WAMSActivity listener) {
    }

    public void setShowLog(boolean showLog) {
    }

    /** No banner is served, so there is never a view to add. */
    public View addBanner(Activity activity, String placement) {
        return null;
    }

    /** No interstitial is served: nothing is shown and the caller goes on at once. */
    public boolean showInterstitial(Activity activity, String placement, WAMSActivity listener) {
        return false;
    }

    public void loadInterstitialAtStart(Activity activity, WAMSActivity listener) {
    }

    public void showInterstitialAtStart(Activity activity, WAMSActivity listener, ProviderManager providerManager) {
    }

    public void loadNative(WAMSNativeListener listener) {
    }

    public NativeAd getNativeAd(Context context, String placement) {
        return null;
    }

    public void finish() {
    }
}
