package com.iqiyi.hcim.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The IM service; its one binder is shared by the process (im.push reads its signal callback). */
public class IMService extends Service {

    private static final IMBinder IM_BINDER = new IMBinder();

    public static IMBinder getImBinder() {
        return IM_BINDER;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return IM_BINDER;
    }
}
