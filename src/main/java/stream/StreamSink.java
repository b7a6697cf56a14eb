/*
 * Byte sink with start and stop calls and a write that takes a buffer plus a byte count.
 */
package stream;

public interface StreamSink {
    void write(byte[] data, int size);
    void start();
    void stop();
}
