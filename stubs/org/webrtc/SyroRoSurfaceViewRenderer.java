/*
 * Stand-in for the video view of the WebRTC engine's fork (org.webrtc here; no registry serves
 * it). The renderer is not rebuilt: it keeps its scaling type and mirror flag and the render
 * intervals it was given (none, as no frame is drawn).
 */
package org.webrtc;

public class SyroRoSurfaceViewRenderer {
    public RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    public boolean mirror;
    private final int[] renderInterval = new int[5];
    private final int[] renderIntervalCount = new int[5];

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void clearImage() {
    }

    public int[] getRenderInterval() {
        return renderInterval.clone();
    }

    public int[] getRenderIntervalCount() {
        return renderIntervalCount.clone();
    }

    public void CleanRenderInterval() {
        java.util.Arrays.fill(renderInterval, 0);
        java.util.Arrays.fill(renderIntervalCount, 0);
    }
}
