// Stand-in for the native OpenGL leak detector's monitor types (see xglLeak): the listener that
// hears a suspected and a confirmed leak.
package com.iqiyi.xglleak.statistics;

public final class LeakMonitor {
    private LeakMonitor() {
    }

    public interface LeakListener {
        void onMaybeLeak(OpenGLInfo openGLInfo);

        void onLeak(OpenGLInfo openGLInfo);
    }
}
