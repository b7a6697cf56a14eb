/*
 * Keeps one lazily created RequestManager and forwards the fragment's activity-created,
 * configuration-change, resume and destroy callbacks to it; each forward is skipped while no
 * manager exists, and destroy clears the field so a later getRequestManager call builds a new one.
 */
package com.velreren.baselib.immersion;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;

import immersionbar.BottomView;
import immersionbar.RequestManager;

public final class RequestManagerFragment extends Fragment {
    //沉浸式的manager
    public RequestManager manager;

    /**
     * The manager is built on the first call only, so the act passed to later calls is ignored
     * until onDestroy clears the field.
     */
    public BottomView getRequestManager(Object act) {
        if (manager == null) {
            manager = new RequestManager(act);
        }
        return manager.get();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (manager != null) {
            manager.onActivityCreated(getResources().getConfiguration());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (manager != null) {
            //设备配置改变时
            manager.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (manager != null) {
            //销毁manager
            manager.onDestroy();
            // Clearing the field lets a later getRequestManager build a new manager.
            manager = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (manager != null) {
            manager.onResume();
        }
    }
}
