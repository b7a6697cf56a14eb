/*
 * Stand-in for the advertising-id reader of the Cupid ad engine (it asks Google Play services for
 * the device's advertising id; no registry serves that service and the ad service is not rebuilt).
 * This host has no Play services, so it fails as the reader does there.
 */
package com.norvabex.cupid.utils;

import android.content.Context;

public class AdvertisingIdClient {
    public static Object getAdvertisingIdInfo(Context context) throws java.io.IOException {
        throw new java.io.IOException("Google Play services not available");
    }
}
