/*
 * Lazily created singleton that forwards setup, data requests and the debug flag to the SdkBackend
 * singleton. initialize stores the application context that requestData later passes on, so
 * initialize must run first.
 */
package sdk;

import android.content.Context;

import app.login.LoginResultSender;
import app.login.SdkBackend;
import app.log3.Logger2;

public class SdkHelper {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    public static volatile SdkHelper instance;
    public Context context;

    /**
     * 获取实例
     */
    public static SdkHelper getInstance() {
        if (instance == null) {
            synchronized (SdkHelper.class) {
                if (instance == null) {
                    instance = new SdkHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public boolean initialize (Context context, String appId, String appKey) {
        this.context = context.getApplicationContext();
        // The backend gets the caller's context, not the stored application context.
        return SdkBackend.getInstance().initialize(context, appId, appKey);
    }

    /**
     * 数据请求
     */
    public void requestData(int productId, ResultCallback callback) {
        try {
            // Exceptions are logged and reported as a login failure instead of reaching the
            // caller; the catch block does not call callback.
            SdkBackend.getInstance().requestData(context, productId, 1, callback);
        } catch (Exception e) {
            Logger2.log(e.getMessage());
            LoginResultSender.getInstance().sendLoginFail("sdk异常");
        }
    }

    /**
     * 设置调试状态
     */
    public void setDebugEnabled(boolean debug) {
        SdkBackend.getInstance().setDebugEnabled(debug);
    }
}
