/*
 * Reports whether WeChat is installed by creating an API handle with the configured app id and
 * asking it. Any exception is logged and reported as not installed.
 */
package app.wxpay;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import config.CashierConfig;

import log2.LogUtils2;

public class WxInstallChecker {
    public static boolean isWeixinInstalled(Context context) {
        try {
            IWXAPI iwxApi = WXAPIFactory.createWXAPI(context, CashierConfig.getWxAppId());
            if (iwxApi.isWXAppInstalled()) {
                return true;
            }
        } catch (Exception e) {
            LogUtils2.logWarning("WXInstallUtil", "Failed", e);
        }
        return false;
    }
}
