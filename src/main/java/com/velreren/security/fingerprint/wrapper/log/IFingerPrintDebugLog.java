package com.velreren.security.fingerprint.wrapper.log;

/** The fingerprint SDK's log, as the app provides it. */
public interface IFingerPrintDebugLog {
    void log(String tag, Object... msg);

    void setDebug(boolean debug);

    boolean isDebug();
}
