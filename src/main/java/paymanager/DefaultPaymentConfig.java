package paymanager;

import app.payment.PaymentConfig;

/**
 * The payment settings that every caller shares unless it gives its own.
 */
public class DefaultPaymentConfig extends PaymentConfig {
}
