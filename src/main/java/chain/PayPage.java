package chain;

import android.app.Activity;

import paycallback.PayCallback;

/**
 * The page that a payment runs for: its activity, and the callback that shows the payment's
 * waits and verify prompts and hears its end.
 */
public interface PayPage {
    Activity getActivity();

    PayCallback getCallback();

    default PayCallback getPayCallback() {
        return getCallback();
    }
}
