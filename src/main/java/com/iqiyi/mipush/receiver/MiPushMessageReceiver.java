/*
 * Receives Xiaomi push SDK callbacks and turns them into app-local broadcasts. Command results are
 * only logged. Notification arrivals and pass-through messages are parsed into PushMessageEntity
 * objects, checked by message id against MessageFilterManager and rebroadcast only when not
 * filtered, while notification clicks are rebroadcast directly. A successful registration sends
 * the registration id as a token broadcast when MI_PUSH is among PushManager's push types.
 * Permission requests from the SDK go to the static permissionCallback when MessageStore enables
 * it, and otherwise to PermissionActivity on Android 6.0 and above.
 */
package com.iqiyi.mipush.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import app.log12.Logger2;

import store.MessageStore;

import com.iqiyi.mipush.PermissionActivity;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import app.push5.PushMessageEntity;

import message2.MessageType;

import push.filter.MessageFilterManager;

import push2.PushManager;

import task3.ArgsTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收推送消息
 */

public class MiPushMessageReceiver extends PushMessageReceiver {
    /**
     * Static and shared by all receiver instances; it is set through setPermissionCallback and
     * consulted only when MessageStore enables the callback path.
     */
    public static ArgsTask permissionCallback;

    /**
     * Passed to PushTypeUtils.parseMessage so that parsed entities carry the MI_PUSH type.
     */
    public static final PushType pushType = PushType.MI_PUSH;

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Logger2.logDetail("MiPushMessageReceiver", "onCommandResult : " + miPushCommandMessage.toString());
        String commandType = miPushCommandMessage.getCommand();
        List cmdArg = miPushCommandMessage.getCommandArguments();
        // The first command argument, or null when the list is null or empty; its elements are
        // cast to String.
        String cmdArg1 = cmdArg != null && cmdArg.size() > 0 ? (String) cmdArg.get(0) : null;
        Logger2.logFormatted("MiPushMessageReceiver", "cmdArg1: %s", cmdArg1);

