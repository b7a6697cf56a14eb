/*
 * Lets web pages start payments as the Pay plugin. charge opens either the wallet activity or the
 * pay module's recharge flow, and resolves immediately. openGeneralCashier stores the call in
 * pendingCall and leaves it open until handleOnActivityResult sees PAY_REQUEST_CODE and passes the
 * result to handlePayResult. pendingCall holds one call at a time, so a later openGeneralCashier
 * replaces the stored one.
 */
package com.iqiyi.webview.plugins;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.utils.StringCodec;

import app.webview.AdCupidTrackingUtils;

import bridge.BubbleController;
import webview.bridge.SafeJson;
import webview.bridge.WebPlugin;

import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import webview.core.AdCupidFrequency;

@WebViewPlugin(name = "Pay", requestCodes = {PayPlugin.PAY_REQUEST_CODE})
public class PayPlugin extends WebPlugin {
    public BubbleController pendingCall;

    @PluginMethod
    public void charge(BubbleController call) {
        // The fv value is saved before branching, so it is recorded for both the wallet path and
        // the pay-module path.
        AdCupidTrackingUtils.saveFv(call.getData().optString("fv"));
        // optString returns an empty string for a missing page, so equals cannot throw here. Only
        // the exact value wallet opens the wallet activity, addressed by class name in this app's
        // package.
        if (call.getData().optString("page").equals("wallet")) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getActivity().getPackageName(), "com.velreren.wallet.MyWalletActivity"));
            getActivity().startActivity(intent);
        } else {
            ICommunication payModule = ModuleManager.getInstance().getPayModule();
            // The bean is filled with an empty albumId and the page's fr and fc. The call is
            // resolved once the bean is sent, not when payment ends.
            PayExBean bean = PayExBean.obtain(100);
            bean.albumId = "";
            bean.isFromMyTab = false;
            bean.fr = call.getData().optString("fr");
            bean.fc = call.getData().optString("fc");
            payModule.sendDataToModule(bean);
        }

        call.resolve();
    }

    @PluginMethod
    public void getFv(BubbleController call) {
        SafeJson r = new SafeJson();
        r.putString("fv", AdCupidFrequency.getFrequencyValue());
        call.resolve(r);
    }


    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);
        // Codes other than PAY_REQUEST_CODE stop here, after the base class has already been given
        // the result via super.
        if (requestCode != PAY_REQUEST_CODE) {
            return;
        }
        handlePayResult(resultCode, data);
    }

    public final void handlePayResult(int resultCode, Intent data) {
        // Any non-OK result code rejects the pending call with a payment-cancelled message and
        // clears it.
        if (resultCode != Activity.RESULT_OK) {//充值失败或者取消应该反馈
            if (pendingCall != null) {
                pendingCall.reject("取消支付");
                pendingCall = null;
            }
            return;
        }
        // state defaults to 0 when the intent is null or lacks PAY_RESULT_STATE. For example, an
        // OK result whose extra is 2 resolves as {state: 2}.
        int state = 0;//state:充值状态
        if (data != null) {
            state = data.getIntExtra("PAY_RESULT_STATE", 0);
        }
        if (pendingCall != null) {

            SafeJson resultObj = new SafeJson();
            resultObj.put("state", state);
            pendingCall.resolve(resultObj);
            pendingCall = null;
        }
    }

    @PluginMethod
    public void openGeneralCashier(BubbleController call) {
        ICommunication communication = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(105);
        // The module and bean are checked before the arguments, so a missing pay module is
        // reported as a failure to open, not as a parameter error.
        if (communication == null || bean == null) {
            call.reject("打开失败");
            return;
        }
        String orderId = call.getData().optString("orderId");
        String partner = call.getData().optString("partner");
        if (StringCodec.isEmpty(orderId) || StringCodec.isEmpty(partner)) {
            call.reject("参数错误");
            return;

        }
        // The call is stored only after validation passes, so rejected calls never occupy
        // pendingCall. fromtype carries the same code that handleOnActivityResult filters on.
        this.pendingCall = call;
        bean.context = getContext();
        bean.fromtype = PAY_REQUEST_CODE;
        bean.partner_order_no = orderId;
        bean.partner = partner;
        bean.platform = call.getData().optString("platform");
        bean.isSupportDarkMode = call.getData().optString("supportDarkMode");
        communication.sendDataToModule(bean);

    }

    // Also listed in the plugin's requestCodes annotation.
    final static int PAY_REQUEST_CODE = 200003;
}
