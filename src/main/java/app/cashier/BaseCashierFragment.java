package app.cashier;

import android.content.Context;

import org.velreren.video.router.utils.ThreadUtils;

/**
 * Work that runs off the main thread under a name (the router's shared thread pool), and the
 * application context of a context (TaldeNexLayerManager).
 */
public final class BaseCashierFragment {

    private BaseCashierFragment() {
    }

    public static void execute(Runnable runnable, String name) {
        ThreadUtils.execute(runnable, name);
    }

    public static Context getAppContext(Context context) {
        return context == null ? null : context.getApplicationContext();
    }
}
