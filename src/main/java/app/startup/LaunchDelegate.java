package app.startup;

import android.app.Application;
import android.content.Context;
import app.crash.CrashHandler;
import app.push.PushRegistrar;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.melmetor.LiveApplication2;
import com.iqiyi.melmetor.model.QXFingerPrintBean;
import com.melmetor.imcenter.manager.GWSDK;

/**
 * The SDKs that the app starts besides the Application's own steps: the IM client and the crash
 * handler from the Application, the launch's push registration and device fingerprint from the
 * first screen (splash, home or push entry, once a process), and the image caches on low memory.
 */
public class LaunchDelegate {

    private final Context context;

    public LaunchDelegate(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The IM client, configured by the Application, which is its configuration's provider. */
    public static void initImSdk(Application application) {
        LiveApplication2 app = LiveApplication2.getInstance();
        if (app != null) {
            GWSDK.Companion.getInstance().initSDK(application, app);
        }
    }

    /** Uncaught exceptions are written down before the process ends. */
    public static void initCrashLog(Application application) {
        CrashHandler.init(application);
    }

    /** Runs on a worker thread, once a process, when the first screen starts. */
    public void init() {
        QXFingerPrintBean.prefetch();
        PushRegistrar.registerPushDaily(context);
    }

    /** Drops what the image caches hold in memory. */
    public void clearImageCache() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }

    public void trimMemory() {
        clearImageCache();
    }
}
