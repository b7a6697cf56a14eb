/*
 * Lazily creates a single shared AppStorePingback using double-checked locking on the volatile
 * field; later calls return it and ignore their arguments, so the first context and type stay in
 * use.
 */
package app.pingback2;

import android.content.Context;

import app.config.BusinessType;

public class AppStorePingback extends BasePingback {
    public volatile static AppStorePingback instance;

    public static AppStorePingback getInstance(Context context, BusinessType type) {
        if (instance == null) {
            synchronized (AppStorePingback.class) {
                if (instance == null) {
                    instance = new AppStorePingback(context, type);
                }
            }
        }
        return instance;
    }

    public AppStorePingback(Context context, BusinessType type) {
        super(context, type);
    }
}
