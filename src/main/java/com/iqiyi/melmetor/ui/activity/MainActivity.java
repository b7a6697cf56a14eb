/*
 * Runs the main screen on a MainTabSwitcher page host, restores the selected tab from a saved
 * bundle and keeps logged-out users off tab 3 unless youth mode is on.
 */
package com.iqiyi.melmetor.ui.activity;

import android.os.Bundle;

import app.account2.ServiceConfig;
import app.fragment.MainTabSwitcher;
import app.youth.YouthModeManager;

public class MainActivity extends MainActivity2 {

    @Override
    public void initFragment(Bundle bundle) {
        super.initFragment(bundle);

        int index;
        if (bundle != null) {
            // A saved CURRENT_PAGE restores that tab; a missing key or a null bundle selects tab
            // 0.
            index = bundle.getInt("CURRENT_PAGE", 0);
        } else {
            index = 0;
        }
        pageHost.selectTab(index);
    }

    @Override
    public boolean onTabSelected(int tabIndex) {
        // 第 3 个标签页：未登录且未开启青少年模式时先去登录
        if (tabIndex == 3) {
            // Logged out with youth mode off, the login page opens and false is returned for tab
            // 3. Every other case returns true.
            if (!ServiceConfig.getInstance().getConSource().isLoggedIn()) {
                if (!YouthModeManager.getInstance().isYouthOpen()) {
                    ServiceConfig.getInstance().getAuxSource().openLogin(this.getActivity());
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void findViews() {
        super.findViews();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the page host exists before any base-class code runs
        // during onCreate.
        this.pageHost = new MainTabSwitcher();
        super.onCreate(savedInstanceState);
    }
}
