package org.webrtc;

/**
 * Java version of webrtc::VideoSinkInterface.
 */
public interface VideoSink {
  /**
   * Implementations should call frame.retain() if they need to hold a reference to the frame after
   * this function returns. Each frame has to be released with frame.release() after it has been
   * processed.
   */
  @CalledByNative void onFrame(VideoFrame frame);
}
