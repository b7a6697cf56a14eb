/*
 * Callback for raw chat messages and connection states as ints, which ChatFunction reports as 2
 * for connected and 1 otherwise.
 */
package app.chat2;

public interface ChatListener {
    void onMessage(String msg);
    void onStateChanged(int connectionState);
}
