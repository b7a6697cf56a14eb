package paymanager;

import android.content.Context;

import app.payment.PayConfigBuilder;
import app.payment.PayContext;
import app.payment.PayManager;

/**
 * The pay module's manager: the app's context, given once by init, and the session settings that
 * it runs with (the default ones unless create is given others).
 */
public class PayManagerImpl extends PayManager {
    public static Context appContext;
    public static PayManager defaultManager;

    public final PayContext payContext;

    public PayManagerImpl(PayContext payContext) {
        this.payContext = payContext;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized PayManager getDefault() {
        if (defaultManager == null) {
            defaultManager = create(new PayConfigBuilder().build(appContext));
        }
        return defaultManager;
    }

    public static PayManager create(PayContext payContext) {
        return new PayManagerImpl(payContext);
    }

    @Override
    public Context getAppContext() {
        return appContext;
    }

    @Override
    public PayContext getPayContext() {
        return payContext;
    }
}
