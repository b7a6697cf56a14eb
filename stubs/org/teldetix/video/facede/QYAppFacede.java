package org.teldetix.video.facede;

import android.content.Context;

/**
 * Stand-in for the video engine's app-wide entry: the engine is set up once per process before
 * the first player view is made. The stand-in engine needs no native set-up, so it only keeps the
 * application context and the app type it was set up with.
 */
public class QYAppFacede {

    public static final QYAppFacede INSTANCE = new QYAppFacede();

    public Context appContext;
    public int appType;

    public static QYAppFacede getInstance() {
        return INSTANCE;
    }

    public synchronized void initAppForQiyi(Context context, int appType) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
            this.appType = appType;
        }
    }
}
