/*
 * Hosts an H5PayFragment for a payment page: createIntent stores payType and url under the same
 * keys readIntentExtras reads, and onCreate installs the fragment only when a url is present.
 */
package com.iqiyi.payment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.payment.R;

import cashierbase.BaseActivity2;
import app.h5pay.H5PayFragment;
import app.gift3.BaseUtils;

/**
 * H5 支付界面
 */
public class H5PayActivity extends BaseActivity2 {

    public String url;

    public String payType;

    public static Intent createIntent(Context context, String payType, String url) {
        Intent intent = new Intent(context, H5PayActivity.class);
        intent.putExtra("payType", payType);
        intent.putExtra("url", url);
        return intent;
    }

    public final void readIntentExtras() {
        if (getIntent() == null) {
            return;
        }
        url = getIntent().getStringExtra("url");
        payType = getIntent().getStringExtra("payType");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.p_base_trans_maincontainer);
        readIntentExtras();
        // With no url there is nothing to load, so the activity closes before any fragment is
        // created.
        if (BaseUtils.isEmpty(url)) {
            finish();
            return;
        }
        initView();
    }

    public final void initView() {
        replaceFragment(H5PayFragment.newInstance(payType, url), true);
    }

}
