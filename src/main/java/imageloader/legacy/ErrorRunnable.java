/*
 * Posted to the main thread by NetworkStreamCallback.onFailure, reporting a failed download to the
 * listener as error -1.
 */
package imageloader.legacy;

public class ErrorRunnable implements Runnable {

    public final NetworkStreamCallback streamCallback;

    public ErrorRunnable(NetworkStreamCallback streamCallback) {
        this.streamCallback = streamCallback;
    }

    @Override
    public void run() {
        streamCallback.listener.onErrorResponse(-1);
    }
}
