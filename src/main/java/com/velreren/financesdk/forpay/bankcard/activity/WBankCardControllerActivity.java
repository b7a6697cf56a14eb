/*
 * Routes a request to a bank card number check screen. The "actionId" extra picks the action: 1001
 * parses the "data" JSON, builds a VerifyBankCardNumFragment with a BankCardPresenter and shows
 * it, and any other value, including a missing extra (-1), only shows a parameter error toast. A
 * new intent sent to a running instance is stored and dispatched the same way. Destroying the
 * activity clears the shared pay callback and keyboard popup state.
 */
package com.velreren.financesdk.forpay.bankcard.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.financesdk.forpay.R;

import app.util4.StatusBarUtil;
import com.iqiyi.passportsdk.utils.JsonParamUtils;

import app.payverify.VerifyBankCardNumFragment;

import pay.bindcard.BankCardPresenter;

import paycallback.PayCallbackHolder;

import log3.LogHelper;

import app.util.ToastUtil;

import app.valdavel.KeyboardPopup;

import org.json.JSONObject;

import paymentui.PayMainActivity;

public class WBankCardControllerActivity extends PayMainActivity {
    public VerifyBankCardNumFragment controllerFragment;

    public int actionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.f_controller_trans_maincontainer);
        actionId = getIntent().getIntExtra("actionId", -1);
        dispatchAction();
    }

    public final void dispatchAction() {
        switch (actionId) {
            case 1001:
                showControllerFragment();
                break;
            default:
                ToastUtil.showToast(this, this.getString(R.string.p_w_req_param_error));
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so the getIntent calls in dispatchAction and showControllerFragment
        // read the new extras and not the ones from launch.
        setIntent(intent);
        actionId = getIntent().getIntExtra("actionId", -1);
        dispatchAction();
    }

    public final void showControllerFragment() {
        try {
            String data = getIntent().getStringExtra("data");
            JSONObject jsonOrderData = new JSONObject(data);
            String oderCode = JsonParamUtils.getString(jsonOrderData, "order_code");
            String from = JsonParamUtils.getString(jsonOrderData, "fromPage");

            Bundle bundle = new Bundle();
            bundle.putString("order_code", oderCode);
            bundle.putString("fromPage", from);
            // A non-empty fromPage other than "from_bank_card_pay" marks the flow as contract "1";
            // an empty or missing fromPage, or "from_bank_card_pay", gives "0" and a transparent
            // window background.
            if (!TextUtils.isEmpty(from) && !"from_bank_card_pay".equals(from)) {
                bundle.putString("contract", "1");
            } else {
                getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                bundle.putString("contract", "0");
            }

            controllerFragment = new VerifyBankCardNumFragment();
            new BankCardPresenter(this, controllerFragment);
            controllerFragment.setArguments(bundle);
            showFragmentInMain(controllerFragment, true, false);
        } catch (Exception e) {
            LogHelper.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PayCallbackHolder.clear();
        KeyboardPopup.clearPopup();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with result code 10000 and a true "resultStatus" extra tells the
        // fragment that the user info dialog has closed.
        if (1000 == requestCode && 10000 == resultCode) {
            if (data.getBooleanExtra("resultStatus", false) && controllerFragment != null) {
                controllerFragment.onUserInfoDialogClosed();
            }
        }
    }
}
