/*
 * Stand-in for the ad mediation library's native ad callback (com.wamslib).
 */
package com.wamslib.interfaces;

public interface WAMSNativeListener {
    void onWAMSNativeReady(String placement);
}
