package app.version;

import com.velreren.baselib.utils.StringCodec;

/** Orders dotted version strings part by part, a missing part counting as 0. */
public final class VersionComparator {

    public static int compare(String v1, String v2) {
        return StringCodec.compareVersion(v1, v2);
    }
}
