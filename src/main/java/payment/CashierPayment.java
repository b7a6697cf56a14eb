package payment;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * The cashier's process-wide state: walletParams is the context the wallet SDK is set up with
 * (the application's).
 */
public class CashierPayment {
    public static final CashierPayment INSTANCE = new CashierPayment();

    public Context walletParams;

    public static CashierPayment getInstance() {
        if (INSTANCE.walletParams == null) {
            INSTANCE.walletParams = QyContext.getAppContext();
        }
        return INSTANCE;
    }
}
