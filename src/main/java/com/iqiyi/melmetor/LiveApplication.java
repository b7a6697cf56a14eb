/*
 * Hands application startup to a LiveApplication2 helper created in the constructor: it updates
 * privacy state from the base context during attachBaseContext, then after font scaling is
 * disabled, onCreate calls its start method.
 */
package com.iqiyi.melmetor;

import android.app.Application;
import android.content.Context;

import app.util4.AppUtils;

public class LiveApplication extends Application {
    public LiveApplication2 appInitializer;

    public LiveApplication() {
        appInitializer = new LiveApplication2(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate, so the privacy state is set before start() runs.
        appInitializer.updatePrivacyState(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 禁止修改字体大小
        AppUtils.disableFontScaling(this);
        appInitializer.start();
    }
}
