package com.norvabex.player.nativemediaplayer.sensor;

/** One head-tracking reading: the 4x4 head view matrix, column-major as the tracker fills it. */
public class SensorData {
    public float[] headView = new float[16];

    /** Turns the matrix into row-major order (swaps it across its diagonal). */
    public void transpose() {
        for (int row = 0; row < 4; row++) {
            for (int col = row + 1; col < 4; col++) {
                float t = headView[row * 4 + col];
                headView[row * 4 + col] = headView[col * 4 + row];
                headView[col * 4 + row] = t;
            }
        }
    }
}
