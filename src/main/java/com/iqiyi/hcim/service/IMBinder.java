package com.iqiyi.hcim.service;

import android.os.Binder;

import com.iqiyi.hcim.entity.SignalMessage;

/** What the IM service hands its clients: the callback that takes the signals sent to this device. */
public class IMBinder extends Binder {

    /** Takes a signal that arrived for this device. */
    public interface SignalCallback {
        void onSignalReceive(SignalMessage message);
    }

    private volatile SignalCallback signalCallback;

    public SignalCallback getSignalCallback() {
        return signalCallback;
    }

    public void setSignalCallback(SignalCallback callback) {
        signalCallback = callback;
    }
}
