/*
 * Callback reporting a state change with its state, code, message and a success flag.
 */
package liveroom.callback;

public interface StatusListener {
    void onStatusChanged(int state, String code, String msg, boolean isOk);
}
