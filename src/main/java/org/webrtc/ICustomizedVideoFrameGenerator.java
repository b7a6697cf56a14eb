/*
 * Supplies raw frame bytes one call at a time, alongside color format, dimensions and frame rate.
 */
package org.webrtc;

public interface ICustomizedVideoFrameGenerator {
  public VideoCapturer.ColorFormat getColorFormat();
  public int getWidth();
  public int getHeight();
  public int getFps();
  byte[] generateNextFrame();
  public void dispose();
}
