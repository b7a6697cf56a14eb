/*
 * Declares a finish callback type and a shared default instance created when the class loads.
 */
package app.payment;

import paymanager.DefaultPaymentConfig;

public abstract class PaymentConfig {
    public interface FinishListener {
        void onFinish();
    }
    public static final PaymentConfig defaultImpl = new DefaultPaymentConfig();
}
