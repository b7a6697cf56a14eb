package com.velreren.security.fingerprint.wrapper.schedule;

/** Runs the fingerprint SDK's work off the caller's thread. */
public interface IFingerPrintAsyncPost {
    void asyncPostRunnable(Runnable runnable);
}
