/*
 * Stand-in for the media stream of the WebRTC engine's fork (org.webrtc here; no registry serves
 * it): an id, and whether it was disposed.
 */
package org.webrtc;

public class MediaStream {
    private final String id;
    public boolean disposed;

    public MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void dispose() {
        disposed = true;
    }
}
