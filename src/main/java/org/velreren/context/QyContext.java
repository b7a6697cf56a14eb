package org.velreren.context;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

import app.device3.OaidHelper;
import app.deviceid.DeviceIdFacade;
import app.util6.DeviceIds;
import device.info.PrivacyApi;

import org.velreren.context.constants.AppConstants;
import org.velreren.video.module.icommunication.ipc.ProcessUtil;

/**
 * The app's context: the Application it is bound to, the device ids, the client version and
 * channel key, the session id and the process it runs in.
 */
public class QyContext {

    public static Context sAppContext;

    private static volatile String sSid;
    private static volatile String sClientVersion;
    private static volatile boolean sAllowMobile;

    public static void bindContext(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        sAppContext = app != null ? app : context;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static String getQiyiId() {
        return getQiyiId(sAppContext);
    }

    public static String getQiyiId(Context context) {
        return getQiyiIdV2(context);
    }

    public static String getQiyiIdV2(Context context) {
        return context == null ? "" : DeviceIds.getQyId(context);
    }

    public static String getIQID(Context context) {
        return context == null ? "" : DeviceIdFacade.getIqid(context);
    }

    public static String getBaseIQID(Context context) {
        return context == null ? "" : DeviceIdFacade.getDeviceId(context);
    }

    public static String getOAID(Context context) {
        return context == null ? "" : OaidHelper.getOaid(context);
    }

    public static String getIMEI(Context context) {
        return context == null ? "" : PrivacyApi.getImei(context);
    }

    public static String getMacAddress(Context context) {
        return context == null ? "" : PrivacyApi.getWifiMac(context);
    }

    /**
     * One id a run of the app, made on first use.
     */
    public static String getSid() {
        if (sSid == null) {
            synchronized (QyContext.class) {
                if (sSid == null) {
                    sSid = UUID.randomUUID().toString().replace("-", "");
                }
            }
        }
        return sSid;
    }

    public static String getSid(Context context) {
        return getSid();
    }

    /**
     * The longer side of the screen first, e.g. "2340*1080".
     */
    public static String getResolution(Context context) {
        if (context == null) {
            return "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels) + "*" + Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static String getClientVersion(Context context) {
        if (sClientVersion == null && context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                sClientVersion = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }
        return sClientVersion == null ? "" : sClientVersion;
    }

    public static String getHuiduVersion() {
        return AppConstants.getGrayVersion();
    }

    public static String getAppChannelKey() {
        return AppConstants.param_mkey_phone;
    }

    public static String getCurrentProcessName(Context context) {
        return ProcessUtil.getProcessNameInner();
    }

    public static boolean isMainProcess(Context context) {
        return context != null && TextUtils.equals(getCurrentProcessName(context), context.getPackageName());
    }

    public static boolean isPluginProcess(Context context) {
        return context != null && TextUtils.equals(getCurrentProcessName(context), context.getPackageName() + ":plugin1");
    }

    public static boolean isAllowMobile() {
        return sAllowMobile;
    }

    public static void setAllowMobile(boolean allow) {
        sAllowMobile = allow;
    }
}
