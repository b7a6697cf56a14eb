package drm;

import com.google.android.exoplayer2.drm.DrmSession;

/**
 * Helper class to work with {@link DrmSession}s.
 */
public final class DrmSessionUtil {

    /**
     * Hands over from {@code drmSession} to {@code newDrmSession}; does nothing if both are the same.
     *
     * @param drmSession The current DRM session (can be {@code null}).
     * @param newDrmSession The new DRM session (can be {@code null}).
     */
    public static void replaceSession(DrmSession drmSession,
                                      DrmSession newDrmSession) {
        // The same instance, including both being null, is a no-op, so a session is never handed
        // over to itself.
        if (drmSession == newDrmSession) {
            return;
        }
        // The new session is handled before the old one. A null on either side is skipped.
        if (newDrmSession != null) {
            newDrmSession.a(null);
        }
        if (drmSession != null) {
            drmSession.b(null);
        }
    }
}
