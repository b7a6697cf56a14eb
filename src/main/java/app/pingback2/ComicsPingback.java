/*
 * Lazily creates a single shared ComicsPingback using double-checked locking on the volatile
 * field; later calls return that instance and ignore the context and type they pass.
 */
package app.pingback2;

import android.content.Context;

import app.config.BusinessType;

public class ComicsPingback extends BasePingback {
    public volatile static ComicsPingback instance;

    public static ComicsPingback getInstance(Context context, BusinessType type) {
        if (instance == null) {
            synchronized (ComicsPingback.class) {
                if (instance == null) {
                    instance = new ComicsPingback(context, type);
                }
            }
        }
        return instance;
    }

    public ComicsPingback(Context context, BusinessType type) {
        super(context, type);
    }
}
