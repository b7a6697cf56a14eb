package app.platform2;

import android.content.Context;

import app.config6.RuntimeUtils;
import app.log10.Logger2;
import app.util4.PackageChecker;

import org.velreren.context.QyContext;

public class PlatformInfo {
    public static String platformCode;
    public static String platformPf;
    public static String productId = "22";

    public static Context context;

    public static void init(Context context) {
        PlatformInfo.context = context;

        if (RuntimeUtils.getDebugBuild()) {
            if (PackageChecker.isMainApp(PlatformInfo.context)) {
                PlatformInfo.platformPf = "2";
                PlatformInfo.platformCode = "2_22_222";
            }
            else {
                PlatformInfo.platformPf = "202";
                PlatformInfo.platformCode = "202_22_222";
            }
        }
        else if (RuntimeUtils.getTestBuild()) {
            PlatformInfo.platformPf = "2";
            PlatformInfo.platformCode = "2_22_144";
        }
        else {
            PlatformInfo.platformPf = "2";
            PlatformInfo.platformCode = "2_22_233";
        }

        //初始化QyContext
        if (!RuntimeUtils.getDebugBuild()) {
            QyContext.bindContext(PlatformInfo.context);
        }

        Logger2.logOff("SystemInfo", "platform_pf:" + PlatformInfo.platformPf + "," + "platform_code:" + PlatformInfo.platformCode);
    }

    public static String getChannelKey() {
        return QyContext.getAppChannelKey();
    }

    public static String getDeviceId() {
        return QyContext.getQiyiId(context);
    }

    public static String getSid() {
        return QyContext.getSid(context);
    }

    /** The qiyi device id; the same value as getDeviceId(). */
    public static String getQiyiId() {
        return QyContext.getQiyiId(context);
    }

    /** The id that identifies this client to the SDKs: the qiyi device id. */
    public static String getClientId() {
        return getQiyiId();
    }

    /** The device id that a signed-out chat user is known by, before padding. */
    public static String getId() {
        return getQiyiId();
    }

    public static String getPlatformName() {
        return "android";
    }

    /** Message request ids sent from this device begin with it: the qiyi id and "_". */
    public static String getRequestIdPrefix() {
        return getQiyiId() + "_";
    }
}
