package cashier4;

import android.content.Context;

import cashier.PayListener;

import paymodel.PayConfig;

import payresult.PayResult;

import paychannel.PayListenerRegistry;

import paycallback.PayCallback;

import payment.CashierPayment;

import wallet.init.WalletSdkInitializer;

public class CashierHelper {

    public void startCashier(Context context, PayConfig payConfig, String orderCode, final PayListener payListener) {
        WalletSdkInitializer.init(CashierPayment.getInstance().walletParams);


        PayCallback payCallback = new PayCallback() {
            @Override
            public void onPayResult(int resultCode, String result) {
                if (resultCode == 1) {
                    payListener.onSuccess(result);
                } else {
                    payListener.onFailed(PayResult.newBuilder()
                            .setErrorCode("PLUS" + resultCode)
                            .setErrorMsg("")
                            .build());
                }
                PayListenerRegistry.unregister();
            }
        };
        PayListenerRegistry.register(context, payConfig.payParams, orderCode, "cashier", payCallback);
    }
}
