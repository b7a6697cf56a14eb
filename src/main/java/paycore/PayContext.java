package paycore;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * The pay code's context: the application's.
 */
public class PayContext {
    public static final PayContext INSTANCE = new PayContext();

    public Context context;
    public Context appContext;

    public static PayContext getInstance() {
        if (INSTANCE.appContext == null) {
            INSTANCE.appContext = QyContext.getAppContext();
            INSTANCE.context = INSTANCE.appContext;
        }
        return INSTANCE;
    }
}
