/*
 * Lazily creates a single shared ReaderPingback using double-checked locking on the volatile
 * field; later calls return that instance and ignore their context and type.
 */
package app.pingback2;

import android.content.Context;

import app.config.BusinessType;

public class ReaderPingback extends BasePingback {
    public volatile static ReaderPingback instance;

    public static ReaderPingback getInstance(Context context, BusinessType type) {
        if (instance == null) {
            synchronized (ReaderPingback.class) {
                if (instance == null) {
                    instance = new ReaderPingback(context, type);
                }
            }
        }
        return instance;
    }

    public ReaderPingback(Context context, BusinessType type) {
        super(context, type);
    }
}
