package com.syroro.base;

/**
 * The peer connection of one publish or subscribe, kept beside its signaling channel in a
 * ConferenceChannelInfo.
 */
public class PeerConnectionChannel {
}
