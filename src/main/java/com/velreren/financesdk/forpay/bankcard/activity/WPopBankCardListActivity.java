/*
 * Shows the bank card list as a fragment inside a container activity with a transparent status
 * bar. onCreate sets the status bar and container layout, then openBankCardListPage creates a
 * BankCardListFragment, pairs it with a new PartnerDataPresenter, copies the fromPage, cardId,
 * isSetPwd, orderCode and partner string extras from the launching intent into its arguments, and
 * shows it through showFragmentInMain.
 */
package com.velreren.financesdk.forpay.bankcard.activity;

import android.os.Bundle;

import com.velreren.financesdk.forpay.R;

import utils.ActivityUtils;

import app.util4.StatusBarUtil;

import log3.LogHelper;

import app.payverify.BankCardListFragment;

import pay.bindcard.PartnerDataPresenter;

import paymentui.PayMainActivity;

/**
 * 跳转至银行卡列表
 */
public class WPopBankCardListActivity extends PayMainActivity {
    public static final String TAG = WPopBankCardListActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.p_base_trans_maincontainer);
        // Runs on every onCreate, after the container layout is set, with no check of
        // savedInstanceState.
        openBankCardListPage();
    }

    public final void openBankCardListPage() {
        LogHelper.logInfo(TAG, "toBankCardListPage");
        BankCardListFragment bankCardFragment = new BankCardListFragment();
        new PartnerDataPresenter(this, bankCardFragment);
        Bundle bundle = new Bundle();
        // getStringExtra returns null for a missing extra, and that null is stored under the same
        // key, so the fragment receives the same five keys either way.
        bundle.putString("fromPage", getIntent().getStringExtra("fromPage"));
        bundle.putString("cardId", getIntent().getStringExtra("cardId"));
        bundle.putString("isSetPwd", getIntent().getStringExtra("isSetPwd"));
        bundle.putString("orderCode", getIntent().getStringExtra("orderCode"));
        bundle.putString("partner", getIntent().getStringExtra("partner"));
        bankCardFragment.setArguments(bundle);
        showFragmentInMain(bankCardFragment, true, false);
    }

    @Override
    public void popBackStack() {
        try {
            // Only when one page is on the back stack is the activity also finished after the pop.
            // Any exception from these calls is logged and the activity is closed with
            // super.finish().
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) { //弹出自身页面
                getSupportFragmentManager().popBackStackImmediate();
                ActivityUtils.finishActivity(this, 500);
            } else {
                getSupportFragmentManager().popBackStackImmediate();
            }
        } catch (Exception e) {
            LogHelper.logException(e);
            super.finish();
        }
    }
}
