/*
 * Runs the small-change payment flow in one activity, picking a starting screen from the page_type
 * extra. Type 1 parses an order and opens fingerprint or password payment, 2 opens the
 * set-password first step, 3 shows the after-payment step, and anything else finishes at once.
 * Order parsing merges wallet balance and state from a separate JSON extra into the
 * OrderInfoModel, which the chosen payment fragment then receives. Fingerprint availability is
 * queried asynchronously through FingerprintPayUtils.deliverUserId, and its listener picks the
 * screen. Every fragment gets a newly built presenter before it is shown.
 */
package com.velreren.financesdk.forpay.smallchange.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.velreren.financesdk.forpay.R;

import app.util4.StatusBarUtil;
import payutils.PayJsonParser;

import app.pay.pwd.FingerprintPayFragment;
import app.pay.pwd.FingerprintPayRecommendState;
import app.pay.pwd.PlusForPayFragment;
import app.pay.pwd.SetPwdFirstStepFragment2;

import app.valdavel.KeyboardPopupCompat;

import app.player.StateListener;

import log3.LogHelper;

import pay.bindcard.ActivityPresenter;

import passport.fingerprint.FingerprintPayUtils;

import paycallback.PayResultCallback;

import smallchangeentry.SmallChangeCallbackHolder;

import smallchangemodel.OrderInfoModel;
import smallchangemodel.WalletInfoModel;

import smallchangepresenter.FingerprintPayPresenter;
import smallchangepresenter.PlusForPayPresenter;
import smallchangepresenter.SetPwdFirstStepPresenter;

import java.util.List;

import paymentui.BaseFragment;
import paymentui.PayMainActivity;

public class SmallChangePlusPayActivity extends PayMainActivity {

    public OrderInfoModel orderInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.init(this);
        // The keypad is closed both here and in onDestroy, so none stays open across this
        // activity's lifetime boundaries.
        KeyboardPopupCompat.closeKeyboard();
        setContentView(R.layout.f_smallchange_pay_maincontainer);
        // A missing extra gives 0, which falls to the default branch and closes the activity.
        int pageType = getIntent().getIntExtra("page_type", 0);
        switch (pageType) {
            case 1:
                parseOrderFromIntent();
                break;
            case 2:
                showPayFragment();
                break;
            case 3:
                showPayResult();
                break;
            default:
                finish();
        }
    }

    @Override
    public void onDestroy() {
        KeyboardPopupCompat.closeKeyboard();
        super.onDestroy();
    }

    public final void showPayFragment() {
        SetPwdFirstStepFragment2 payFragment = new SetPwdFirstStepFragment2();
        payFragment.setPresenter(new SetPwdFirstStepPresenter(payFragment));
        Bundle bundle = new Bundle();
        // An empty bundle is attached so the fragment's arguments are non-null.
        payFragment.setArguments(bundle);
        showFragmentInMain(payFragment, true, true);
    }

    public final void parseOrderFromIntent() {
        String orderInfoDetail = getIntent().getStringExtra("data");
        String walletInfo = getIntent().getStringExtra("walletInfo");

        // Without the order JSON there is nothing to pay, so the activity closes; the wallet JSON
        // is optional.
        if (TextUtils.isEmpty(orderInfoDetail)) {
            finish();
            return;
        }
        orderInfo = PayJsonParser.parseOrderInfo(orderInfoDetail);
        if (!TextUtils.isEmpty(walletInfo)) {
            WalletInfoModel walletInfo2 = PayJsonParser.parseWalletInfo(walletInfo);
            // Wallet values are copied only when both parses succeed; a failed wallet parse leaves
            // the order's own balance and state.
            if (walletInfo2 != null && orderInfo != null) {
                orderInfo.setWalletBalance(walletInfo2.getWalletBalance());
                orderInfo.setWalletState(walletInfo2.getWalletState());
            }
        }

        if (orderInfo == null) {
            finish();
            return;
        }

        // Any positive support value starts the asynchronous fingerprint query; zero or a negative
        // value goes straight to password entry.
        if (orderInfo.getFingerprintSupport() > 0) {
            FingerprintPayUtils.deliverUserId(new StateListener() {
                @Override
                public void onStateChanged(boolean queryEnable, int requestCode) {
                    LogHelper.logInfo("FingerprintPayFragment", "queryFingerprint:" + queryEnable);
                    if (queryEnable) {
                        // The requestCode from the query is passed on as the fragment's
                        // supportType.
                        showFingerprintPay(requestCode);
                    } else {
                        showPayPasswordFragment();
                    }
                }
            });
        } else {
            showPayPasswordFragment();
        }
    }

    public void showFingerprintPay(int requestActionId) {
        FingerprintPayFragment fingerprintPayFragment = new FingerprintPayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("supportType", requestActionId);
        bundle.putSerializable("OrderInfoModel", orderInfo);
        fingerprintPayFragment.setArguments(bundle);
        fingerprintPayFragment.setPresenter(new FingerprintPayPresenter(fingerprintPayFragment));
        showFragmentInMain(fingerprintPayFragment, false, false);
    }

    public void showPayPasswordFragment() {
        PlusForPayFragment payFragment = new PlusForPayFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("OrderInfoModel", orderInfo);
        payFragment.setArguments(bundle);
        payFragment.setCallback(new PlusForPayPresenter(payFragment));
        showFragmentInMain(payFragment, false, false);
    }

    public final void showPayResult() {

        // When fingerprint can be enabled, a recommendation screen is shown with empty result
        // data; otherwise the held pay-result callback gets -1 with an empty string and the
        // activity closes.
        FingerprintPayUtils.deliverUserId(new StateListener() {
            @Override
            public void onStateChanged(boolean queryEnable, int requestCode) {
                LogHelper.logInfo("FingerprintPayFragment", "queryFingerprint:" + queryEnable);
                if (queryEnable) {
                    FingerprintPayRecommendState fragment = new FingerprintPayRecommendState();
                    fragment.setPresenter(new ActivityPresenter(SmallChangePlusPayActivity.this, fragment));
                    Bundle bundle = new Bundle();
                    bundle.putString("pay_result_json_data", "");
                    fragment.setArguments(bundle);
                    showFragmentInMain(fragment, true, false);
                } else {
                    // The callback comes from a static holder and may be unset, so it is checked
                    // before use.
                    PayResultCallback callback = SmallChangeCallbackHolder.payResultCallback;
                    if (callback != null) {
                        callback.onResult(-1, "");
                    }
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Every attached BaseFragment gets onPageShown before the inherited back handling runs.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    baseFragment.onPageShown();
                }
            }
        }

        super.onBackPressed();
    }

}
