/*
 * Builds a new IqidModel on each call by reading values from several helper classes, the Android
 * Build constants and the Context, and storing each result in one of the model's fields. Nothing
 * is cached or checked here. Every call repeats all the lookups on the calling thread and keeps
 * whatever each helper returns.
 */
package device;

import android.content.Context;
import android.os.Build;

import app.info.DeviceInfo2;
import app.info.IqidStore;
import device.info.PrivacyHelper;

import org.velreren.video.v2.bean.IqidModel;

public class IqidModelFactory {

    public static IqidModel create(Context context) {
        IqidModel iqidModel = new IqidModel();
        iqidModel.a = IqidStore.getCloudIqid(context);
        iqidModel.b = app.deviceid.DeviceIdManager.getDeviceIdCompat(context);
        // sysinfo.DeviceInfo2 and app.info.DeviceInfo2 are two separate classes, each written with
        // its full package name, and only app.info.DeviceInfo2 is imported.
        iqidModel.c = sysinfo.DeviceInfo2.getImei(context);
        iqidModel.d = sysinfo.DeviceInfo2.getImsi(context);
        iqidModel.e = sysinfo.DeviceInfo2.getAndroidId(context);
        iqidModel.f = PrivacyHelper.getWhiteMacAddress(context);
        iqidModel.g = sysinfo.DeviceInfo2.getSerialNumber(context);
        // Build fields are static values of the device image, so they need no Context.
        iqidModel.h = Build.PRODUCT;
        iqidModel.i = Build.DISPLAY;
        iqidModel.j = sysinfo.AppInfo.getAppVersion(context);
        iqidModel.k = sysinfo.AppInfo.getAppName(context);
        iqidModel.l = Build.BOARD;
        iqidModel.m = sysinfo.AppInfo.getOsVersion();
        iqidModel.n = Build.BRAND;
        iqidModel.o = sysinfo.AppInfo.getScreenResolution(context);
        iqidModel.p = Build.MANUFACTURER;
        iqidModel.q = sysinfo.AppInfo.getSdkVersion();
        iqidModel.r = sysinfo.AppInfo.getLanguage(context);
        iqidModel.s = sysinfo.AppInfo.getTimeZone();
        iqidModel.t = sysinfo.AppInfo.getLocale();
        iqidModel.u = app.info.DeviceInfo2.getAppKey();
        iqidModel.v = sysinfo.DeviceInfo2.getNetworkType(context);
        iqidModel.w = app.info.DeviceInfo2.getIqid(context);
        iqidModel.x = sysinfo.DeviceInfo2.getCpuInfo();
        iqidModel.y = context.getPackageName();
        iqidModel.z = ads.identifier.AdvertisingIdManager.getAdvertisingId(context);
        iqidModel.A = app.device3.OaidHelper.getOaid(context);
        iqidModel.B = app.info.DeviceInfo2.getQyid(context);
        // The bare DeviceInfo2 here resolves to the imported app.info.DeviceInfo2, not
        // sysinfo.DeviceInfo2, so changing the import changes which getDeviceId runs.
        iqidModel.C = DeviceInfo2.getDeviceId(context);
        iqidModel.I = app.deviceid.DeviceIdManager.getCachedDeviceId(context);
        return iqidModel;
    }
}
