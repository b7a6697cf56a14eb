package com.velreren.security.fingerprint.wrapper.sp;

import android.content.Context;

/** Where the fingerprint SDK keeps its values. */
public interface IFingerPrintSp {
    String get(Context context, String key, String defaultValue);

    void set(Context context, String key, String value);

    void set(Context context, String key, String value, String prefsName);
}
