/*
 * Stand-in for the rectangle drawer of the WebRTC engine's fork (org.webrtc here; no registry serves it): it keeps the channel type (1: with alpha) and draws nothing.
 */
package org.webrtc;

public class GlRectDrawer implements RendererCommon.GlDrawer {

    public final int channelType;

    public GlRectDrawer(int channelType) {
        this.channelType = channelType;
    }
}
