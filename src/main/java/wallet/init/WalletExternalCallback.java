package wallet.init;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.finance.bankcardscan.ui.CaptureActivity;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import java.util.Map;

import app.config2.UserSession;
import config.CashierConfig;
import external.ExternalCallback;
import pingback.PingbackBuilder;
import util.SignUtil;

/**
 * The app's side of the bank-card scanner (its add-card page opens CaptureActivity): the signed-in
 * user's cookie, the pay requests' signature, the pay pages' toasts and page pingbacks. The user's
 * token stays in the app's session, so the scanner's init, register and setToken keep nothing.
 */
public class WalletExternalCallback implements ExternalCallback {

    @Override
    public String getPlatformId() {
        return CashierConfig.getPlatform();
    }

    @Override
    public void startForResult(Activity activity, int requestType) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestType);
    }

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void setToken(String token) {
    }

    @Override
    public String sign(Map<String, String> parm, String key) {
        return SignUtil.sign(parm, key);
    }

    @Override
    public void showToast(Activity activity, int resId) {
        ToastUtils2.showToast(activity, resId);
    }

    @Override
    public void register(Activity activity) {
    }

    @Override
    public void reportPageStart(String page) {
        PingbackBuilder.send("22", page, null, null);
    }

    @Override
    public String getAuthCookie() {
        return UserSession.getAuthCookie();
    }
}
