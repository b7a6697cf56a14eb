/*
 * Stand-in for the session description of the WebRTC engine's fork (org.webrtc here; no registry serves it): an SDP text and whether it is an offer or an answer.
 */
package org.webrtc;

public class SessionDescription {

    public enum Type {
        OFFER,
        PRANSWER,
        ANSWER;

        public String canonicalForm() {
            return name().toLowerCase(java.util.Locale.US);
        }

        public static Type fromCanonicalForm(String canonical) {
            return Type.valueOf(canonical.toUpperCase(java.util.Locale.US));
        }
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
