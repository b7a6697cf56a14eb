package cg;

/**
 * Stands in for the MQTT client library's persistable message under its shortened name: a message
 * kept as two windows of bytes, its header and its payload.
 */
public interface com4 {

    /** Offset of the header in d(). */
    int a() throws com5;

    /** Offset of the payload in e(). */
    int b() throws com5;

    /** Length of the payload. */
    int c() throws com5;

    /** The header bytes. */
    byte[] d() throws com5;

    /** The payload bytes. */
    byte[] e() throws com5;

    /** Length of the header. */
    int f() throws com5;
}
