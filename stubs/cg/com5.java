package cg;

/**
 * Stands in for the MQTT client library's persistence exception under its shortened name: a
 * failure to read a stored message's bytes.
 */
public class com5 extends com2 {

    public com5(Throwable cause) {
        super(cause);
    }
}
