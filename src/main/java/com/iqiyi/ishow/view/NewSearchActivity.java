package com.iqiyi.ishow.view;

import android.os.Bundle;

import app.account2.LantaRenDialogs;
import app.base2.BaseTitleBarActivity;

import com.iqiyi.ishow.liveroom.R;

/**
 * Search screen. It registers no notifications of its own, and global dialogs go through
 * LantaRenDialogs.
 */
public class NewSearchActivity extends BaseTitleBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(0x34);
        setContentView(R.layout.activity_search_new);

    }

    @Override
    public void findViews() {

    }

    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }    @Override
    public void showGlobalDialog(int notificationId, Object... dialogObject) {
        // notificationId is not passed on. Only the dialog objects reach LantaRenDialogs.
        LantaRenDialogs.showDialog(this,dialogObject);
    }
    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
    }

}
