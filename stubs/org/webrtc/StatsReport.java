/*
 * Stand-in for a legacy statistics report of the WebRTC engine that the app ships under org.webrtc
 * (the engine is not served and does not run on the JVM): its id, type and named values.
 */
package org.webrtc;

public class StatsReport {

    public static class Value {
        public final String name;
        public final String value;

        public Value(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public final String id;
    public final String type;
    public final Value[] values;

    public StatsReport(String id, String type, Value[] values) {
        this.id = id;
        this.type = type;
        this.values = values;
    }
}
