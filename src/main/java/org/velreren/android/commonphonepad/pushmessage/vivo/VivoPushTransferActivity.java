/*
 * Receives a launch from the push channel, passes the intent's "data" string to
 * VivoPushMessageReceiver.handlePushData when PushJumpGate allows jumps, and then finishes at
 * once; the other lifecycle callbacks only log.
 */
package org.velreren.android.commonphonepad.pushmessage.vivo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.vivopush.receiver.VivoPushMessageReceiver;

import pushjump.PushJumpGate;

import app.log12.Logger2;

/**
 * vivo push消息接收的通道
 */
public class VivoPushTransferActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.logDetail("VivoPushTransferActivity", "onCreate");
        // The activity itself is the Context handed to handlePushData, so handling runs before
        // finish().
        handleVivoPushJump(getIntent());
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.logDetail("VivoPushTransferActivity", "onNewIntent");
        // A new intent for a running instance arrives here instead of onCreate, so the same
        // handling and finish are repeated.
        handleVivoPushJump(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.logDetail("VivoPushTransferActivity", "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.logDetail("VivoPushTransferActivity", "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.logDetail("VivoPushTransferActivity", "onPause");
    }

    public final void handleVivoPushJump(Intent intent) {
        // The gate is checked first, so a disabled gate drops every payload, even a null intent.
        if (!PushJumpGate.isJumpEnabled()) {
            Logger2.logDetail("VivoPushTransferActivity", "need jump is false");
            return;
        }
        if (intent != null) {
            Logger2.logDetail("VivoPushTransferActivity", "handleVivoPushJump, intent: " + intent.toString());
            String content = intent.getStringExtra("data");
            Logger2.logDetail("VivoPushTransferActivity", "handleVivoPushJump, content: " + content);
            // A missing or empty "data" extra is ignored and the receiver is not called.
            if (!TextUtils.isEmpty(content)) {
                VivoPushMessageReceiver.handlePushData(this, content);
            }
        }
    }
}
