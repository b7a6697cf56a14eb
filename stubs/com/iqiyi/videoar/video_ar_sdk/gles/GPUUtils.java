package com.iqiyi.videoar.video_ar_sdk.gles;

/**
 * Stand-in for the AR renderer's GPU table (native renderer, not served): the share of the full
 * render rate that a GPU keeps up with. Without the table every GPU gets the full rate.
 */
public class GPUUtils {
    public static float getSuitableRenderRate(String glRenderer) {
        return 1.0f;
    }
}
