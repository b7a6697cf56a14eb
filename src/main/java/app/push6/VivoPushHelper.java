/*
 * Turns vivo push on and off through PushClient and passes the registration ID to the app as a
 * broadcast. startWork initializes the client, then asks for push to be turned on. When the
 * asynchronous callback reports state 0, it reads the registration ID and sendToken broadcasts it.
 * Failures are only logged. stopWork turns push off the same way and only logs the outcome.
 */
package app.push6;

import android.content.Context;
import android.content.Intent;

import app.log12.Logger2;
import com.iqiyi.pushservice.PushType;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VivoPushHelper {

    static final String TAG = "VivoPushServiceManager";


    public static void init() {
    }


    public static void broadcastToken(Context context, String token) {
        Logger2.logDebug(TAG, "sendToken = " + token);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
        intent.putExtra("msg", token);
        intent.putExtra("type", String.valueOf(PushType.VIVO_PUSH.value()));
        // The broadcast is limited to this app's own package and carries the token plus the
        // VIVO_PUSH type value as a string.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }


    /**
     * 通知启动推送sdk
     *
     * @param context
     */
    //启动打开Vivo推送
    public static void startWork(Context context) {
        Logger2.logDetail(TAG, "startWork");
        if (context == null) {
            return;
        }
        try {
            // initialize runs before turnOnPush. An exception from either call is caught below and
            // logged with its message.
            PushClient.getInstance(context).initialize();

            Logger2.logDetail(TAG, " \u73b0\u5728\u6267\u884c\u5230Vivo PushManager.register()");

            PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    // State 0 counts as success; any other value is logged as the error code.
                    if (state != 0) {

                        //失败
                        Logger2.logErrorTagged(TAG, "\u6253\u5f00vivo push\u5f02\u5e38[" + state + "]");


                    } else {

                        //注册成功
                        Logger2.logDetail(TAG, "\u6253\u5f00vivo push\u6210\u529f");
                        // The registration ID is read only after push has been turned on, inside
                        // the callback.
                        sendToken(context, PushClient.getInstance(context).getRegId());
                    }
                }
            });


        } catch (Exception e) {
            Logger2.logErrorTagged(TAG, "\u6253\u5f00vivo push\u5f02\u5e38[" + e.getMessage() + "]");
        }
    }

    /**
     * 通知停止推送sdk
     */
    public static void stopWork(Context context) {
        Logger2.logDetail(TAG, "stopWork");
        Logger2.logDetail(TAG, " \u73b0\u5728\u6267\u884c\u5230Vivo PushManager.unRegister()\u3002\u3002\u3002");
        // turnOffPush runs only when getInstance returns a client, and its result is only logged.
        if (PushClient.getInstance(context) != null) {
            PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    if (state != 0) {
                        //失败
                        Logger2.logDetail(TAG, "\u5173\u95edvivo push\u5f02\u5e38[" + state + "]");
                    } else {
                        //关闭成功
                        Logger2.logDetail(TAG, "\u5173\u95edvivo push\u6210\u529f");
                    }
                }
            });
        }
    }

    public static void sendToken(Context context, String token) {
        broadcastToken(context, token);
    }
}
