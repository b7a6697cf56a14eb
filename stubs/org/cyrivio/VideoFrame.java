/*
 * Stand-in for the video frame of the WebRTC engine that the app ships under org.cyrivio. The
 * engine is not served and does not run on the JVM; the app's code only hands frames from a source
 * to a VideoSink, so the frame carries nothing that the code reads.
 */
package org.cyrivio;

public class VideoFrame {
}
