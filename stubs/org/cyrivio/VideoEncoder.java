/*
 * Stand-in for the video encoder type of the WebRTC engine's fork (org.cyrivio here; no registry serves it). No video is encoded here.
 */
package org.cyrivio;

public interface VideoEncoder {
}
