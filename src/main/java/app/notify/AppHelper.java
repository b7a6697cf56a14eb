/*
 * Holds process-wide Android state and posting helpers. init stores the context, builds a Handler
 * on that context's main looper and caches the display density; after that, post, postDelayed and
 * runOnUiThread queue work on that handler. Two background HandlerQueues are created when the
 * class loads and are reached through their getters. isNetworkAvailable reads connectivity through
 * the stored context, so it depends on init having run.
 */
package app.notify;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.DisplayMetrics;

import app.log5.FwLogger;

public class AppHelper {
    private static HandlerQueue workQueue;
    private static HandlerQueue storageQueue;
	public static Context context;
	public static volatile Handler handler;
	public static Context appContext;
	public static volatile Handler mainHandler;
	public static float density = 1f;
    private static String TAG = "aux";

    static {
        workQueue = new HandlerQueue("workQueue");
        storageQueue = new HandlerQueue("storageQueue");
    }

	public static void cancel(Runnable runnable) {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
	}

    /**
     * Clamps the processor count to the range 2..8: one core gives 2 and twelve cores give 8.
     * ThreadPools sizes its executors from this value.
     */
    public static int getPoolSize() {
        int count = Runtime.getRuntime().availableProcessors();
        if (count < 2) {
            count = 2;
        } else if (count > 8) {
            count = 8;
        }
        return count;
    }
    public static HandlerQueue getStorageQueue() {
        return storageQueue;
    }

    public static HandlerQueue getWorkQueue() {
        return workQueue;
    }

    /**
     * Returns true when the active network is connected, connecting or available. Otherwise it
     * checks whether the mobile network, and then the Wi-Fi network, is connected or connecting.
     * Any exception, including a null context before init, makes it return true.
     */
    public static boolean isNetworkAvailable() {
        try {
            // 检测2G/3G/WiFi网络是否连接
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null
                    && (networkInfo.isConnectedOrConnecting() || networkInfo.isAvailable())) {
                return true;
            } else {
                networkInfo = manager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                    return true;
                } else {
                    networkInfo = manager
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    return networkInfo != null
                            && networkInfo.isConnectedOrConnecting();
                }
            }
        } catch (Exception e) {
            return true;
        }
    }


    public static void init(Context c) {
        FwLogger.logTagged(TAG,"onCreate");
        context = c;
        // Work posted before this line is dropped, because the post helpers return early while
        // handler is null.
        handler = new Handler(context.getMainLooper());
        appContext = c;
        mainHandler = handler;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
    }

	public static void post(Runnable runnable) {
	    postWithDelay(runnable, 0);
	}

    public static void postWithDelay(Runnable runnable, long delay) {
        if (handler == null) {
            return;
        }
        // A delay of exactly zero uses post; any other value, negative included, goes to
        // postDelayed.
        if (delay == 0) {
            handler.post(runnable);
        } else {
            handler.postDelayed(runnable, delay);
        }
    }

    public static void postDelayed(Runnable runnable, long delay) {
        postWithDelay(runnable, delay);
    }

    public static void removeCallbacks(Runnable runnable) {
        cancel(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        post(runnable);
    }
}
