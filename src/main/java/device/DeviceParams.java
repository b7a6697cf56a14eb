package device;

import android.os.Build;

import app.info.DeviceInfo2;
import app.platform2.PlatformInfo;
import com.iqiyi.melmetor.model.QXFingerPrintBean;
import passport.fingerprint.InfoHolder;

/** The device and build values that the SDKs' shared parameters carry (AppBootstrap.initSdks). */
public class DeviceParams {

    /** The provider's biz id; "" without one. */
    public static String getBizId() {
        return InfoHolder.getBizId();
    }

    public static String getPlatform() {
        return PlatformInfo.platformPf;
    }

    public static String getAppKey() {
        return DeviceInfo2.getAppKey();
    }

    /** The device fingerprint; "" until privacy is accepted. */
    public static String getDfp() {
        return QXFingerPrintBean.getDfp();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
