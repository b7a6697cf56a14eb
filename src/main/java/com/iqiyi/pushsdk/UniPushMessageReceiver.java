/*
 * Receives push SDK broadcasts and routes them by action. It handles plain messages, notification
 * arrival, notification clicks, token delivery, IM pushes and PEC messages. Clicks go to
 * PayloadRouter when a payload can be extracted, and tokens are URL-encoded and reported through
 * TokenReporter. IM pushes may be kept from the router by a flag character in the payload.
 * Non-instant, non-high-priority compensation pushes are capped by a static counter shared by all
 * receiver instances. Each branch ends in an overridable callback that only logs here, so
 * subclasses attach behaviour by overriding them.
 */
package com.iqiyi.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import pushrouter.PayloadRouter;
import pushrouter.PushPayload;

import pushtoken.TokenReporter;

import push.channel.PushManager;

import logging3.LogUtils2;

public class UniPushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "UniPushMessageReceiver";
    /**
     * Static, so the cap of 3 counts across all instances for the life of the process; nothing in
     * this class resets it.
     */
    public static int compensationCount = 0;

    public UniPushMessageReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without an action there is nothing to route; msg itself may still be null below.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String msg = intent.getStringExtra("msg");
        // Converts the raw "type" extra to the code form that PushManager and the callbacks use.
        String sdkType = PushManager.mapPushTypeToCode(intent.getStringExtra("type"));
        LogUtils2.debug(TAG, " onReceive msg = " + msg);
        LogUtils2.debug(TAG, " onReceive sdkType = " + sdkType);
        if ("com.iqiyi.pushsdk.PUSH_MSG".equals(intent.getAction())) {
            new StringBuilder("on message = ").append(msg);
            onMessage(context, msg, sdkType);
        } else if ("com.iqiyi.pushsdk.PUSH_MSG.notification_arrived".equals(intent.getAction())) {
            new StringBuilder("onNotificationArrived msg = ").append(msg);
            onNotificationArrived(context, msg, sdkType);
        } else if ("com.iqiyi.pushsdk.PUSH_MSG.notification_click".equals(intent.getAction())) {
            new StringBuilder("onNotificationClicked msg = ").append(msg);
            // The router gets the click only when a payload can be extracted; otherwise only the
            // callback below runs.
            String originalData = PayloadRouter.extractPayload(msg);
            if (!TextUtils.isEmpty(originalData)) {
                // 将点击的通知消息交给路由处理
                PushPayload pushPayload = new PushPayload(originalData, sdkType, msg);
                PayloadRouter.getInstance().onNotificationClick(context, pushPayload);
            }
            // Runs whether or not the payload was routed.
            onNotificationClicked(context, msg, sdkType);
        } else if ("com.iqiyi.pushsdk.TOKEN_MSG".equals(intent.getAction())) {
            new StringBuilder("get token success, sdkType is: ").append(sdkType);
            // The token in msg is URL-encoded before reporting; the user-id key and channel both
            // come from sdkType.
            TokenReporter.reportToken(context, PushManager.getUserIdKey(sdkType), Uri.encode(msg), false, PushManager.mapPushTypeToChannel(sdkType));
        } else if ("com.iqiyi.pushsdk.IM_PUSH_MSG".equals(intent.getAction())) {
            new StringBuilder("on IMPush, message is: ").append(msg);
            // Missing extras fall back to defaults. isInstance and highPriority default to true,
            // so a push without them is never rate-limited.
            int appid = intent.getIntExtra("im_push_appid", 0);
            long msgid = intent.getLongExtra("im_push_msgid", 0L);
            long createTime = intent.getLongExtra("create_time", 0L);
            boolean isInstance = intent.getBooleanExtra("is_instance", true);
            boolean highPriority = intent.getBooleanExtra("high_priority", true);
            String originalData = PayloadRouter.extractPayload(msg);
            // 判断是否需要转发给IM：数据第7位为2或3时不转发
            boolean needPostToIM = true;
            if (!TextUtils.isEmpty(originalData)) {
                // Example: a payload "abcdef2…" has '2' at index 6, so it is not posted. A
                // non-digit there makes parseInt throw, and the push is still posted. Payloads
                // shorter than 7 characters are always posted.
                char[] dataArr = originalData.toCharArray();
                if (dataArr.length >= 7) {
                    try {
                        int disposal = Integer.parseInt(String.valueOf(dataArr[6]));
                        if (disposal == 2 || disposal == 3) {
                            needPostToIM = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The payload is tagged with type "1" whatever the intent's type was, and originalData
            // may be empty here.
            PushPayload pushPayload = new PushPayload(originalData, "1", msg);
            if (needPostToIM) {
                // Routing happens before the compensation check, so a push dropped by the cap
                // below has still reached the router; only onIMPush is skipped.
                PayloadRouter.getInstance().onMessageReceived(context, pushPayload);
            }
            // 这里判断如果消息是补偿的，并且不是高优消息，则会做流量控制，即上限3条
            if (!isInstance) {
                LogUtils2.debug(TAG, "this message is compensation message, needs to determine if the message needs to be filtered");
                if (!highPriority) {
                    LogUtils2.debug(TAG, "this compensation message is not high priority message, needs to determine if the message needs to be filtered");
                    // Example: the first three such pushes raise the count to 3, and the fourth
                    // sees 3 and returns.
                    if (compensationCount >= 3) {
                        LogUtils2.debug(TAG, "compensation msg total count is more than 3, so filter this message, return");
                        return;
                    }
                    compensationCount++;
                    LogUtils2.debug(TAG, "compensation msg total count is: " + compensationCount);
                }
            }
            onIMPush(context, appid, msg, msgid);
            // pec消息转发
        } else if ("com.iqiyi.pushsdk.PEC_MSG".equals(intent.getAction())) {
            // Extra field set by the SDK integrator, passed through unchanged.
            String pecType = intent.getStringExtra("pec_custom_type");
            new StringBuilder("on PEC message: ").append(msg).append(" ,pecType is: ").append(pecType);
            onPECMsgReceived(context, msg, pecType);
        }
    }

    /**
     * 接受到通透消息的回调
     *
     * @param context
     * @param msg     消息内容
     */
    public void onMessage(Context context, String msg, String sdkType) {
        LogUtils2.debug(TAG, "onMessage = " + msg);
    }

    /**
     * 接收到PEC消息的回调
     *
     * @param context
     * @param msg 消息内容
     * @param pecType pushsdk集成方的自定义字段
     */
    public void onPECMsgReceived(Context context, String msg, String pecType) {
        LogUtils2.debug(TAG, "onPECMsgReceived = " + msg);
    }

    /**
     * 接受到IM消息的回调
     *
     * @param context
     * @param appid
     * @param data    IM消息内容
     * @param msgid   消息id
     */
    public void onIMPush(Context context, int appid, String data, long msgid) {
        LogUtils2.debug(TAG, "onIMPush, message is: " + data);
    }

    /**
     * 接受到通知消息的回调
     *
     * @param context
     * @param msg     消息内容
     */
    public void onNotificationArrived(Context context, String msg, String sdkType) {
        LogUtils2.debug(TAG, "onNotificationArrived = " + msg);
    }

    /**
     * 点击通知消息会回调这里
     *
     * @param context
     * @param msg     消息内容
     */
    public void onNotificationClicked(Context context, String msg, String sdkType) {
        LogUtils2.debug(TAG, "onNotificationClicked = " + msg);
    }
}
