/*
 * Stand-in for the ad network SDK's settings (com.facebook.ads); test devices mean nothing here.
 */
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceHash) {
    }
}
