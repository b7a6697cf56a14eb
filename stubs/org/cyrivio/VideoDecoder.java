/*
 * Stand-in for the video decoder type of the WebRTC engine's fork (org.cyrivio here; no registry serves it). No video is decoded here.
 */
package org.cyrivio;

public interface VideoDecoder {
}
