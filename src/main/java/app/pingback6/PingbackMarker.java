/*
 * Declares no methods; implementing it only tags a type.
 */
package app.pingback6;

public interface PingbackMarker {
}
