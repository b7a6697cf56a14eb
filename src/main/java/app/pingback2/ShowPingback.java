/*
 * Lazily creates a single shared ShowPingback using double-checked locking on the volatile field;
 * later calls reuse it and ignore the context and type they pass.
 */
package app.pingback2;

import android.content.Context;

import app.config.BusinessType;

public class ShowPingback extends BasePingback {
    public volatile static ShowPingback instance;

    public static ShowPingback getInstance(Context context, BusinessType type) {
        if (instance == null) {
            synchronized (ShowPingback.class) {
                if (instance == null) {
                    instance = new ShowPingback(context, type);
                }
            }
        }
        return instance;
    }

    public ShowPingback(Context context, BusinessType type) {
        super(context, type);
    }
}
