/*
 * Receives Huawei push callbacks in a service, turns each incoming payload into a broadcast inside
 * this app, and passes refreshed tokens to HwPushManager. Data payloads are parsed into a
 * PushMessageEntity and checked by MessageFilterManager, and they are broadcast as push messages
 * only when the filter lets them through. Notification bodies are parsed and then always broadcast
 * as notification clicks. Both broadcasts carry the raw string under "msg" and the HW_PUSH type
 * under "type".
 */
package com.iqiyi.hwpush.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;

import push.filter.MessageFilterManager;
import app.push2.HwPushManager;
import app.log12.Logger2;
import message2.MessageType;
import push2.PushManager;
import app.push5.PushMessageEntity;

public class HwPushReceiveService extends HmsMessageService {
    public static final PushType pushType = PushType.HW_PUSH;

    @Override
    public void onMessageReceived(RemoteMessage message) {

        // The data part and the notification part are handled one after the other, so a message
        // that carries both produces two broadcasts.
        if (message.getData().length() > 0) {
            String msg = message.getData();

            if(TextUtils.isEmpty(msg)){
                return;
            }

            Logger2.logDetail("HwPushReceiveService","HW onPushMsg "+msg);

            PushManager.INSTANCE.init(this, null);
           PushMessageEntity messageEntity= PushTypeUtils.INSTANCE.parseMessage(msg, pushType, MessageType.MESSAGE_TYPE_PASS_THROUGH);

           // The broadcast happens only when filterAndRecord returns false. The parsed entity is
           // used only for its message ID, and the raw string is what gets sent.
           if(!MessageFilterManager.getInstance().filterAndRecord(this,messageEntity.getMessageId())){
               sendPushMessageBroadcast(this,msg);
           }


        }

        // 通知栏消息：将消息体作为通知点击广播发出

        if(message.getNotification()!=null){

            String msg=message.getNotification().getBody();

            Logger2.logDetail("HwPushReceiveService","HW notification message "+msg);
            if(TextUtils.isEmpty(msg)){
                return;
            }
            PushManager.INSTANCE.init(this, null);

            // The parsed result is discarded, and this branch skips the message filter, so the raw
            // body is broadcast as is.
            PushTypeUtils.INSTANCE.parseMessage(msg, pushType, MessageType.MESSAGE_TYPE_NOTIFICATION);

            sendNotificationClickBroadcast(this,msg);
        }
    }
    @Override
    public void onNewToken(String token) {
        Logger2.logDetail("HwPushReceiveService", "HW onNewToken = " + token);
        HwPushManager.onTokenReceived(getApplicationContext(),token);
    }

    public  static void sendPushMessageBroadcast(Context context,String msg){
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendNotificationClickBroadcast(Context context, String msg) {
        Logger2.logDebug("HwPushReceiveService", "sendNotificationMsgClick = " + msg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);

    }
}
