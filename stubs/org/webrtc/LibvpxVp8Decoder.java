/*
 * Stand-in for the software decoder LibvpxVp8Decoder of the WebRTC engine's fork (org.webrtc here; no registry serves it): the native codec is not on this host, so it decodes nothing.
 */
package org.webrtc;

public class LibvpxVp8Decoder implements VideoDecoder {
}
