/*
 * Stand-in for the ad mediation library's provider handle (com.wamslib); the stand-in hands none out.
 */
package com.wamslib.manager;

public class ProviderManager {
}
