/*
 * Stand-in for the software decoder LibH264Decoder of the WebRTC engine's fork (org.webrtc here; no registry serves it): the native codec is not on this host, so it decodes nothing.
 */
package org.webrtc;

public class LibH264Decoder implements VideoDecoder {
}
