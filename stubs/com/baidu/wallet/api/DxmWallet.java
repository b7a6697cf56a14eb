// Stand-in for the Du Xiaoman wallet SDK (not served by any registry). Billing is not rebuilt: every
// payment answers unpaid at once (state UNPAID) through the callback.
package com.baidu.wallet.api;

import android.content.Context;

import com.baidu.android.pay.PayCallBack;

public class DxmWallet {
    public static final int UNPAID = 2;

    public static void doPay(Context context, String orderInfo, PayCallBack callback) {
        callback.onPayResult(UNPAID, "not paid");
    }

    public static void doAuthPay(Context context, String orderInfo, PayCallBack callback) {
        callback.onPayResult(UNPAID, "not paid");
    }
}
