/*
 * Wraps a native histogram as a long handle returned by one of two static native factories;
 * addSample passes that handle with each sample to native code, and the Java object holds no other
 * state.
 */
package org.webrtc;

/**
 * Java wrapper for a native metrics histogram.
 */
public class Histogram {
  /**
   * Passed unchanged to nativeAddSample, so it should come from nativeCreateCounts or
   * nativeCreateEnumeration.
   */
  public final long handle;

  public Histogram(long handle) {
    this.handle = handle;
  }

  public static Histogram createCounts(String name, int min, int max, int bucketCount) {
    return new Histogram(nativeCreateCounts(name, min, max, bucketCount));
  }

  public static Histogram createEnumeration(String name, int max) {
    return new Histogram(nativeCreateEnumeration(name, max));
  }

  public void addSample(int sample) {
    nativeAddSample(handle, sample);
  }

  public static native long nativeCreateCounts(String name, int min, int max, int bucketCount);

  public static native long nativeCreateEnumeration(String name, int max);

  public static native void nativeAddSample(long handle, int sample);
}
