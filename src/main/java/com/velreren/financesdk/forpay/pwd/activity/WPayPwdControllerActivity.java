/*
 * Loads the user's payment-password state from the server, then chooses which verification screen
 * to open. onCreate stores the launch's actionId in PageModeUtil, where later steps read it back,
 * and then starts requestPwdInfo. Any of these shows a toast and finishes: no network, a failed
 * request, a null response, or a code other than SUC00000. On success routeByState shows bank-card
 * verification when the server requires verification and the action is not 1001. Otherwise
 * dispatchByAction opens identity verification for actions 1000 and 1002 and rejects every other
 * action.
 */
package com.velreren.financesdk.forpay.pwd.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.financesdk.forpay.R;

import app.util.ToastUtil;

import app.pay.verify.IdentityVerifyPresenter;
import app.pay.verify.BankCardVerifyPresenter;

import app.paypwd.BankCardVerifyFragment;
import app.paypwd.VerifyIdFragment;

import payutils.AbstractMessageViewHolder;
import payutils.ActivityUtil;
import payutils.PageModeUtil;
import app.util.StringUtil;

import log3.LogHelper;

import paymentui.PayMainActivity;

import network.HttpRequest;
import network.HttpResponseListener;

import pwdmodel.PwdInfoModel;

import pwdrequest.PwdInfoRequestBuilder;

public class WPayPwdControllerActivity extends PayMainActivity {

    public PwdInfoModel pwdInfo;

    public HttpRequest<PwdInfoModel> requestTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields -1; unless verification is required, dispatchByAction then
        // rejects it with a parameter-error toast.
        PageModeUtil.setActionId(this.getIntent().getIntExtra("actionId", -1));
        requestPwdInfo();
    }

    public final void requestPwdInfo() {
        if (!StringUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(this, getString(R.string.p_network_error));
            finish();
            return;
        }
        requestTask = PwdInfoRequestBuilder.buildPwdInfoRequest(AbstractMessageViewHolder.getUserAuthCookie(), AbstractMessageViewHolder.getUserId(), ActivityUtil.getClientCode(), "1.0.0");
        showLoadingDialog();
        requestTask.sendRequest(new HttpResponseListener<PwdInfoModel>() {

            @Override
            public void onErrorResponse(Exception exception) {
                // The loading dialog shown just before sending is dismissed first on both the
                // error and the response path.
                dialog.dismiss();
                LogHelper.logException(exception);
                ToastUtil.showToast(WPayPwdControllerActivity.this, getString(R.string.p_getdata_error));
                finish();
            }

            @Override
            public void onResponse(PwdInfoModel response) {
                dialog.dismiss();
                if (response != null) {
                    pwdInfo = response;
                    // Only this exact code counts as success; for any other code the server's own
                    // msg is shown before closing.
                    if ("SUC00000".equals(pwdInfo.code)) {
                        routeByState();
                    } else {
                        ToastUtil.showToast(WPayPwdControllerActivity.this, pwdInfo.msg);
                        finish();
                    }
                } else {
                    ToastUtil.showToast(WPayPwdControllerActivity.this, getString(R.string.p_getdata_error));
                    finish();
                }
            }
        });
    }

    public final void routeByState() {
        int mTitleShow = getIntent().getIntExtra("from_for_title", -1);
        // Example: needVerify true with action 1000 opens bank-card verification; with action 1001
        // it goes to dispatchByAction, whose switch has no 1001 case and so toasts and finishes.
        if (pwdInfo.needVerify && PageModeUtil.getActionId() != 1001) {
            showTitleFragment(mTitleShow);
        } else {
            dispatchByAction();
        }
    }

    public final void dispatchByAction() {
        int mAction = PageModeUtil.getActionId();
        switch (mAction) {
            case 1000:
                showPwdFragment();
                break;
            case 1002:
                showPwdFragmentWithFrom();
                break;
            default:
                ToastUtil.showToast(this, getString(R.string.p_w_req_param_error));
                finish();
        }
    }

    public final void showPwdFragment() {
        VerifyIdFragment fragment = new VerifyIdFragment();
        Bundle args = new Bundle();
        // Arguments, including PWD_FROM 2000, are attached only when a non-empty from extra
        // exists; otherwise the fragment receives no arguments at all.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            args.putString("from", getIntent().getStringExtra("from"));
            args.putInt("PWD_FROM", 2000);
            fragment.setArguments(args);
        }
        // The presenter is built with this activity and the fragment, and no reference to it is
        // kept here.
        new IdentityVerifyPresenter(this, fragment);
        showFragment(fragment, true);
    }

    public final void showPwdFragmentWithFrom() {
        VerifyIdFragment fragment = new VerifyIdFragment();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            args.putString("from", getIntent().getStringExtra("from"));
        }
        // Unlike showPwdFragment, PWD_FROM 2000 and the bundle are always attached; from is added
        // only when present.
        args.putInt("PWD_FROM", 2000);
        fragment.setArguments(args);
        new IdentityVerifyPresenter(this, fragment);
        showFragment(fragment, true);
    }

    public final void showTitleFragment(int from_for_title) {
        BankCardVerifyFragment bankCardVerifyFragment = new BankCardVerifyFragment();
        new BankCardVerifyPresenter(this, bankCardVerifyFragment);
        Bundle data = new Bundle();
        // isSetPwd comes from the server response, and from_for_title is the intent extra (-1 when
        // absent).
        data.putBoolean("isSetPwd", pwdInfo.isSetPwd);
        data.putInt("from_for_title", from_for_title);
        bankCardVerifyFragment.setArguments(data);
        showFragmentInMain(bankCardVerifyFragment, true, false);
    }


}
