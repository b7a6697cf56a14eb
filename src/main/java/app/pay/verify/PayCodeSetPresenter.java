/*
 * Runs a two-pass entry of a six-digit pay code on a custom keypad. bindKeyboard attaches the
 * keypad to an edit field, and dismissing it with six digits calls submitCode. On the first pass
 * the entry is checked with SmsApi.verifyPassword and, if accepted, stored as firstCode. On the
 * second pass it must match firstCode, and is then signed, encoded and sent through the request
 * that selectRequest picks by page mode. confirming, firstCode and the shared inputCode buffer
 * carry state between passes; clearData or a failed set returns to the first pass. Success shows a
 * dialog that finishes the activity and reports the code.
 */
package app.pay.verify;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.R;

import app.valdavel.KeyboardCallback;
import app.valdavel.KeyboardPopup;

import util.ActivityUtil;
import utils.ActivityUtils;
import util.MapUtil;
import util.PageModeUtil;
import util.ResourceUtil;
import util.SignUtil;
import util.StringUtils2;
import util.UserUtil;

import com.iqiyi.passportsdk.utils.ToastUtils2;

import log3.LogHelper;

import java.util.HashMap;
import java.util.Map;

import pay.pwd.PwdActivityLauncher;

import contract.PayPwdPresenter;
import contract.PayPwdView;

import network.HttpRequest;
import network.HttpResponseListener;

import model.PwdResponse;

import response.CodeResponse;

import sms.SmsApi;

import api.PayApi;

import dialog.LoadingDialog2;

import analytics.Analytics;

import tracker.PayEventTracker;

public class PayCodeSetPresenter implements PayPwdPresenter, View.OnClickListener {

    public Activity activity;

    public PayPwdView page;

    /**
     * False during the first entry. It becomes true once a verified six-digit entry is stored as
     * firstCode, which switches submitCode to the confirm path.
     */
    public boolean confirming;

    public String firstCode;

    /**
     * Digit buffer for the keypad. It is replaced by a new StringBuilder each time the keyboard
     * shows, emptied in place by clearInputs, and null until the keyboard has shown once.
     */
    public StringBuilder inputCode;

    public LinearLayout keypadLayout;

    public EditText codeEditText;


    public PayCodeSetPresenter(final Activity activity, PayPwdView page) {
        this.activity = activity;
        this.page = page;
        this.page.setPresenter(this);
    }


    /**
     * Accepts only a buffer of exactly six characters. For example, 123456 sets confirming, copies
     * the text to firstCode and empties the buffer, then returns true. A five-digit buffer returns
     * false and leaves all state untouched.
     */
    public final boolean tryStoreFirstCode() {
        if (!TextUtils.isEmpty(inputCode.toString()) && inputCode.length() == 6) {
            confirming = true;
            firstCode = inputCode.toString();
            clearInputs();
            return true;
        }

        return false;
    }

    public final void submitCode() {
        if (confirming) {
            confirmPassword();
        } else {
            verifyCurrentCode(inputCode.toString());
        }
    }

    public final void onBackPressed() {
        if (confirming) {
            confirming = false;
            this.page.showFirstStep(true);               //已输入过一次密码，返回时重置
        } else {
            this.page.exitPage();                   // 首次输入,返回退出
        }
    }

    /**
     * Builds the request body for a new code. The fields go into a map, and mode 1001 adds
     * new_password with the same value. SignUtil.sign runs over that map and its result is stored
     * under sign. The whole map, sign included, is then turned into JSON and passed through
     * CryptoToolbox.a. Because the sign is computed before it is added, it does not cover itself.
     */
    public final String buildSignedParams(String newPwd) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("password", newPwd);
        params.put("phone_token", this.page.getPhoneToken());
        params.put("authcookie", UserUtil.getAuthCookie());
        params.put("qyid", ActivityUtil.getQyid());
        params.put("version", "2.0.0");
        params.put("agenttype", ActivityUtil.getAgentType());
        if (PageModeUtil.getMode() == 1001) {
            params.put("new_password", newPwd);
        }

        String sign = SignUtil.sign(params, "1234567890");
        params.put("sign", sign);

