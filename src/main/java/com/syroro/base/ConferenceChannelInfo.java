/*
 * Pairs a signaling channel with a peer connection channel and uses isPublish to mark whether the
 * pair is a publishing channel. All fields are public and mutable.
 */
package com.syroro.base;

import com.syroro.conference.SignalingChannel;

public class ConferenceChannelInfo {
    public SignalingChannel signalingChannel;
    public PeerConnectionChannel peerConnectionChannel;
    public boolean isPublish;

    public ConferenceChannelInfo(SignalingChannel signalingChannel, PeerConnectionChannel peerConnectionChannel, boolean isPublish) {
        this.signalingChannel = signalingChannel;
        this.peerConnectionChannel = peerConnectionChannel;
        this.isPublish = isPublish;
    }

    public PeerConnectionChannel getPeerConnectionChannel() {
        return peerConnectionChannel;
    }

    public SignalingChannel getSignalingChannel() {
        return signalingChannel;
    }

    /**
     * getType and setType read and write the isPublish flag directly.
     */
    public boolean getType() {
        return isPublish;
    }

    public void setType(boolean isPublish) {
        this.isPublish = isPublish;
    }
}
