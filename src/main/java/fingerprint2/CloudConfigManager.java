/*
 * Fetches the fingerprint cloud configuration once per process and, on the first success, may
 * install activity tracking. requestConfig returns early when cachedConfig is set; otherwise it
 * posts to a regular or international endpoint through ConfigResponseHandler, which stores
 * dfpConfig and configBytes before handing a CloudConfig to the callback defined here. The
 * callback caches that config and, if enabled is still true, clears it so the tracking step runs
 * at most once until re-enabled. Whether tracking starts is a random draw against dfpConfig's
 * dynamic switch percentage.
 */
package fingerprint2;

import android.app.Application;

import com.velreren.security.fingerprint.network.CloudConfigBean;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.util.Random;

import app.filter2.DfpUrlHelper;
import app.monitor.LifecycleCallbacks;
import app.monitor.WindowHooker;
import fingerprintutil.FingerPrintLoader;

public class CloudConfigManager {
    /**
     * Starts true and is cleared by the first successful config callback, which gates the one-time
     * tracking setup.
     */
    public static boolean enabled = true;
    /**
     * Set by the success callback; once non-null, later requestConfig calls return without a
     * network request.
     */
    public static CloudConfig cachedConfig;
    public static byte[] configBytes;
    /**
     * Filled by ConfigResponseHandler before the success callback runs, so the switch check below
     * sees the value from the same response.
     */
    public static CloudConfigBean.ContentBean.DfpConfigBean dfpConfig;

    /**
     * Returns the newly stored value, which is always the argument passed in.
     */
    public static boolean setEnabled(boolean b) {
        enabled = b;
        return enabled;
    }

    public static void requestConfig() {
        FpDebugLog.log("CloudManager.requestConfig");
        if (cachedConfig != null) {
            FpDebugLog.log("Finger:CloudManager---->", "云配已经获取过，直接使用");
            return;
        }

        try {
            FingerPrintRequest.RequestCallback callback = new FingerPrintRequest.RequestCallback<CloudConfig>() {
                @Override
                public void onSuccess(CloudConfig data) {
                    cachedConfig = data;
                    // Clearing the flag before any setup keeps repeated successes from registering
                    // the lifecycle callbacks again.
                    if (enabled) {
                        setEnabled(false);
                        int switchValue = 0;
                        if (dfpConfig != null) {
                            final Random random = new Random();
                            // nextInt(100) draws from 0 to 99, so a switch value of 30 turns
                            // tracking on for draws 0 to 30, which is 31 of 100 cases. A value of
                            // 99 or more always turns it on, and a negative value never does.
                            switchValue = dfpConfig.getDynamic_switch() >= random.nextInt(100) ? 1 : 0;
                        }
                        if (switchValue == 1) {
                            WindowHooker hooker = WindowHooker.Holder.instance;
                            // Fall back to the current application via reflection when none was set
                            if (FingerPrintLoader.application == null) {
                                try {
                                    // Invokes the hidden static
                                    // ActivityThread.currentApplication() by reflection; any
                                    // failure is printed and leaves application null, which skips
                                    // the setup below.
                                    FingerPrintLoader.application = (Application) Class.forName("android.app.ActivityThread")
                                            .getMethod("currentApplication").invoke(null, (Object[]) null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            Application application = FingerPrintLoader.application;
                            if (application != null) {
                                hooker.setCurrentActivity(FingerPrintLoader.getCurrentActivity());
                                if (FingerPrintLoader.getCurrentActivity() != null) {
                                    // Marks the tracker as already holding a foreground activity,
                                    // because registration happens after that activity's own
                                    // lifecycle events have passed.
                                    WindowHooker.activityState = 1;
                                }
                                // The callbacks object is created once and reused, so the same
                                // instance is registered.
                                if (hooker.lifecycleCallbacks == null) {
                                    hooker.lifecycleCallbacks = new LifecycleCallbacks(hooker);
                                }
                                application.registerActivityLifecycleCallbacks(hooker.lifecycleCallbacks);
                            }
                        }
                    }
                }

                @Override
                public void onError(String errorCode) {
                    FpDebugLog.log(errorCode);
                }
            };
            String configUrl = "https://iface2.example/fusion/3.0/switch/ext?content=dfp_config&platform_id=10";
            if (DfpUrlHelper.isInternationalServer()) {
                configUrl = "https://iface2.example/fusion/3.0/switch/ext?content=i18_dfp_config&platform_id=1070";
            }
            FingerPrintLoader.request(configUrl, null,
                    new ConfigResponseHandler(callback), true);
        } catch (Throwable t) {
            // Catches only errors raised while building and starting the request; anything thrown
            // later in the callback is outside this block.
            FpDebugLog.log(t.getMessage());
        }
    }
}
