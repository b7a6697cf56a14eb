/*
 * Exposes one main-thread lpt1, a HandlerScheduler built on a Handler for the main Looper.
 * MainHolder creates it when its field is first read, which happens inside the Callable handed to
 * dj0.aux.d.
 */
package scheduler2;

import android.os.Handler;
import android.os.Looper;

import cj0.lpt1;

import java.util.concurrent.Callable;

public final class AndroidSchedulers {

    public static final lpt1 mainScheduler = dj0.aux.d(new Callable<lpt1>() {
        @Override
        public lpt1 call() throws Exception {
            return MainHolder.mainThread;
        }
    });

    public static lpt1 getMainScheduler() {
        return dj0.aux.e(mainScheduler);
    }

    /** getMainScheduler() under the name that the rx callers use. */
    public static lpt1 a() {
        return getMainScheduler();
    }

    public static final class MainHolder {
        public static final lpt1 mainThread = new HandlerScheduler(new Handler(Looper.getMainLooper()));
    }

}
