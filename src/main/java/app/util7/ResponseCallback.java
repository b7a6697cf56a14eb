package app.util7;

import android.content.Context;

/**
 * The passport's application context, kept from PassportSession.init.
 */
public class ResponseCallback {

    public static volatile Context context;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context application = context.getApplicationContext();
        ResponseCallback.context = application != null ? application : context;
    }

    public static Context getContext() {
        return context;
    }
}
