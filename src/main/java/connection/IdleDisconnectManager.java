/*
 * Keeps one shared connection wrapper open only while it is being used, and closes it after a
 * stretch with no calls. connect builds and initialises a new wrapper. Both connect and getResult
 * reset a single delayed main-thread message. If that message arrives after timeoutMillis with no
 * reset in between, disconnect is called on whichever wrapper is current. getResult reads
 * connector directly, so connect must run first.
 */
package connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import network.RecommendInfo;
import network.turbo.TurboControllerWrapper;

public class IdleDisconnectManager {

    public static final String TAG;

    public static volatile IdleDisconnectManager instance;
    /**
     * Idle window in milliseconds before the delayed message fires: 10 * 1000 = 10000, so ten
     * seconds.
     */
    public long timeoutMillis = 10 * 1000;
    public TurboControllerWrapper connector;
    public Handler handler;
    public boolean enabled;

    static {
        TAG = "aux";
    }

    public IdleDisconnectManager() {
        enabled = true;
        // Bound to the main looper, so the timeout and the disconnect it triggers run on the main
        // thread, whatever thread scheduled them.
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        disconnect();
                }
            }
        };
    }

    /**
     * Double-checked locking. The volatile instance field lets the first null check skip the lock
     * once the object is published.
     */
    public static IdleDisconnectManager getInstance() {
        if (instance == null) {
            synchronized (IdleDisconnectManager.class) {
                if (instance == null) {
                    instance = new IdleDisconnectManager();
                }
            }
        }
        return instance;
    }

    /**
     * 建立连接并开始空闲计时
     * @param context
     * @param fromType
     */
    public void connect(Context context, int fromType) {
        connector = new TurboControllerWrapper(context, fromType);
        connector.init();
        // Removing pending messages before sending a new one keeps at most one timeout queued, so
        // the timer restarts instead of stacking.
        cancelTimeout();
        scheduleTimeout();
    }

    /**
     * 获取连接结果，并重新开始空闲计时
     * @return
     */
    public RecommendInfo getResult() {
        cancelTimeout();
        scheduleTimeout();
        // connector is null until connect has run, so calling this first throws
        // NullPointerException.
        return connector.getNetwork();
    }

    public void disconnect() {
        if (connector != null) {
            connector.disconnect();
        }
    }

    public final void scheduleTimeout() {
        // When enabled is false, both scheduling and cancelling do nothing, and the wrapper is
        // never closed by timeout.
        if (handler != null && enabled) {
            handler.sendEmptyMessageDelayed(1, timeoutMillis);
        }
    }

    public final void cancelTimeout() {
        if (handler != null && enabled) {
            handler.removeMessages(1);
        }
    }
}
