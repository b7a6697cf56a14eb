/*
 * Declares three boolean checks an implementation makes on an Intent.
 */
package app.container;

import android.content.Intent;

public interface IntentGate {
    boolean canHandle(Intent intent);

    boolean isInterceptable(Intent intent);

    boolean shouldIntercept(Intent intent);
}
