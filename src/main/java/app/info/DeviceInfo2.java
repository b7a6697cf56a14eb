/*
 * Builds device and app identity values for requests, asking the static provider first and falling
 * back to local utilities when it is unset or returns an empty value. getCommonParams merges the
 * provider's map with fixed app, SDK, OS and user-agent entries, and fills qyid through getQyid
 * only when the provider left it empty.
 */
package app.info;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.deviceid.DeviceIdManager;
import app.deviceid.DeviceIdManager;
import app.identity.QyidUtil;
import app.common.AppInfoUtil;
import app.sysinfo.DeviceInfoUtil;

import requestinfo.RequestInfoProvider;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceInfo2 {

    /**
     * Shared by every static method here; while it is null each lookup goes straight to its local
     * fallback.
     */
    public static RequestInfoProvider provider;

    public static String getAppKey() {
        if (provider != null) {
            String key = provider.getServiceName();
            if (!TextUtils.isEmpty(key)) {
                return key;
            }
        }
        return "APP_KEY_PLACEHOLDER";
    }

    /**
     * The provider's entries go in first, so the five fixed keys written after them overwrite any
     * the provider set, while qyid keeps a non-empty provider value; the user agent is URI-encoded
     * before insertion.
     */
    public static Map<String, String> getCommonParams(Context context) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (provider != null) {
            Map<String, String> provider_map = provider.getCommonParams(context);
            if (provider_map != null && !provider_map.isEmpty()) {
                map.putAll(provider_map);
            }
        }
        map.put("app_k", getAppKey());
        map.put("app_v", AppInfoUtil.getVersionName(context));
        map.put("sdk_v", DeviceIdManager.getVersion());
        map.put("dev_os", Build.VERSION.RELEASE);
        map.put("dev_ua", Uri.encode(DeviceInfoUtil.getUserAgent()));
        if (TextUtils.isEmpty(map.get("qyid"))) {
            map.put("qyid", getQyid(context));
        }
        return map;
    }

    public static String getIqid(Context context) {
        String iqid = "";
        if (provider != null) {
            iqid = provider.getIqid(context);
            if (!TextUtils.isEmpty(iqid)) {
                return iqid;
            }
        }
        if (TextUtils.isEmpty(iqid)) {
            iqid = DeviceInfoUtil.getIqid(context);
        }
        return iqid;
    }

    /**
     * Asks the provider's getDeviceId, the same call getDeviceId below makes, but falls back to
     * QyidUtil instead of DeviceIdManager.
     */
    public static String getQyid(Context context) {
        if (provider != null) {
            String qyid = provider.getDeviceId(context);
            if (!TextUtils.isEmpty(qyid)) {
                return qyid;
            }
        }
        return QyidUtil.getQyid(context);
    }

    public static String getDeviceId(Context context) {
        if (provider != null) {
            String ua = provider.getDeviceId(context);
            if (!TextUtils.isEmpty(ua)) {
                return ua;
            }
        }
        return DeviceIdManager.getDeviceId(context);
    }
}
