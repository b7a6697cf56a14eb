package org.velreren.video.module.icommunication;

/**
 * Result of a module call: onSuccess with the data, or onFail with the reason.
 */
public abstract class Callback<V> {

    public abstract void onSuccess(V data);

    public void onFail(Object error) {
    }
}
