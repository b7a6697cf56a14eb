/*
 * An activity with no UI that relays a push notification tap. In both onCreate and onNewIntent it
 * reads the string extra "PUSH_MSG_EXTRA" from the activity's intent and then finishes. If the
 * extra is non-empty, it rebroadcasts it as a notification-click broadcast carrying the message
 * and the OP_PUSH type. That broadcast is limited to the app's own package.
 */
package org.velreren.android.commonphonepad.pushmessage.oppo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.pushservice.PushType;

import java.net.URISyntaxException;

import app.log12.Logger2;

public class OppoPushTransferActivity extends Activity {
    private static final String TAG = "OppoPushTransferActivity";


    public final void handlePushJump() {
        try {
            // Parses the intent's string form as an intent URI; the result is only logged, and a
            // parse failure jumps to the catch below.
            Intent oppoPushIntent = Intent.parseUri(getIntent().toString(), Intent.URI_INTENT_SCHEME);
            Logger2.logFormatted(TAG, "handleOppoPushJump intent = ", oppoPushIntent);
            // Read from the activity's intent, not from the parsed one.
            String extra = getIntent().getStringExtra("PUSH_MSG_EXTRA");
            Logger2.logFormatted(TAG, "handleOppoPushJump extra = ", extra);
            // A null or empty extra sends nothing.
            if (!TextUtils.isEmpty(extra)) {
                dispatchNotificationMsg(this, extra);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void dispatchNotificationMsg(Context context, String notificationMsg) {
        Logger2.logFormatted(TAG, "收到通知附加消息： ", notificationMsg);
        sendNotificationClick(context, notificationMsg);
    }

    public static void sendNotificationClick(Context context, String msg) {
        Logger2.logDetail(TAG, "sendNotificationMsgClick = " + msg);
        Intent notificationIntent = new Intent();
        notificationIntent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        notificationIntent.putExtra("msg", msg);
        // The type travels as the decimal string of the OP_PUSH value, not as an int extra.
        notificationIntent.putExtra("type", String.valueOf(PushType.OP_PUSH.value()));
        // Restricts delivery to receivers in this app's own package.
        notificationIntent.setPackage(context.getPackageName());
        context.sendBroadcast(notificationIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.logDetail(TAG, "onCreate");
        handlePushJump();
        // Finishes right away, so the activity only exists for the time this handling takes.
        finish();
    }

    @Override
    public void onResume() {
        Logger2.logDetail(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger2.logDetail(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.logDetail(TAG, "onNewIntent");
        // Runs the same relay-and-finish step as onCreate.
        handlePushJump();
        finish();
    }

    @Override
    public void onDestroy() {
        Logger2.logDetail(TAG, "onDestroy");
        super.onDestroy();
    }
}
