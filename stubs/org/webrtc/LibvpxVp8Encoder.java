/*
 * Stand-in for the software encoder LibvpxVp8Encoder of the WebRTC engine's fork (org.webrtc here; no registry serves it): the native codec is not on this host, so it encodes nothing.
 */
package org.webrtc;

public class LibvpxVp8Encoder implements VideoEncoder {
}
