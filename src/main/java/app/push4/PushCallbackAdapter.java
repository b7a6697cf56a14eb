/*
 * Receives push-service result callbacks under EmptyCardListener's method names and turns each one
 * into a labelled log line. The labels, not the method names, say what each callback reports. Code
 * 0 means success: success logs include the returned list, while failure logs carry only the code.
 * The one effect beyond logging is in onError, where a successful registration whose push types
 * include OP_PUSH broadcasts the registration id to the app itself.
 */
package app.push4;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.pushservice.PushType;

import app.log12.Logger2;

import cardcallback.EmptyCardListener;

import message.SubscribeResult;

import push.OpPushManager;

import push2.PushManager;

import java.util.Arrays;
import java.util.List;

public class PushCallbackAdapter extends EmptyCardListener {
    public Context context;

    public PushCallbackAdapter(Context context) {
        this.context = context;
    }

    /**
     * The labels read "alias set succeeded" and "alias set failed". The other list callbacks
     * follow the same pattern for setting, cancelling and fetching tags and aliases.
     */
    @Override
    public void onItemsInserted(int code, List<SubscribeResult> list) {
        if (code == 0) {
            logResult("设置别名成功", "code=" + code + ", msg=" + Arrays.toString(list.toArray()));
        } else {
            logResult("设置别名失败", "code=" + code);
        }
    }

    @Override
    public void onItemRemoved(int code) {
        if (code == 0) {
            logResult("注销成功", "code=" + code);
        } else {
            logResult("注销失败", "code=" + code);
        }
    }

    /**
     * Both the code and the status must be 0 for the "notification status normal" label. A
     * non-zero value in either one, such as code=0 with status=1, logs the error label with both
     * numbers.
     */
    @Override
    public void onItemMoved(int code, int msg) {
        if (code == 0 && msg == 0) {
            logResult("通知状态正常", "code=" + code + ", status=" + msg);
            return;
        }
        logResult("通知状态错误", "code=" + code + ", status=" + msg);
    }

    @Override
    public void onItemChanged(int code, int msg) {
        if (code == 0 && msg == 0) {
            logResult("Push状态正常", "code=" + code + ", status=" + msg);
            return;
        }
        logResult("Push状态错误", "code=" + code + ", status=" + msg);
    }

    @Override
    public void onPageRefreshed(int code, List<SubscribeResult> list) {
        if (code == 0) {
            logResult("设置标签成功", "code=" + code + ", msg=" + Arrays.toString(list.toArray()));
        } else {
            logResult("设置标签失败", "code=" + code);
        }
    }

    @Override
    public void onPageAppended(int code, List<SubscribeResult> list) {
        if (code == 0) {
            logResult("取消标签成功", "code=" + code + ", msg=" + Arrays.toString(list.toArray()));
        } else {
            logResult("取消标签失败", "code=" + code);
        }
    }

    @Override
    public void onPageFailed(int code, List<SubscribeResult> list) {
        if (code == 0) {
            logResult("获取别名成功", "code=" + code + ", msg=" + Arrays.toString(list.toArray()));
        } else {
            logResult("获取别名失败", "code=" + code);
        }
    }

    @Override
    public void onItemsCleared(int code, List<SubscribeResult> list) {
        if (code == 0) {
            logResult("取消别名成功", "code=" + code + ", msg=" + Arrays.toString(list.toArray()));
        } else {
            logResult("取消别名失败", "code=" + code);
        }
    }

    @Override
    public void onPageRemoved(int code, List<SubscribeResult> list) {
        if (code == 0) {
            logResult("获取标签成功", "code=" + code + ", msg=" + Arrays.toString(list.toArray()));
        } else {
            logResult("获取标签失败", "code=" + code);
        }
    }

    /**
     * Despite its name, this handles registration, and code 0 means msg is the registration id.
     * The id is broadcast once for every OP_PUSH entry in the type list, so it goes out again if
     * that type appears twice. Nothing is sent when the list is null.
     */
    @Override
    public void onError(int code, String msg) {
        if (code == 0) {
            logResult("注册成功", "registerId:" + msg);
            List<PushType> pushType = PushManager.INSTANCE.getPushType();
            if (pushType != null) {
                for (PushType pushType2 : pushType) {
                    if (pushType2.value() == PushType.OP_PUSH.value()) {
                        sendTokenToPushService(this.context, msg);
                    }
                }
                return;
            }
            return;
        }
        logResult("注册失败", "code=" + code + ", msg=" + msg);
    }

    /**
     * setPackage limits the broadcast to receivers in this app's own package. The push type is
     * sent as the string form of its numeric value.
     */
    public void sendTokenToPushService(Context context, String registrationId) {
        Logger2.logDetail("OppoAdapter", "oppo sendToken to feige = " + registrationId);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
        intent.putExtra("msg", registrationId);
        intent.putExtra("type", String.valueOf(PushType.OP_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onMessage(int code, String msg) {
        logResult("SetPushTime", "code=" + code + ", result:" + msg);
    }

    /**
     * Tags every line with OpPushManager's class and formats it as "PushCallback, <label>: <msg>".
     */
    public final void logResult(String label, String msg) {
        Logger2.logWithClass(OpPushManager.class, "PushCallback, " + label + ": " + msg);
    }
}
