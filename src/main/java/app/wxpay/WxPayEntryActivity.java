/*
 * An invisible activity that receives WeChat SDK result intents and passes them to the SDK API,
 * which calls back onReq or onResp. onResp hands the payment result to PayDispatcher, broadcasts
 * it within the process and finishes the activity.
 */
package app.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import config.CashierConfig;

import dispatch.PayDispatcher;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import log2.LogUtils2;

import paycore.PayContext;

public class WxPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "QYWXPayEntryActivity";
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils2.logWarning(TAG, "onCreate");
        requestWindowFeature(1);
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.flags = 128;
        // Zero alpha makes the window fully transparent, so the user sees only the screen beneath
        // it.
        params.alpha = 0.0f;
        win.setAttributes(params);
        this.api = WXAPIFactory.createWXAPI(this, CashierConfig.getWxAppId());
        try {
            this.api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            LogUtils2.logThrowable(e);
            // Finishes when the intent cannot be handled, since the invisible activity would
            // otherwise stay open. onNewIntent only logs such failures.
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent.
        setIntent(intent);
        try {
            this.api.handleIntent(intent, this);
        } catch (Exception e) {
            LogUtils2.logThrowable(e);
        }
        LogUtils2.logWarning(TAG, "onNewIntent");
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtils2.logWarning(TAG, "onReq");
    }

    /**
     * Every non-null response is cast to PayResp, and its errCode is sent under "resultcode". A
     * null response dispatches an empty string, and the broadcast goes out without that extra.
     * LocalBroadcastManager delivers only to receivers in this process.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Intent intent = new Intent("BAIDU_MINI_PROGRAM_WX_CALLBACK");
        if (baseResp != null) {
            LogUtils2.logWarning(TAG, "onResp PAY");
            PayResp data = (PayResp) baseResp;
            PayDispatcher.dispatchWxResult(data);
            intent.putExtra("resultcode", data.errCode);
        } else {
            PayDispatcher.dispatchResult("");
        }
        LocalBroadcastManager.getInstance(PayContext.getInstance().appContext).sendBroadcast(intent);
        finish();
    }
}
