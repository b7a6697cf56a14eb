/*
 * Lazily creates a single shared MallPingback using double-checked locking, ignoring the arguments
 * of later calls; the declared NoClassDefFoundError is an unchecked Error and does not force
 * callers to catch it.
 */
package app.pingback2;

import android.content.Context;

import app.config.BusinessType;

/**
 * 负责进页面和退页面时发送numb统计信息
 */
public class MallPingback extends BasePingback {
    public volatile static MallPingback instance;

    public static MallPingback getInstance(Context context, BusinessType type) throws NoClassDefFoundError {
        if (instance == null) {
            synchronized (MallPingback.class) {
                if (instance == null) {
                    instance = new MallPingback(context, type);
                }
            }
        }
        return instance;
    }

    public MallPingback(Context context, BusinessType type) {
        super(context, type);
    }
}
