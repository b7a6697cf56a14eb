/*
 * Opens a QuickSignLoadingFragment in the main container and passes it the intent's "type",
 * "orderNo" and "jumpUrl" extras unchanged.
 */
package com.velreren.financesdk.forpay.bankcard.activity;

import android.os.Bundle;

import app.payverify.QuickSignLoadingFragment;

import paymentui.PayMainActivity;

public class WBankQuickPayActivity extends PayMainActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orderNo = getIntent().getStringExtra("orderNo");
        String jumpUrl = getIntent().getStringExtra("jumpUrl");
        // A missing "type" extra becomes 0, and missing strings go into the bundle as null.
        showQuickPayFragment(
                getIntent().getIntExtra("type", 0),
                orderNo,
                jumpUrl
                );
    }

    public final void showQuickPayFragment(int type, String orderNo,String jumpUrl) {

        QuickSignLoadingFragment quickSignLoadingFragment = new QuickSignLoadingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("orderNo", orderNo);
        bundle.putString("jumpUrl", jumpUrl);
        quickSignLoadingFragment.setArguments(bundle);

        showFragmentInMain(
                quickSignLoadingFragment,
                true,
                false
                );
    }
}
