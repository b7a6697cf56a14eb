package org.velreren.android.gps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, when the app may read it.
 */
public class LocationHelper {

    public static boolean hasLocationPermission(Context context) {
        return context != null
                && (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /** The newest position any provider has, or null. */
    @SuppressLint("MissingPermission")
    static Location lastLocation(Context context) {
        if (!hasLocationPermission(context)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /** "longitude,latitude", or "" without a position; biz names the caller. */
    public static String getGPSLocationCache(Context context, String biz) {
        Location location = lastLocation(context);
        return location == null ? "" : location.getLongitude() + "," + location.getLatitude();
    }

    public static String getLatitude(Context context) {
        Location location = lastLocation(context);
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    public static String getLongtitude(Context context) {
        Location location = lastLocation(context);
        return location == null ? "" : String.valueOf(location.getLongitude());
    }
}
