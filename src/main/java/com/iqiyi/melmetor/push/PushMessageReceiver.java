/*
 * Handles callbacks from the push SDK receiver; only a notification click and an IM push do work,
 * and the other callbacks just log. On a click, the message JSON is parsed to a PushMessage, its
 * exinfo string is parsed again to a PushMessageDynamic, and two query-style strings from its biz
 * params are split into maps. The actionType value becomes a URI with the other non-blank
 * arguments appended. That URI and the qdsource statistic go to PushActivity. The activity is
 * started from the activity held by ActivityHolder once SplashActivity.splashShown is true, and
 * otherwise from the receiver context in a new task.
 */
package com.iqiyi.melmetor.push;

import app.update.ActivityHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.push.PushNotifier;

import app.log10.Logger2;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.pushsdk.UniPushMessageReceiver;
import com.iqiyi.melmetor.model.PushMessage;
import com.iqiyi.melmetor.model.PushMessageDynamic;
import com.iqiyi.melmetor.ui.activity.PushActivity;
import com.iqiyi.melmetor.ui.activity.SplashActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PushMessageReceiver extends UniPushMessageReceiver {
    /**
     * onNotificationCliked 回调函数，当通知被点击时触发
     *
     * @param message notification的消息体
     */
    @Override
    public void onNotificationClicked(Context context, String message, String extra) {
        Logger2.logOff("MelmeTorReceiver", "#####onNotificationClicked = " + message);

        // Each early return silently drops the click when a nested part is missing or unparseable,
        // since fromJson2 yields null on failure.
        PushMessage pushMessage = (PushMessage) fromJson2(message, PushMessage.class);
        if (pushMessage == null || pushMessage.getMessage() == null || pushMessage.getMessage().getExinfo() == null) {
            return;
        }

        PushMessageDynamic dynamic = (PushMessageDynamic) fromJson2(pushMessage.getMessage().getExinfo(), PushMessageDynamic.class);
        if (dynamic == null || dynamic.getBiz_params() == null) {
            return;
        }
        Map<String, String> itemMap = parseQueryParams(dynamic.getBiz_params().getBiz_statistics());
        Map<String, String> argumentMap = parseQueryParams(dynamic.getBiz_params().getBiz_dynamic_params());

        // Keeps only a non-blank qdsource value; otherwise null is put as the extra.
        String qdsource = null;
        for (String key : itemMap.keySet()) {
            if (!StringUtils.isBlank(itemMap.get(key))) {
                if (key.equals("qdsource")) {
                    qdsource = itemMap.get(key);
                }
            }
        }

        // Without an actionType argument the click opens nothing.
        if (argumentMap.get("actionType") != null) {
            Uri.Builder builder = Uri.parse(argumentMap.get("actionType")).buildUpon();
            if (argumentMap.size() > 0) {
                for (String key : argumentMap.keySet()) {
                    if (!StringUtils.isBlank(argumentMap.get(key))) {
                        if (!key.equals("actionType")) {
                            builder.appendQueryParameter(key, argumentMap.get(key));
                        }
                    }
                }
            }

            // Starts from the held activity, so no new-task flag is needed; if the holder has no
            // activity, the click does nothing.
            if (SplashActivity.splashShown) {
                Activity activity = ActivityHolder.getInstance().getActivity();
                if (activity != null) {

                    Intent newI = new Intent(activity, PushActivity.class);
                    newI.putExtra("push_argument", builder.toString());
                    newI.putExtra("qdsource", qdsource);
                    activity.startActivity(newI);
                }

            } else {
                Intent newI = new Intent(context, PushActivity.class);
                newI.putExtra("push_argument", builder.toString());
                newI.putExtra("qdsource", qdsource);
                // Starting an activity from a non-activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                newI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(newI);
            }
        }
    }

    /**
     * Creates a new Gson per call and returns null instead of throwing when parsing fails; callers
     * cast the result to the class they passed.
     */
    public final Object fromJson2(String json, Class sourceClass) {
        Object data = null;
        try {
            Gson gson = new Gson();
            data = gson.fromJson(json, sourceClass);
        } catch (JsonSyntaxException cse) {
            cse.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Splits on & and then on =, keeping only the first two pieces. Example: "a=1&b=x%20y&c&d="
     * gives {a:"1", b:"x y"}, because c and d= have no value part. A pair like "k=v=w" keeps "v",
     * a repeated key keeps the later value, and keys are not decoded. Null input gives an empty
     * map, never null.
     */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> argumentMap = new HashMap<>();
        if (url == null) {
            return argumentMap;
        }
        String[] split = url.split("[&]");
        for (String param : split) {
            String[] items = param.split("[=]");
            if (items.length > 1) {
                try {
                    String key = items[0];
                    String value = URLDecoder.decode(items[1], "UTF-8");
                    Logger2.logOff("MelmeTorReceiver", "urlSplit: key = " + items[0] + " value = " + URLDecoder.decode(items[1], "UTF-8"));
                    argumentMap.put(key, value);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return argumentMap;
    }

    /**
     * onNotificationArrived 回调函数，当通知到达时触发
     */
    @Override
    public void onNotificationArrived(Context context, String message, String extra) {
        Logger2.logOff("MelmeTorReceiver", "#####onNotificationArrived = " + message);
    }

    /**
     * onMessage 回调函数，接收透传的消息体
     */
    @Override
    public void onMessage(Context context, String message, String extra) {
        Logger2.logOff("MelmeTorReceiver", "#####onMessage = " + message);
    }

    /**
     * onPECMsgReceived 回调函数，收到PEC通道消息时触发
     */
    @Override
    public void onPECMsgReceived(Context context, String msg, String pecType) {
        Logger2.logOff("MelmeTorReceiver", "#####onPECMsgReceived, pec channel msg is: " + msg + " , pecType is: " + pecType);
    }

    /**
     * onIMPush 回调函数，收到IM推送消息时触发
     */
    @Override
    public void onIMPush(Context context, int type, String msg, long time) {
        Logger2.logOff("MelmeTorReceiver", "#####onIMPush, msg is: " + msg);
        // Catches Throwable so any failure while creating or running the notifier is logged
        // instead of thrown back into the SDK callback.
        try {
            PushNotifier pushNotifier = new PushNotifier();
            pushNotifier.handlePush(context, msg, time);
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("MelmeTorReceiver", "*****" + t.getMessage());
        }
    }
}
