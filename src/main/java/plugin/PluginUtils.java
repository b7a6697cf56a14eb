/*
 * Static helpers that read host-side data: a user id, two flags fetched from host-process modules
 * through ModuleManager, an identifier queried from a context provider, a package-name check, and
 * integer or string shared preferences. The passport, module and provider reads catch every
 * exception and fall back to an empty string or false. Because of that, callers cannot tell a
 * failure from a genuine empty or false answer. Preference reads resolve the original context on
 * every call before the lookup.
 */
package plugin;

import android.apps.fw.FWApplication;
import android.content.Context;

import app.download9.GameDownloadDeliver;
import app.download2.SystemInfoUtils;
import app.log5.FwLogger;
import app.util4.HashUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.provider.QyContextProvider;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

public class PluginUtils {
    public static String getUserId() {
        try {
            String userid = SystemInfoUtils.getPassportData();
            // The raw id is logged before it is returned. A thrown exception skips both steps, and
            // the method then returns the empty string below.
            FwLogger.logTagged("userid", userid);
            return userid;
        } catch (Exception e) {
        }
        return "";
    }

    public static boolean isFullVideoPay() {
        try {
            // Code 215 selects the query. The cast assumes the host replies with a Boolean, so a
            // null reply fails on unboxing and another type fails on the cast; either way the
            // catch returns false.
            PlayerExBean bean = PlayerExBean.obtain(215);
            return ((Boolean) ModuleManager.getInstance().getPlayerModule().getDataFromHostProcessModule(bean)).booleanValue();
        } catch (Exception e) {
            FwLogger.logInfoTagged("FWToJiXianManager", "isFullVideoPay error :" + e);
            return false;
        }
    }

    public static boolean isGamecenterInReviewed() {
        boolean booleanValue;
        try {
            // Code 106 queries the plugin-center module in the same way. A missing module, a null
            // reply or a non-Boolean reply all end in the catch with false.
            PluginCenterExBean bean = PluginCenterExBean.obtain(106);
            booleanValue = ((Boolean) ModuleManager.getInstance().getPluginCenterModule().getDataFromHostProcessModule(bean)).booleanValue();
            FwLogger.logDebug("get data true: isGamecenterInReviewed: " + booleanValue);
        } catch (Exception e) {
            FwLogger.logDebug("isGamecenterInReviewed error:" + e);
            booleanValue = false;
        }
        return booleanValue;
    }

    public static boolean isQiyiPackage(Context context) {
        // The result defaults to true. A null context, an empty package name or any name other
        // than the one compared below returns true, so only that exact package name gives false.
        boolean ret = true;
        if (context == null) {
            ret = true;
        } else {
            String packageName = context.getPackageName();
            if (!HashUtils.isEmpty(packageName)) {
                FwLogger.logTagged("Utility", "isQiyiPackage PackageName:" + packageName);
                if (packageName.equals("tv.pps.mobile")) {
                    ret = false;
                }
            }
        }
        FwLogger.logTagged("Utility", "isQiyiPackage ret:" + ret);
        return ret;
    }

    public static Context getOriginalContext() {
        // Reads GameDownloadDeliver.appContext at call time, so every preference read depends on
        // that static field having been assigned first.
        return ContextUtils.getOriginalContext(GameDownloadDeliver.appContext);
    }

    public static String getQyIdV2() {
        try {
            // Looks up the "common/qyidv2" key through FWApplication.instance. Any exception,
            // including a ClassCastException when the result is not a String, returns an empty
            // string.
            return (String) QyContextProvider.query(FWApplication.instance, "common/qyidv2");
        } catch (Exception e) {
            return "";
        }
    }

    public static int getIntPreference(String key, int value) {
        // Delegates to the file-based reader with the fixed file name "default_sharePreference".
        return getIntPreferenceInFile(key, value, "default_sharePreference");
    }

    public static int getIntPreferenceInFile(String key, int defVal, String fileName) {
        // The int and string readers both go through getOriginalContext on every call rather than
        // caching the context.
        return SharedPreferencesFactory.get(getOriginalContext(), key, defVal, fileName);
    }

    public static String getStringPreference(String key, String defVal, String fileName) {
        return SharedPreferencesFactory.get(getOriginalContext(), key, defVal, fileName);
    }
}
