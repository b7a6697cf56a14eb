/*
 * Derives a string key for the current network and caches it with the time it was computed. On
 * Wi-Fi the key combines SSID and BSSID, on 3G/4G/5G it joins a fixed mobile tag with the SIM
 * operator, and otherwise it is null. getCurrentKey refreshes synchronously when the cached key is
 * missing or older than ten minutes, and posts a refresh to a dedicated HandlerThread when it is
 * older than one minute. Both paths end in updateKey, which writes key and timestamp under the
 * object's lock.
 */
package dns2;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import device.info.PrivacyApi;
import app.net.error.NetworkErrors;

public class NetworkKeyManager {

    private static final long CURRENT_KEY_VALID_TIME = 10 * 60 * 1000; // 10min
    private static final long CURRENT_KEY_ALMOST_VALID_TIME = 1 * 60 * 1000; // 1min

    public static final int MSG_REFRESH_KEY = 1;

    @SuppressWarnings("StaticFieldLeak")
    public Context context;

    public HandlerThread handlerThread;

    public Handler handler;

    public String currentKey = null;

    public long keyTimestamp = 0;

    /**
     * Starts the background thread at construction; handler messages carrying a boxed
     * elapsed-realtime timestamp become refreshKey calls on that thread.
     */
    public NetworkKeyManager(Context context) {
        this.context = context;

        handlerThread = new HandlerThread("KeyManager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REFRESH_KEY:
                        long timestamp = (long) msg.obj;
                        refreshKey(timestamp);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public final String currentKeyFor(Context context, NetworkErrors.NetworkType type) {
        String key = null;
        if (type == NetworkErrors.NetworkType.WIFI) {
            key = wifiKey(context);
        } else if (type == NetworkErrors.NetworkType.MOBILE_4G
                || type == NetworkErrors.NetworkType.MOBILE_3G
                || type == NetworkErrors.NetworkType.MOBILE_5G) {
            key = mobileKey(context);
        }
        return key;
    }

    public String getCurrentKey() {
        long timestamp = SystemClock.elapsedRealtime();
        long lastTimestamp;
        synchronized (this) {
            lastTimestamp = keyTimestamp;
        }
        // Example: key stamped at 100,000 ms; a call at 190,000 is 90 s old, over 1 min, so it
        // posts a refresh and returns the old key; at 800,000 it is over 10 min and refreshes on
        // the calling thread first. A timestamp of 0 means never computed.
        if (lastTimestamp == 0 || timestamp - lastTimestamp > CURRENT_KEY_VALID_TIME) {
            // cache expired, refresh key to get valid.
            refreshKey(timestamp);
        } else if (timestamp - lastTimestamp > CURRENT_KEY_ALMOST_VALID_TIME) {
            // cache is almost invalid, refresh it in the bg.
            scheduleRefresh(timestamp);
        }
        org.velreren.net.NetLog.debug("getCurrentKey costs %s", SystemClock.elapsedRealtime() - timestamp);
        synchronized (this) {
            return currentKey;
        }
    }

    public final String mobileKey(Context context) {
        if (context == null) {
            return null;
        }

        final String mobile = "[MOBILE_NETWORK]";
        String simNumber = null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            simNumber = manager.getSimOperator();
            if (!TextUtils.isEmpty(simNumber)) {
                return mobile + "_" + simNumber;
            }
        }

        return null;
    }

    public final String wifiKey(Context context) {
        if (context == null) {
            return null ;
        }

        String ssid = PrivacyApi.getSsid(context);
        String bssid = PrivacyApi.getBssid(context);
        // No BSSID gives no key; a null SSID becomes empty, so the key then starts with the
        // separator.
        if (TextUtils.isEmpty(bssid)) {
            return null;
        }
        if (ssid == null) {
            ssid = "";
        }
        return ssid + "_" + bssid;
    }

    public void refreshKey(long timestamp) {
        updateKey(timestamp, NetworkErrors.getNetworkType(context));
    }

    /**
     * The key is computed outside the lock and only the paired assignment is locked. A null key is
     * stored with a fresh timestamp too, so it is reused until it ages like any other.
     */
    public void updateKey(long timestamp, NetworkErrors.NetworkType type) {
        String key = currentKeyFor(context, type);
        synchronized (this) {
            // update two field values atomically
            this.currentKey = key;
            this.keyTimestamp = timestamp;
        }
        org.velreren.net.NetLog.debug("updateCurrentKey costs %s", SystemClock.elapsedRealtime() - timestamp);
    }

    public void scheduleRefresh(long timestamp) {
        handler.sendMessage(Message.obtain(handler, MSG_REFRESH_KEY, timestamp));
    }
}
