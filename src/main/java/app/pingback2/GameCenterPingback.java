/*
 * Lazily creates a single shared GameCenterPingback using double-checked locking on the volatile
 * field; later calls get that same instance, and their context and type arguments are ignored.
 */
package app.pingback2;

import android.content.Context;

import app.config.BusinessType;

public class GameCenterPingback extends BasePingback {
    public volatile static GameCenterPingback instance;

    public static GameCenterPingback getInstance(Context context, BusinessType type) {
        if (instance == null) {
            synchronized (GameCenterPingback.class) {
                if (instance == null) {
                    instance = new GameCenterPingback(context, type);
                }
            }
        }
        return instance;
    }

    public GameCenterPingback(Context context, BusinessType type) {
        super(context, type);
    }
}
