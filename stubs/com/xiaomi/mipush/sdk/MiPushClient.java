// Stand-in for the Xiaomi push SDK (not served by any registry). Push on a phone maker's channel is a device
// service that is not rebuilt: registering reaches no server, so no token or message ever arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {
    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }
}
