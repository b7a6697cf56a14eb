/*
 * Declares an empty callback interface with no methods to implement.
 */
package checkin.callback;

public interface CheckInCallback {
}
