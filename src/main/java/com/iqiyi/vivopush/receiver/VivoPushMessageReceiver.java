package com.iqiyi.vivopush.receiver;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.pushservice.PushType;

import app.log12.Logger2;

/**
 * The app's side of vivo push: the data of a clicked vivo notification goes to the app's push
 * receiver as a notification click, as the other makers' channels send theirs.
 */
public class VivoPushMessageReceiver {

    public static void handlePushData(Context context, String content) {
        Logger2.logDebug("VivoPushMessageReceiver", "sendNotificationMsgClick = " + content);
        Intent intent = new Intent("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        intent.putExtra("msg", content);
        intent.putExtra("type", String.valueOf(PushType.VIVO_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
