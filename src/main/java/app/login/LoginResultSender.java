/*
 * Delivers one login result string to a registered ResultCallback on the main thread. sendResult
 * forwards a ready string, and sendLoginFail builds a failure JSON. Both post to a main-looper
 * Handler and check a static sent flag, so only the first result after each setCallback reaches
 * the callback. The instance is a lazily created singleton using double-checked locking.
 */
package app.login;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import app.log3.Logger2;
import sdk.ResultCallback;

public class LoginResultSender {
    public static volatile LoginResultSender instance = null;
    public Handler handler = new Handler(Looper.getMainLooper());
    private ResultCallback callback = null;
    private static volatile boolean sent = false;

    public static LoginResultSender getInstance() {
        if (instance == null) {
            synchronized (LoginResultSender.class) {
                if (instance == null) {
                    instance = new LoginResultSender();
                }
            }
        }
        return instance;
    }

    public void setCallback(ResultCallback cb) {
        // Resetting the flag opens a new one-result window. A runnable already queued reads
        // callback when it runs, so it reaches this new callback.
        sent = false;
        if(this.callback != null){
            this.callback = null;
        }
        this.callback = cb;
    }
    public void sendLoginFail(String msg){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Both senders run on the main looper and lock the same interned literal, so the
                // check and set of sent cannot interleave.
                synchronized ("callbackLock") {
                    try {
                        JSONObject res = new JSONObject();
                        res.put("resultCode", 1);
                        res.put("resultMsg", msg);
                        res.put("resultData","");
                        res.put("traceId","");
                        res.put("operatorType","CU");
                        // 检查是否已发送，确保只发送一次
                        if (!isSent()) {
                            Logger2.log("cbresult:" + res.toString());
                            // The flag is set before the callback is invoked. If the callback is
                            // null or throws, the exception is logged and later results stay
                            // dropped until setCallback runs again.
                            setSent(true);
                            getCallback(LoginResultSender.this).onResult(res.toString());
                        }
                    }catch (Exception e){
                        Logger2.log("sendLoginFail error:" + e.getMessage());
                    }
                }
            }
        });
    }

    public void sendResult(String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized ("callbackLock") {
                    try {// 检查是否已发送，确保只发送一次
                        if (!isSent()) {
                            Logger2.log("cbresult:" + result);
                            setSent(true);
                            getCallback(LoginResultSender.this).onResult(result);
                        }
                    }catch (Exception e){
                        Logger2.log("sendResult error:" + e.getMessage());
                    }

                }
            }
        });
    }

    private static ResultCallback getCallback(LoginResultSender loginResultSender) {
        return loginResultSender.callback;
    }

    private static boolean isSent() {
        return sent;
    }

    private static boolean setSent(boolean isSent) {
        return sent = isSent;
    }
}
