package com.velreren.security.fingerprint.wrapper;

import com.velreren.security.fingerprint.wrapper.info.IFingerPrintInfo;
import com.velreren.security.fingerprint.wrapper.log.IFingerPrintDebugLog;
import com.velreren.security.fingerprint.wrapper.schedule.IFingerPrintAsyncPost;
import com.velreren.security.fingerprint.wrapper.sp.IFingerPrintSp;

/** The pieces the app hands to the fingerprint SDK; any left unset keep the SDK's own. */
public class FpConfigure {
    public final IFingerPrintInfo deviceInfo;
    public final IFingerPrintAsyncPost asyncPost;
    public final IFingerPrintSp sp;
    public final IFingerPrintDebugLog log;

    FpConfigure(Builder builder) {
        deviceInfo = builder.deviceInfo;
        asyncPost = builder.asyncPost;
        sp = builder.sp;
        log = builder.log;
    }

    public static class Builder {
        IFingerPrintInfo deviceInfo;
        IFingerPrintAsyncPost asyncPost;
        IFingerPrintSp sp;
        IFingerPrintDebugLog log;

        public Builder fpDeviceInfo(IFingerPrintInfo info) { deviceInfo = info; return this; }
        public Builder asyncPost(IFingerPrintAsyncPost post) { asyncPost = post; return this; }
        public Builder fingerPrintSp(IFingerPrintSp fingerPrintSp) { sp = fingerPrintSp; return this; }
        public Builder fingerPrintLog(IFingerPrintDebugLog debugLog) { log = debugLog; return this; }

        public FpConfigure build() {
            return new FpConfigure(this);
        }
    }
}
