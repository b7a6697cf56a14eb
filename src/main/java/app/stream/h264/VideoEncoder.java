/*
 * Contract for a startable, stoppable encoder that takes frame buffers in and out and passes NAL
 * units to a sink.
 */
package app.stream.h264;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public interface VideoEncoder {

    interface NalSink {
        void onNal(byte[] nal, int length);
    }

    void setSink(NalSink sink);

    void start();

    void stop();

    void inputFrame(ByteBuffer buffer, MediaCodec.BufferInfo info);

    void outputFrame(ByteBuffer buffer, MediaCodec.BufferInfo info);

}
