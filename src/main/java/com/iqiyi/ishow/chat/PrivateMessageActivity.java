/*
 * Hosts a private message fragment on a page with a white status bar. Stranger mode and the back
 * button come from the launching intent, and are set on the fragment before it is added to
 * fl_container.
 */
package com.iqiyi.ishow.chat;

import android.os.Bundle;

import com.iqiyi.ishow.liveroom.R;

import app.util4.StatusBarUtil;
import app.base2.BasePageActivity;
import app.notify.NotificationCenter;
import app.chat.dialog.PrivateMessageFragment;
import app.account2.LantaRenDialogs;

/**
 * Private message activity with stranger mode and back button support.
 */
public class PrivateMessageActivity extends BasePageActivity implements NotificationCenter.Observer {

    public PrivateMessageFragment chatFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        StatusBarUtil.setStatusBarColor(this, R.color.white);

        boolean isStranger = false;
        boolean isShowBackButton = false;
        // Both flags stay false when the intent or either extra is absent.
        if (getIntent() != null) {
            isStranger = getIntent().getBooleanExtra("isStranger", false);
            isShowBackButton = getIntent().getBooleanExtra("isShowBackIcon", false);
        }

        chatFragment = PrivateMessageFragment.newInstance();
        chatFragment.setStrangerMode(isStranger);
        chatFragment.setShowBackButton(isShowBackButton);

        // All setters run before the add transaction is committed, so the fragment already holds
        // these settings when it is attached.
        chatFragment.setNeedReload();
        chatFragment.setPaused();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, chatFragment).commit();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
    }

    @Override
    public void unRegisterNotifications() {
    }

    @Override
    public void showGlobalDialog(int id, Object... args) {
        LantaRenDialogs.showDialog(this, args);
    }
}