        String json = MapUtil.toJson(params);
        return CryptoToolbox.a(json);
    }

    /**
     * Picks the endpoint by page mode: 1000 uses setPassword, 1001 resetPassword and 1002
     * modifyPassword. Any other mode returns null, and confirmPassword then stops without sending
     * a request or showing a message.
     */
    public final HttpRequest<PwdResponse> selectRequest(String newPwd) {
        switch (PageModeUtil.getMode()) {
            case 1000:
                return PayApi.setPassword(buildSignedParams(newPwd));
            case 1001:
                return PayApi.resetPassword(buildSignedParams(newPwd));
            case 1002:
                return PayApi.modifyPassword(buildSignedParams(newPwd));
        }

        return null;
    }

    /**
     * Returns to the first pass after a failed confirmation. confirming is cleared, clearData
     * empties the buffer and firstCode and shows the first step, and then the tip is shown.
     */
    public final void onSetFailed(String tip) {
        confirming = false;
        clearData();
        page.showTip(tip);
    }

    /**
     * Skips the tip when the page has no context, because the string is resolved from that
     * context.
     */
    public final void showMessageRes(int tipId) {
        if (page.getPageContext() == null) {
            return;
        }
        String tip = page.getPageContext().getString(tipId);
        page.showTip(tip);
    }

    public final void showSetSuccess(final String pwd) {

        // set keyboard gone
        KeyboardPopup.closeKeyboard();

        page.dismissLoading();

        // show success alert
        String msg;
        // Mode 1000 gets the set-success notice; every other mode gets the modify-success notice.
        if (PageModeUtil.getMode() == 1000) {
            msg = activity.getString(R.string.p_w_pwd_set_success_notice);
        } else {
            msg = activity.getString(R.string.p_w_pwd_modify_success_notice);
        }

        LoadingDialog2 alert = LoadingDialog2.newInstance(activity, null);
        alert.setMessage(msg)
                .setPositiveButton(activity.getString(R.string.p_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ActivityUtils.finishActivity(activity);
                        // The listener is read at click time and may be absent. When it is present
                        // it receives true and the confirmed code.
                        if (PwdActivityLauncher.getResultListener() != null) {
                            PwdActivityLauncher.getResultListener().onResult(true, pwd);
                        }
                    }
                })
                .setPositiveButtonColor(ResourceUtil.getColor(activity, R.color.f_p_dialog_right_color))
                .show();

        // The back key does the same as the OK button, so the result is still delivered when the
        // dialog is closed that way. Other keys return false and are left to the dialog.
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    ActivityUtils.finishActivity(activity);
                    if (PwdActivityLauncher.getResultListener() != null) {
                        PwdActivityLauncher.getResultListener().onResult(true, pwd);
                    }
                    return true;
                }

                return false;
            }
        });

        // gather
        Analytics.track("21", null, "set_paycode_success", null);
        PayEventTracker.trackShow("pay_set_paycode_2nd", "set_paycode_success");
    }

    // checks the entered code before the new one may be set
    public void verifyCurrentCode(String pwd) {
        page.showLoading();
        // Loading is dismissed in both callbacks. A "SUC00000" reply moves on only if the buffer
        // still holds six digits; the page is then told the code was accepted and shown the second
        // step. Any other code empties the buffer, rebinds the keypad from the stored layout and
        // field, and shows the server's message.
        SmsApi.verifyPassword(pwd).sendRequest(new HttpResponseListener<CodeResponse>() {
            @Override
            public void onFailure(Exception e) {
                page.dismissLoading();
                showMessageRes(R.string.p_network_error);
            }

            @Override
            public void onResponse(CodeResponse response) {
                page.dismissLoading();

                if (response != null) {
                    if ("SUC00000".equals(response.code)) {
                        boolean done = tryStoreFirstCode();
                        if (done) {
                            page.onCodeAccepted();
                            page.showFirstStep(false);
                        }
                    } else {
                        clearInputs();
                        bindKeyboard(keypadLayout, codeEditText);
                        page.showTip(response.msg);
                    }
                } else {
                    if (page.getPageContext() == null) {
                        return;
                    }
                    showMessageRes(R.string.p_getdata_error);
                }
            }
        });
    }

    /**
     * Second-pass check. When offline it shows a toast and keeps all state. A length other than
     * six, or a mismatch with firstCode, resets to the first pass with a tip; for example, 123456
     * followed by 123465 gives the not-same tip. Only a matching entry reaches the server.
     */
    public final void confirmPassword() {
        if (!StringUtils2.isNetworkAvailable(activity)) {
            ToastUtils2.show(activity, activity.getString(R.string.p_network_error));
            return;
        }

        String newPwd = inputCode.toString();

        if (newPwd.length() != 6) {
            onSetFailed(activity.getString(R.string.p_w_pwd_not_enough));
            return;
        }
        if (!newPwd.equals(firstCode)) {
            onSetFailed(activity.getString(R.string.p_w_pwd_not_same));
            return;
        }

        HttpRequest<PwdResponse> request = selectRequest(newPwd);
        if (request == null) {
            return;
        }

        page.showLoading();
        // A transport failure, an error code or a null reply all reset through onSetFailed, so the
        // user has to enter both passes again.
        request.sendRequest(new HttpResponseListener<PwdResponse>() {
            @Override
            public void onFailure(Exception e) {
                LogHelper.logException(e);
                onSetFailed("");
            }

            @Override
            public void onResponse(PwdResponse modifyPassZResponse) {
                if (modifyPassZResponse != null) {
                    if ("SUC00000".equals(modifyPassZResponse.code)) {
                        showSetSuccess(newPwd);
                    } else {
                        onSetFailed(modifyPassZResponse.msg);
                    }
                } else {
                    onSetFailed("");
                }
            }
        });
    }

    @Override
    public void bindKeyboard(final LinearLayout keypadLayout, EditText editText) {
        // The layout and field are kept so verifyCurrentCode can rebind the keypad after a
        // rejected code.
        this.keypadLayout = keypadLayout;
        this.codeEditText = editText;

        KeyboardPopup.bindEditText(
                activity,
                editText,
                false, 6,
                new KeyboardCallback() {

                    @Override
                    public void notifyListener(int keyId, Object key) {
                        // Key presses edit inputCode in place, so the dismiss check reads the same
                        // buffer that is filled here.
                        KeyboardPopup.onKeyInput(keypadLayout, inputCode, keyId, key);
                    }

                    @Override
                    public void onShow() {
                        inputCode = new StringBuilder();
                        KeyboardPopup.updateKeyViews(keypadLayout, inputCode);
                    }

                    @Override
                    public void onDismiss() {
                        // Only a full six-digit buffer logs a finish event for the current pass
                        // and submits it; a shorter one is dropped without a message.
                        if (inputCode != null && inputCode.length() == 6) {
                            Analytics.track("20", confirming ?
                                            "set_paycode_2nd" :
                                            "set_paycode_1st",
                                    null,
                                    "finish");
                            PayEventTracker.trackClick(confirming ?
                                            "pay_set_paycode_2nd" :
                                            "pay_set_paycode_1st",
                                    !confirming ?
                                            "set_paycode_1st" :
                                            "set_paycode_2nd",
                                    "finish");

                            submitCode();
                        }
                    }
                });
        editText.requestFocus();
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return this;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    /**
     * Fully resets to the first pass: the buffer is emptied, the first step is shown, confirming
     * is cleared and firstCode becomes an empty string.
     */
    @Override
    public void clearData() {
        clearInputs();
        this.page.showFirstStep(true);
        confirming = false;
        this.firstCode = "";
    }

    /**
     * Empties the shared buffer in place instead of replacing it, then refreshes the key views
     * from it.
     */
    public final void clearInputs() {
        KeyboardPopup.updateKeyViews(keypadLayout, inputCode.delete(0, inputCode.length()));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.phoneRightTxt) {
            this.page.onRightTextClicked();
        } else if (id == R.id.phoneTopBack) {
            // onBackPressed runs before the events are logged, so they carry the state it leaves.
            // For example, pressing back on the confirm pass clears confirming and logs
            // set_paycode_1st.
            onBackPressed();

            // gather
            Analytics.track("20", confirming ? "set_paycode_2nd" : "set_paycode_1st", null, "back");
            PayEventTracker.trackClick(confirming ?
                            "pay_set_paycode_2nd" :
                            "pay_set_paycode_1st",
                    !confirming ?
                            "set_paycode_1st" :
                            "set_paycode_2nd",
                    "back");
        }
    }
}
