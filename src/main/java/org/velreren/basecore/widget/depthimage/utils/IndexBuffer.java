package org.velreren.basecore.widget.depthimage.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * One strip of the depth image mesh (ZBlendMesh, drawn by DepthImage.drawIndex): the first size
 * indices of the array, counted from the vertex offset, in a native-order buffer for
 * glDrawElements.
 */
public class IndexBuffer {

    public final ShortBuffer buffer;
    public final int offset;
    public final int size;

    public IndexBuffer(short[] indices, int offset, int size) {
        this.offset = offset;
        this.size = size;
        buffer = ByteBuffer.allocateDirect(size * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(indices, 0, size);
        buffer.position(0);
    }
}
