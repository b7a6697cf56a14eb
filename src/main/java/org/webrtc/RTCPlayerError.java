package org.webrtc;

/**
 * A fatal error of an RTC session, handed to IRTCPlayerHandler.OnError (CallConnect,
 * PeerConnectionManager): the business it came from, its type (an RTCErrorType value), the detail
 * code, a message and the stream it hit.
 */
public class RTCPlayerError {

    /** The business code of errors of the player itself. */
    public static final int RTCPlayerBusiness = 1;

    public int business;
    public int type;
    public String detail;
    public String extend_info;
    public String streamID;

    public enum RTCErrorType {
        /** The session's parameters could not be read. */
        RTCParseParamError(1),
        /** A value could not be set on the session. */
        RTCSetValueFailed(2),
        /** The peer connection failed. */
        RTCPCError(3);

        private final int value;

        RTCErrorType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    public String toString() {
        return "RTCPlayerError{business=" + business + ", type=" + type + ", detail=" + detail
                + ", extend_info=" + extend_info + ", streamID=" + streamID + "}";
    }
}
