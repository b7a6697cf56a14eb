/*
 * Callback delivering a result as an integer code, a key and a data string.
 */
package liveroom.callback;

public interface ResultListener {
    void onResult(int code, String key, String data);
}
