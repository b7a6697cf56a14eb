/*
 * Holds vertex data in a float buffer together with three float values fx, fy and fz, and builds
 * direct, native-order float buffers from arrays or sizes.
 */
package org.velreren.basecore.widget.depthimage.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VerticesHandle {
    public FloatBuffer mVertexBuffer;
    public float fx;
    public float fy;
    public float fz;

    public VerticesHandle(float[] vertices, float fx, float fy, float fz) {
        this.fx = fx;
        this.fy = fy;
        this.fz = fz;
        mVertexBuffer = createFloatBuffer(vertices);
    }

    public VerticesHandle(FloatBuffer buffer, float fx, float fy, float fz) {
        this.fx = fx;
        this.fy = fy;
        this.fz = fz;
        mVertexBuffer = buffer;
    }

    public FloatBuffer get() {
        return mVertexBuffer;
    }

    public static FloatBuffer createFloatBuffer(float[] array) {
        // Four bytes per float; the buffer is direct and in native byte order, and after put its
        // position sits at the end, so it must be rewound before reading from the start.
        FloatBuffer floatBuffer = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        floatBuffer.position(0);
        floatBuffer.put(array);
        return floatBuffer;
    }

    public static FloatBuffer createFloatBuffer(int len) {
        // Holds len floats, zero-filled by allocateDirect.
        return ByteBuffer.allocateDirect(len * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
