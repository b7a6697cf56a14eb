package com.iqiyi.hcim.http;

import android.content.Context;

/** Tells whether the IM SDK runs inside its demo app, which keeps to the default hosts. */
public class EnvironmentHelper {
    public static boolean isDemo(Context context) {
        return context != null && context.getPackageName().endsWith(".demo");
    }
}
