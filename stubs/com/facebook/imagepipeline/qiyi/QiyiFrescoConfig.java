// Stand-in for the settings class of a Fresco fork that no registry serves: it keeps the two
// settings the app hands in (resize to the view's size, the default fade-in time in ms); served
// Fresco has no place that reads them.
package com.facebook.imagepipeline.qiyi;

public final class QiyiFrescoConfig {
    private static volatile boolean autoResizeOpen;
    private static volatile int defaultFadeDuring;

    private QiyiFrescoConfig() {
    }

    public static void setAutoResizeopen(boolean open) {
        autoResizeOpen = open;
    }

    public static void setDefaultFadeDuring(int durationMs) {
        defaultFadeDuring = durationMs;
    }
}
