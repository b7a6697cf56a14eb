/*
 * Static helpers around a DRM session manager. The static block reads DrmSessionManager.a, so
 * loading this class also runs that class's static initialization. acquireSession returns the
 * shared DrmSessionReference.a for any manager, looper, dispatcher or format passed.
 */
package drm;

import android.os.Looper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;

/**
 * Helper class to work with {@link DrmSessionManager}s.
 */
public final class DrmSessionManagerUtil {

    static {
        DrmSessionManager unused = DrmSessionManager.a;
    }

    public static DrmSessionManager.DrmSessionReference acquireSession(
            DrmSessionManager sessionManager,
            Looper playbackLooper,
            DrmSessionEventListener.EventDispatcher eventDispatcher,
            Format format) {
        return DrmSessionManager.DrmSessionReference.a;
    }

    public static void prepare(DrmSessionManager sessionManager) {
    }

    public static void release(DrmSessionManager sessionManager) {
    }

}
