package com.syroro.conference;

import com.syroro.base.ClientConfiguration;

import org.webrtc.PeerConnection;

/**
 * The settings of a conference client: the engine's connection configuration, and whether the
 * room is a conference show (several anchors on one room) rather than a single live show.
 */
public final class ConferenceClientConfiguration extends ClientConfiguration {
    public boolean enableConferenceShow;

    public ConferenceClientConfiguration(PeerConnection.RTCConfiguration rtcConfiguration) {
        super(rtcConfiguration);
    }
}
