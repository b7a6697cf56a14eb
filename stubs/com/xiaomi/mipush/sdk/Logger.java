// Stand-in for the Xiaomi push SDK (not served by any registry): installs the app's log for the SDK.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public final class Logger {
    private Logger() {
    }

    public static void setLogger(Context context, LoggerInterface newLogger) {
    }
}
