/*
 * Stand-in for the renderer helpers of the WebRTC video engine (org.webrtc here; no registry serves
 * it): the scaling types, the renderer callbacks, the layout measure that keeps the scaling types,
 * and the conversion of a 4x4 texture matrix to and from android.graphics.Matrix.
 */
package org.webrtc;

import android.graphics.Matrix;

public class RendererCommon {

    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL,
        SCALE_ASPECT_BALANCED
    }

    /** What a renderer tells its owner. */
    public interface RendererEvents {
        void onFirstFrameRendered(String streamID);

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }

    /** Draws a frame's texture; the renderer takes one. */
    public interface GlDrawer {
    }

    /** Keeps the scaling type for a frame whose orientation matches the view's and for one whose doesn't. */
    public static class VideoLayoutMeasure {
        public ScalingType scalingTypeMatchOrientation = ScalingType.SCALE_ASPECT_BALANCED;
        public ScalingType scalingTypeMismatchOrientation = ScalingType.SCALE_ASPECT_BALANCED;

        public void setScalingType(ScalingType scalingType) {
            setScalingType(scalingType, scalingType);
        }

        public void setScalingType(ScalingType scalingTypeMatchOrientation, ScalingType scalingTypeMismatchOrientation) {
            this.scalingTypeMatchOrientation = scalingTypeMatchOrientation;
            this.scalingTypeMismatchOrientation = scalingTypeMismatchOrientation;
        }
    }

    /**
     * A column-major 4x4 matrix that moves texture coordinates in the plane (z kept) as a 3x3
     * android Matrix.
     */
    public static Matrix convertMatrixToAndroidGraphicsMatrix(float[] matrix4x4) {
        float[] values = {
                matrix4x4[0], matrix4x4[4], matrix4x4[12],
                matrix4x4[1], matrix4x4[5], matrix4x4[13],
                matrix4x4[3], matrix4x4[7], matrix4x4[15]};
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }

    /** The inverse of convertMatrixToAndroidGraphicsMatrix: z passes through unchanged. */
    public static float[] convertMatrixFromAndroidGraphicsMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return new float[] {
                values[0], values[3], 0, values[6],
                values[1], values[4], 0, values[7],
                0, 0, 1, 0,
                values[2], values[5], 0, values[8]};
    }
}
