/*
 * Static gate over the shared SdkState flags. init must run before isTrackingEnabled or getOuid,
 * because both throw RuntimeException while SdkState.initialized is false.
 */
package app.ouid;

import android.content.Context;

import ouidsdk.SdkState;

public class OuidHelper {
    public static boolean isTrackingEnabled() {
        if (!SdkState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        return SdkState.trackingEnabled;
    }

    public static String getOuid(Context context) {
        if (!SdkState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        // Passes the application context, not the caller's context, together with the key "OUID".
        return com.alipay.sdk.m.a.aux.con.a.a(context.getApplicationContext(), "OUID");
    }

    public static void init(Context context) {
        SdkState.trackingEnabled = com.alipay.sdk.m.a.aux.con.a.b(context.getApplicationContext());
        SdkState.initialized = true;
    }
}
