package parallel.task;

import callback.RequestCallback;

/**
 * The wrapper that runs a task of a parallel request and tells its callback how the task ended.
 */
public abstract class DianFengDialog implements Runnable {
    public RequestCallback callback;

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }
}
