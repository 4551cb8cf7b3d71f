/*
 * Stand-in for the ad mediation library's base activity (com.wamslib). The WAMS stand-in never
 * calls these callbacks; the app's activities override the ones they use.
 */
package com.wamslib;

import android.app.Activity;

import com.wamslib.interfaces.WAMSNativeListener;
import com.wamslib.manager.ProviderManager;

public class WAMSActivity extends Activity implements WAMSNativeListener {

    public void onWAMSBannerReady(String placement) {
    }

    public void onAppStartLoaded(int requestId, ProviderManager providerManager) {
    }

    public void onAppStartAllFailed() {
    }

    public void onAppStartReady(boolean success) {
    }

    public void onInterstitialClose(String placement) {
    }

    @Override
    public void onWAMSNativeReady(String placement) {
    }
}
