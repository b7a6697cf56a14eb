/*
 * Holds one deprecated static helper that takes a DRM session event listener, an event code and a
 * PeriodId.
 */
package drm;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;

import source.DianFengDialog;

/**
 * Helper class to work with {@link DrmSessionEventListener}s.
 */
public final class DrmEventUtil {

    @Deprecated
    public static void notifySessionEvent(
            DrmSessionEventListener dispatcher,
            int event,
            DianFengDialog.PeriodId listener) {
    }

}
