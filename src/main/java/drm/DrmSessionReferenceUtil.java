/*
 * Its static block reads DrmSessionReference.a, so loading this class also initializes that nested
 * class.
 */
package drm;

import com.google.android.exoplayer2.drm.DrmSessionManager;

public final class DrmSessionReferenceUtil {

    static {
        DrmSessionManager.DrmSessionReference unused = DrmSessionManager.DrmSessionReference.a;
    }

    public static void release() {
    }

}
