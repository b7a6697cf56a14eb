package com.syroro.base;

import java.util.LinkedList;

import org.webrtc.PeerConnection;

public abstract class ClientConfiguration {
    public final PeerConnection.RTCConfiguration rtcConfiguration;

    /// Constructs a new configuration.
    ///
    /// - Parameter rtcConfiguration: Optional pre-configured WebRTC configuration.
    ///
    ///   If not provided, one is created with `enableDtlsSrtp` set to true and
    ///   `continualGatheringPolicy` set to `.gatherContinually`.
    ///
    ///   The property `sdpSemantics` in the configuration is always
    ///   set to `.unifiedPlan`.

    public ClientConfiguration(PeerConnection.RTCConfiguration rtcConfiguration) {
        PeerConnection.RTCConfiguration config = rtcConfiguration;

        // A supplied configuration is used as given. DTLS-SRTP and continual gathering are set
        // only on the one built here, which has an empty ICE server list.
        if (config == null) {
            config = new PeerConnection.RTCConfiguration(new LinkedList<PeerConnection.IceServer>());
            //配置使用DTLS SRTP密钥协商机制 true
            config.enableDtlsSrtp = true;
            config.continualGatheringPolicy  =
                    PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        }
        //语义标识为统一计划
        config.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        this.rtcConfiguration = config;
    }
}