        // Each branch only logs, recording success for result code 0 and the reason otherwise, and
        // changes no state. Example: "set-alias" with code 0 logs success with cmdArg1.
        if ("register".equals(commandType)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                Logger2.logFormatted("MiPushMessageReceiver", "COMMAND_REGISTER success: ", cmdArg1);
            } else {
                Logger2.logFormatted("MiPushMessageReceiver", "COMMAND_REGISTER failed: ", miPushCommandMessage.getReason());
            }
        } else if ("set-alias".equals(commandType)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                Logger2.logFormatted("MiPushMessageReceiver", "COMMAND_SET_ALIAS success: ", cmdArg1);
            } else {
                Logger2.logFormatted("MiPushMessageReceiver", "COMMAND_SET_ALIAS failed: ", miPushCommandMessage.getReason());
            }
        } else if ("unset-alias".equals(commandType)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                Logger2.logFormatted("MiPushMessageReceiver", "COMMAND_UNSET_ALIAS success: ", cmdArg1);
            } else {
                Logger2.logFormatted("MiPushMessageReceiver", "COMMAND_UNSET_ALIAS failed: ", miPushCommandMessage.getReason());
            }
        } else if ("set-account".equals(commandType)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                Logger2.logFormatted("MiPushMessageReceiver", "COMMAND_SET_ACCOUNT success: ", cmdArg1);
            } else {
                Logger2.logFormatted("MiPushMessageReceiver", "COMMAND_SET_ACCOUNT failed: ", miPushCommandMessage.getReason());
            }
        } else if ("unset-account".equals(commandType)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                Logger2.logFormatted("MiPushMessageReceiver", "COMMAND_UNSET_ACCOUNT success: ", cmdArg1);
            } else {
                Logger2.logFormatted("MiPushMessageReceiver", "COMMAND_UNSET_ACCOUNT failed: ", miPushCommandMessage.getReason());
            }
        } else if ("subscribe-topic".equals(commandType)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                Logger2.logFormatted("MiPushMessageReceiver", "COMMAND_SUBSCRIBE_TOPIC success: ", cmdArg1);
            } else {
                Logger2.logFormatted("MiPushMessageReceiver", "COMMAND_SUBSCRIBE_TOPIC failed: ", miPushCommandMessage.getReason());
            }
        } else if ("unsubscibe-topic".equals(commandType)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                Logger2.logFormatted("MiPushMessageReceiver", "COMMAND_UNSUBSCRIBE_TOPIC success: ", cmdArg1);
            } else {
                Logger2.logFormatted("MiPushMessageReceiver", "COMMAND_UNSUBSCRIBE_TOPIC failed: ", miPushCommandMessage.getReason());
            }
        } else if ("accept-time".equals(commandType)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                // accept-time carries a start and an end, so the second argument is logged too, or
                // null when fewer than two arguments arrived.
                Logger2.logFormatted("MiPushMessageReceiver", "COMMAND_SET_ACCEPT_TIME success: ", cmdArg1, "~",
                        cmdArg != null && cmdArg.size() > 1 ? (String) cmdArg.get(1) : null);
            } else {
                Logger2.logFormatted("MiPushMessageReceiver", "COMMAND_SET_ACCEPT_TIME failed: ", miPushCommandMessage.getReason());
            }
        } else {
            // Unrecognised commands log the reason whatever the result code.
            Logger2.logFormatted("MiPushMessageReceiver", "else: ", miPushCommandMessage.getReason());
        }
    }


    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Logger2.logDetail("MiPushMessageReceiver", "onNotificationMessageArrived : " + message.toString());

        // PushManager is initialised from this context, with null as the second argument, before
        // the message is parsed.
        PushManager.INSTANCE.init(context, null);

        PushMessageEntity entity = PushTypeUtils.INSTANCE.parseMessage(message.getContent(), pushType, MessageType.MESSAGE_TYPE_NOTIFICATION);
        // The content is broadcast only when filterAndRecord returns false for this message id;
        // entity must be non-null at this point.
        if (!MessageFilterManager.getInstance().filterAndRecord(context, entity.getMessageId())) {
            sendNotificationArrivedBroadcast(context, message.getContent());
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Logger2.logDetail("MiPushMessageReceiver", "onNotificationMessageClicked : " + message.toString());
        // Clicks skip initialisation and filtering and are rebroadcast as they come.
        sendNotificationClickBroadcast(context, message.getContent());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Logger2.logDetail("MiPushMessageReceiver", "onReceivePassThroughMessage : " + message.toString());

        PushManager.INSTANCE.init(context, null);

        PushMessageEntity entity = PushTypeUtils.INSTANCE.parseMessage(message.getContent(), pushType, MessageType.MESSAGE_TYPE_PASS_THROUGH);
        if (!MessageFilterManager.getInstance().filterAndRecord(context, entity.getMessageId())) {
            sendPushMsgBroadcast(context, message.getContent());
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Logger2.logDetail("MiPushMessageReceiver", "onReceiveRegisterResult : " + miPushCommandMessage.toString());

        String command = miPushCommandMessage.getCommand();
        List arg = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = arg != null && arg.size() > 0 ? (String) arg.get(0) : null;
        // Only the "register" command is handled; any other command reaching this callback is
        // logged and ignored.
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                Logger2.logDetail("MiPushMessageReceiver", "onReceiveRegisterResult success regId : " + cmdArg1);
                // One token broadcast is sent for each MI_PUSH entry in the list, and a null list
                // sends none.
                List<PushType> types = PushManager.INSTANCE.getPushType();
                if (types != null) {
                    for (PushType next : types) {
                        if (next.value() == PushType.MI_PUSH.value()) {
                            sendTokenBroadcast(context, cmdArg1);
                        }
                    }
                }
            } else {
                Logger2.logDetail("MiPushMessageReceiver", "onReceiveRegisterResult failure");
            }
        }
    }

    /**
     * Each of the four send methods builds the same kind of intent: an action, the payload under
     * "msg" and the MI_PUSH value as a string under "type". setPackage limits delivery to
     * receivers inside this app's package.
     */
    public void sendNotificationArrivedBroadcast(Context context, String msg) {
        Logger2.logDebug("MiPushMessageReceiver", "sendNotificationMsgArrived = " + msg);
        Intent i = new Intent();
        i.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_arrived");
        i.putExtra("msg", msg);
        i.putExtra("type", String.valueOf(PushType.MI_PUSH.value()));
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    public void sendNotificationClickBroadcast(Context context, String msg) {
        Logger2.logDebug("MiPushMessageReceiver", "sendNotificationMsgClick = " + msg);
        Intent i = new Intent();
        i.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        i.putExtra("msg", msg);
        i.putExtra("type", String.valueOf(PushType.MI_PUSH.value()));
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    public void sendPushMsgBroadcast(Context context, String msg) {
        Logger2.logDebug("MiPushMessageReceiver", "sendPushMsg = " + msg);
        Intent i = new Intent();
        i.setAction("com.iqiyi.pushsdk.PUSH_MSG");
        i.putExtra("msg", msg);
        i.putExtra("type", String.valueOf(PushType.MI_PUSH.value()));
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * regId is sent under "msg", so token receivers read it the same way as message payloads.
     */
    public void sendTokenBroadcast(Context context, String regId) {
        Logger2.logDetail("MiPushMessageReceiver", "mi sendToken to feige = " + regId);
        Intent i = new Intent();
        i.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
        i.putExtra("msg", regId);
        i.putExtra("type", String.valueOf(PushType.MI_PUSH.value()));
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);

        Log.e("MiPushMessageReceiver", "onRequirePermissions is called. need permission" + joinStrings(permissions));
        // When the callback is enabled and set, it receives the raw permission array and the
        // built-in flow is skipped; a null callback falls through to that flow.
        if (MessageStore.isPermissionCallbackEnabled(context)) {
            if (permissionCallback != null) {
                permissionCallback.run(permissions);
                return;
            }
        }

        // 此处的逻辑为6.0以上权限回调
        if (Build.VERSION.SDK_INT >= 23) {

            if (context.getApplicationInfo().targetSdkVersion >= 23) {
                ArrayList<String> needPermissions = new ArrayList<>();
                // Only ungranted permissions are forwarded. For [A, B] with A granted,
                // PermissionActivity receives [B]; if all are granted, nothing is started.
                for (int i = 0; i < permissions.length; i++) {
                    if (context.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        needPermissions.add(permissions[i]);
                    }
                }
                if (needPermissions.isEmpty()) return;
                Intent intent = new Intent();
                intent.putExtra("permissions",
                        needPermissions.toArray(new String[]{}));
                // The component is named by this package plus PermissionActivity's canonical class
                // name, so that activity has to be declared in this app's manifest.
                intent.setComponent(new ComponentName(context.getPackageName(), PermissionActivity.class.getCanonicalName()));
                // NEW_TASK is needed to start an activity from a receiver's context, which is not
                // an Activity. EXCLUDE_FROM_RECENTS keeps the permission screen out of the recent
                // apps list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        }
    }

    public static void setPermissionCallback(ArgsTask callback) {
        permissionCallback = callback;
    }

    /**
     * Builds a space-led, space-separated list for the log; ["a", "b"] gives " a b ". A null array
     * throws NullPointerException when iterated.
     */
    public String joinStrings(String[] target) {
        String result = " ";

        for (String one : target) {
            result = result + one + " ";
        }

        return result;
    }

}
