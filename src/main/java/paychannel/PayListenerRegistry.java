package paychannel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import paycallback.PayCallback;

/**
 * Starts a wallet ("plus") payment and keeps its listener until the wallet answers. The wallet's
 * payment service is a stand-in here: no payment can be made, so every payment ends unpaid
 * (result code 0) on the main looper, and no pay code or fingerprint can be set up, so a guide
 * ends at once with code 0.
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
                    listener.onResult(RESULT_UNPAID, "");
                }
            }
        });
    }

    public static void unregister() {
        current = null;
    }

    /**
     * A bank-card payment with the card the page chose (card) out of the user's cards (cards), or
     * with the wallet's own choice (payDirect).
     */
    public static void payWithCards(Context context, String cards, String card, String bankNo, String from, boolean skipVerify, PayCallback callback) {
        register(context, card, bankNo, from, callback);
    }

    public static void payDirect(Context context, String cards, boolean skipVerify, PayCallback callback) {
        register(context, cards, "", "cashier", callback);
    }

    public static void clearListeners() {
        unregister();
    }

    /**
     * The pay gateway's wallet payments (pay.handler): a "plus" payment, a card payment with the
     * user's cards, or a bank payment.
     */
    public static void startPlusPay(Context context, String order, String cards, String from, PayCallback callback) {
        register(context, order, "", from, callback);
    }

    public static void startCardPay(Context context, String order, String card, String fpOpen, String from, boolean skipVerify, PayCallback callback) {
        register(context, order, "", from, callback);
    }

    public static void startBankPay(Context context, String order, boolean skipVerify, PayCallback callback) {
        register(context, order, "", "cashier", callback);
    }

    public static void clear() {
        unregister();
    }

    public static void showPayCodeGuide(Context context, String from, PayCallback listener) {
        answer(listener);
    }

    public static void showFingerprintGuide(Context context, String from, PayCallback listener) {
        answer(listener);
    }

    public static void answer(final PayCallback listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(RESULT_UNPAID, "");
                }
            }
        });
    }
}
