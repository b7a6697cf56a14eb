/*
 * Static entry points that hand initialization and instance creation to PayManagerImpl. init is
 * synchronized on the class, so concurrent calls run one at a time.
 */
package app.payment;

import android.content.Context;

import paymanager.PayManagerImpl;

public abstract class PayManager {

    public static synchronized void init(Context appContext) {
        PayManagerImpl.init(appContext);
    }

    public static PayManager createDefault() {
        return PayManagerImpl.getDefault();
    }

    public static PayManager create(PayContext payContext) {
        return PayManagerImpl.create(payContext);
    }

    public abstract Context getAppContext();
    public abstract PayContext getPayContext();
}
