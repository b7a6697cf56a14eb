/*
 * Callback pair reporting either a result key or an error message.
 */
package async.task;

public interface StatusListener {

    void onResult(String key);

    void onError(String error);

}
