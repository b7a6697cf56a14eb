package paychannel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import paycallback.PayCallback;

/**
 * Starts a wallet ("plus") payment and keeps its listener until the wallet answers. The wallet's
 * payment service is a stand-in here: no payment can be made, so every payment ends unpaid
 * (result code 0) on the main looper.
 */
public class PayListenerRegistry {
    public static final int RESULT_UNPAID = 0;

    public static PayCallback current;

    public static void register(Context context, String payParams, String orderCode, String from, PayCallback callback) {
        current = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PayCallback listener = current;
                if (listener != null) {
                    listener.onPayResult(RESULT_UNPAID, "");
                }
            }
        });
    }

    public static void unregister() {
        current = null;
    }
}
