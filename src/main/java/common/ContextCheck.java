package common;

import android.content.Context;

/** A context that the SDK may register callbacks and receivers on: one whose application context is there. */
public final class ContextCheck {

    public static boolean isValid(Context context) {
        return context != null && context.getApplicationContext() != null;
    }
}
