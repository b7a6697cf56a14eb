/*
 * Copies len bytes from a ByteBuffer into its own array, advancing the buffer's position.
 */
package com.norvabex.player.nativemediaplayer;

import java.nio.ByteBuffer;

public class PCMData {
    public int mLength;
    public byte[] mBuffer;

    public PCMData(ByteBuffer buf, int len) {
        mLength = len;
        // If len is zero or negative, mBuffer stays null.
        if (len > 0) {
            mBuffer = new byte[len];
            buf.get(mBuffer);
        }
    }
}
