/*
 * Opens WeChat's business view to apply a pay permission token. It first checks, in turn, that the
 * token is non-empty, that WeChat is installed and that its supported API level reaches a fixed
 * minimum. Each failed check logs, and when logging is enabled it also shows a toast.
 */
package app.wxpay;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import config.CashierConfig;

import log2.LogUtils2;

import util.StringUtils2;

import stats.payecny.WxPayStats;

public class WxPayUtil {
    public static void applyPermissionsToken(Context currentActivity, String wxPayData) {
        if (StringUtils2.isEmpty(wxPayData)) {
            LogUtils2.logDebug("WXPayUtil", "applyPermissionsToken isEmpty");
        } else if (!WxInstallChecker.isWeixinInstalled(currentActivity)) {
            if (LogUtils2.isLoggable()) {
                Toast.makeText(currentActivity, "未安装微信", Toast.LENGTH_LONG).show();
            }
            LogUtils2.logDebug("WXPayUtil", "Weixin Not Installed");
        } else {
            IWXAPI api = WXAPIFactory.createWXAPI(currentActivity, CashierConfig.getWxAppId(), true);
            // Below the minimum, the code falls through to the "WeChat version too low" message
            // instead of sending.
            if (api.getWXAppSupportAPI() >= 620889344) {
                WXOpenBusinessView.Req request = new WXOpenBusinessView.Req();
                request.businessType = "wxpayScoreEnable";
                // The token is placed in the query, so "abc" becomes apply_permissions_token=abc.
                request.query = "apply_permissions_token=" + wxPayData;
                request.extInfo = "{\"miniProgramType\": 0}";
                boolean open = api.sendReq(request);
                // The click statistic is recorded right after sending, whether or not sendReq
                // reported success.
                WxPayStats.clickWxPayBlock(wxPayData);
                if (!open) {
                    LogUtils2.logDebug("WXPayUtil", "wxOpenBusinessView ret=false");
                    if (LogUtils2.isLoggable()) {
                        Toast.makeText(currentActivity, "wxOpenBusinessView ret=false", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    return;
                }
                return;
            }
            LogUtils2.logDebug("WXPayUtil", "微信版本过低");
            if (LogUtils2.isLoggable()) {
                Toast.makeText(currentActivity, "微信版本过低", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
