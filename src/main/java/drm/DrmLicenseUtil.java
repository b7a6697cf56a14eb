package drm;

import android.util.Pair;

import com.google.android.exoplayer2.drm.DrmSession;

import java.util.Map;

/**
 * Utility methods for {@link DrmSession} implementations.
 */
public final class DrmLicenseUtil {

    /**
     * Returns the remaining license and playback durations from the session's key status, or null if
     * the session reports no key status.
     */
    public static Pair<Long, Long> getDurationsRemaining(DrmSession session) {
        // A null key-status map gives null instead of a pair of unset values.
        Map<String, String> keyStatus = session.g();
        if (keyStatus == null) {
            return null;
        }
        return new Pair<>(
                parseLongAttribute(keyStatus, "LicenseDurationRemaining"),
                parseLongAttribute(keyStatus, "PlaybackDurationRemaining"));
    }

    /**
     * Parses the named value, or returns -9223372036854775807L if it is missing or not a number.
     */
    public static long parseLongAttribute(Map<String, String> map, String name) {
        if (map != null) {
            String value = map.get(name);
            if (value != null) {
                try {
                    // Long.parseLong rejects decimals, surrounding whitespace and out-of-range
                    // numbers. All of these fall through to the sentinel.
                    return Long.parseLong(value);
                } catch (NumberFormatException e) {
                    // Do nothing.
                }
            }
        }
        // This is Long.MIN_VALUE + 1. An entry holding exactly that text looks the same as a
        // missing or malformed one.
        return -9223372036854775807L;
    }
}
