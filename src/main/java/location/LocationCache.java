package location;

import android.content.Context;

/**
 * The positions that this process has last seen, in memory: the BI one and the system one, each
 * as longitude and latitude, "" until known (PrivacyInfo then reads its saved copies), and the
 * version of the context that they belong to.
 */
public class LocationCache {

    static volatile String biLongitude = "";
    static volatile String biLatitude = "";
    static volatile String systemLongitude = "";
    static volatile String systemLatitude = "";
    static volatile int contextVersion;

    public static String getBiLongitude() {
        return biLongitude;
    }

    public static String getBiLatitude() {
        return biLatitude;
    }

    public static String getSystemLongitude() {
        return systemLongitude;
    }

    public static String getSystemLatitude() {
        return systemLatitude;
    }

    /** The system position as "longitude,latitude", or "" when not known. */
    public static String getLocation(Context context) {
        return join(systemLongitude, systemLatitude);
    }

    /** The BI position as "longitude,latitude", or "" when not known. */
    public static String getBdLocation(Context context) {
        return join(biLongitude, biLatitude);
    }

    public static int getContextVersion() {
        return contextVersion;
    }

    private static String join(String longitude, String latitude) {
        return longitude.isEmpty() || latitude.isEmpty() ? "" : longitude + "," + latitude;
    }
}
