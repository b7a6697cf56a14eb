/*
 * Shows an AuthNameFragment wired to an IdentityVerifyPresenter in the main container as soon as
 * the activity is created.
 */
package com.velreren.financesdk.forpay.bankcard.activity;

import android.os.Bundle;

import app.payverify.AuthNameFragment;

import pay.bindcard.IdentityVerifyPresenter;

import paymentui.PayMainActivity;

public class WBankQuickPayAuthNameActivity extends PayMainActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAuthNameFragment();
    }

    public final void showAuthNameFragment() {
        AuthNameFragment authNameFragment = new AuthNameFragment();
        Bundle bundle  =  new Bundle();
        // The fragment gets an empty argument bundle; nothing from the launching intent is passed
        // on.
        authNameFragment.setArguments(bundle);
        IdentityVerifyPresenter presenter = new IdentityVerifyPresenter(this, authNameFragment);
        authNameFragment.setPresenter(presenter);
        showFragmentInMain(authNameFragment, true, false);
    }

}
