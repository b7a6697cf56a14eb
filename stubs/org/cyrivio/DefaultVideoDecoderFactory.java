/*
 * Stand-in for the default video decoder factory of the WebRTC engine's fork (org.cyrivio here; no
 * registry serves it): it keeps its settings; no video is decoded here.
 */
package org.cyrivio;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public final EglBase.Context eglContext;
    public final boolean softwareOnly;

    public DefaultVideoDecoderFactory(EglBase.Context eglContext, boolean softwareOnly) {
        this.eglContext = eglContext;
        this.softwareOnly = softwareOnly;
    }
}
