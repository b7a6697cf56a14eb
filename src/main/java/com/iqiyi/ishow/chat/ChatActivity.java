/*
 * Opens a chat with the peer described by the launch intent. handleIntent reads a ChatIntent,
 * records the peer id, builds the fragment from a conversation entity or from raw ids, and makes
 * the fragment's close callback finish the activity. Touches and the back key are routed to that
 * fragment once it exists, and permission results are forwarded to PermissionHelper after the
 * default handling.
 */
package com.iqiyi.ishow.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.base2.BasePageActivity;
import app.notify.NotificationCenter;
import app.account2.LantaRenDialogs;
import app.permission.PermissionHelper;
import app.util4.StatusBarUtil;

import com.iqiyi.ishow.core.aroute.intent.ChatIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.qxpersistent.entity.im.IMConverstionEntity;
import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity;

/**
 * Hosts one BaseCashierFragment, built from the launch intent and built again for every intent delivered
 * through onNewIntent.
 */
public class ChatActivity extends BasePageActivity implements NotificationCenter.Observer {

    public BaseCashierFragment chatFragment = null;

    public String userId;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a gesture is checked, and the event is still passed on, so hiding the
        // keyboard never swallows the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (null != chatFragment) {
                chatFragment.hideKeyboardIfOutside(view, ev.getX(), ev.getY());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        handleIntent(getIntent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (null != chatFragment) {
                // Back is consumed and handed to the fragment's own back button; default back
                // handling applies only while no fragment has been built.
                chatFragment.backView.performClick();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    public final void handleIntent(Intent _i) {
        boolean isOfficial = false;
        ChatIntent intent = parseIntent(_i, ChatIntent.class);
        // An intent that does not parse as ChatIntent leaves the current fragment and userId as
        // they were.
        if (intent == null) {
            return;
        }
        IMConverstionEntity converstionEntity = intent == null ? null : intent.getConverstionEntity();
        IMUserInfoEntity peerUserInfo = intent == null ? null : intent.getPeerUserInfo();
        // The peer info id wins and to_user_id is the fallback; getPeerUserId returns whichever
        // was stored by the last handled intent.
        if (peerUserInfo != null){
            userId =  peerUserInfo.getUserId();
        } else {
            userId =  intent.getTo_user_id();
        }
        isOfficial = intent == null ? false : intent.isOfficial();
        boolean isStranger = intent.isStranger();
        if (converstionEntity != null) {
            chatFragment = BaseCashierFragment.newInstance(converstionEntity, peerUserInfo, isOfficial, 0, isStranger);
        } else {
            // Only this id-based path sets the guide flag from the intent.
            chatFragment = BaseCashierFragment.newInstanceWithIds(intent.getCon_id(), intent.getTo_user_id(), intent.getNick_name(), intent.getTo_user_icon(), isOfficial, 0, isStranger);
            chatFragment.setShouldShowGuid(intent.isShowGuidMsg());
        }
        chatFragment.setListener(new BaseCashierFragment.CloseListener() {
            @Override
            public void onClose() {
                ChatActivity.this.finish();
            }
        });
        // replace drops any fragment already in the container, so each handled intent starts a
        // fresh chat fragment.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.ViewIds.fl_container, chatFragment)
                .commit();
    }

    @Override
    public void unRegisterNotifications() {

    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
    }

    @Override
    public void showGlobalDialog(int id, Object... args) {
        // The id is ignored; only args reach the dialog.
        LantaRenDialogs.showDialog(this, args);
    }

    public String getPeerUserId() {
        return userId;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
