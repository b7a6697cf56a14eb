/*
 * Keeps a host-rewrite map from origin host to target host, plus the version it belongs to, backed
 * by the imageflow shared-preferences group. A single shared instance is used. setVersion records
 * the version the server advertises. requestDomainList fetches a new list only when that version
 * is newer than the last one fetched successfully, or when the cached list is missing or is not a
 * JSON array. A successful response is cached, parsed into the in-memory map under the instance
 * lock, and only then marks its version as fetched.
 */
package app.zalteria;

import android.content.Context;
import android.text.TextUtils;

import app.callback6.StringCallback;
import app.http.RequestManager;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import app.stats4.Logger2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.BasePlugin;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import app.util7.LogUtil2;
import trafficlog.TrafficLogger;

public class DomainSettings {
    /**
     * "0" also serves as the unset marker that makes getVersion reload from preferences.
     */
    public String version = "0";
    public Map<String, String> domainMap = new HashMap<>();

    /**
     * The instance is created when the holder class is first used, and getInstance always returns
     * that same object, so the version and map are shared app-wide.
     */
    public static class InstanceHolder {
        public static DomainSettings instance = new DomainSettings();

        public static DomainSettings get() {
            return instance;
        }
    }

    public DomainSettings() {

    }

    public static DomainSettings getInstance() {
        return InstanceHolder.get();
    }

    /**
     * 比较两个版本号的大小
     */
    public static int compareVersions(String self, String other) {
        // Parts are compared by length first and then lexically, so numeric parts of different
        // widths compare numerically: for "1.10" against "1.9", the second parts differ in length
        // by one, giving 1, which means newer. Only the sign of the result matters.
        String[] thisParts = self.split("\\.");
        String[] thatParts = other.split("\\.");
        int length = Math.min(thisParts.length, thatParts.length);
        int diff = 0;
        for (int i = 0; i < length; i++) {
            diff = thisParts[i].length() - thatParts[i].length();
            if (diff != 0) {
                break;
            }
            diff = thisParts[i].compareTo(thatParts[i]);
            if (diff != 0) {
                break;
            }
        }
        // When every shared part matches, the part count decides: "1.2" against "1.2.0" gives 2 -
        // 3 = -1, so the longer string counts as newer.
        diff = (diff != 0) ? diff : thisParts.length - thatParts.length;
        return diff;
    }

    public final void syncDomainList(Context context) {
        String domainJson = SharedPreferencesFactory.getStringWithGroup(context, "domain_list", "", "imageflow");
        String domainJsonFromBaseLine = SharedPreferencesFactory.getStringWithGroup(context, "domain_list", "", "imageflow");
        if (Logger2.isEnabled()) {
            Logger2.logInfo("ObreRix_ImageFlow", "domainJsonFromBaseLine:" + domainJsonFromBaseLine);
            Logger2.logInfo("ObreRix_ImageFlow", "domainJson:" + domainJson);
        }
        if (!TextUtils.isEmpty(domainJson) && !domainJson.equals(domainJsonFromBaseLine)) {
            SharedPreferencesFactory.putStringWithGroup(context, "domain_list", domainJson, "imageflow");
        }
    }

    public String getVersion(Context context) {
        // Reloads from preferences whenever the cached value is empty or "0", so a stored version
        // is seen after a restart without setVersion being called again.
        if (TextUtils.isEmpty(version) || "0".equals(version)) {
            String stringWithGroup = SharedPreferencesFactory.getStringWithGroup(context, "imageflow_version", "0", "imageflow");
            version = stringWithGroup;
        }
        return version;
    }

    public final boolean shouldRequestDomainList(Context context) {
        // The last successfully fetched version defaults to "0", so any advertised version such as
        // "1" triggers a first request.
        String lastRequestVersion = SharedPreferencesFactory.getStringWithGroup(context, "imageflow_last_version", "0", "imageflow");

        //比较已经缓存的SP下发的版本 是否 大于 上次获取此文件的版本（即SP下发的版本 > 上次获取此文件的版本）
        if (compareVersions(getVersion(context), lastRequestVersion) > 0) {
            return true;
        }

        String domainJson = SharedPreferencesFactory.getStringWithGroup(context, "domain_list", "", "imageflow");
        if (TextUtils.isEmpty(domainJson)) {
            return true;
        }

        // A cached list is reused only if it parses as a JSON array; any parse failure falls
        // through to a new request.
        try {
            new JSONArray(domainJson);
            return false;
        } catch (JSONException e) {
        }
        return true;
    }

    /**
     * Entries with an empty origin or target are skipped, and a repeated origin keeps the last
     * target seen.
     */
    public final Map<String, String> parseDomainMap(final JSONArray domainList) {
        Map<String, String> domainMap = new HashMap<>();
        for (int i = 0; i < domainList.length(); i++) {
            final JSONObject item = domainList.optJSONObject(i);
            final String originHost = item.optString("origin");
            final String targetHost = item.optString("target");
            if (TextUtils.isEmpty(originHost) || TextUtils.isEmpty(targetHost)) {
                continue;
            }

            domainMap.put(originHost, targetHost);
        }

        return domainMap;
    }

    /**
     * 请求域名白名单，参数：当前版本号，未成功从缓存读取到，则请求域名白名单，把返回替换缓存
     * 未成功指 版本号变动，或者域名白名单数据为空
     */
    public void requestDomainList(final Context context) {
        syncDomainList(context);
        if (!shouldRequestDomainList(context)) {
            Logger2.logDebug("ObreRix_ImageFlow", "no need to request domain list");
            return;
        }

        // Captured before the request, so the version recorded as fetched on success is the one
        // sent in the URL, even if setVersion changes it in the meantime.
        final String currentVersion = getVersion(context);
        StringBuffer operators = BasePlugin.addCommonParams(new StringBuffer("https://api.example/carrier/1.0/domain"));
        operators.append("&")
                .append("version=")
                .append(currentVersion);
        final String url = operators.toString();
        Logger2.logInfo("ObreRix_ImageFlow", "requestDomainListIfNeed url: " + url);

        final String requestTag = "%request% requestDomainListIfNeed#" + System.currentTimeMillis() + ": ";
        RequestManager.getInstance().get(url, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                final String traffic = "requestDomainListIfNeed: " + response;
                TrafficLogger.logTraffic(requestTag + url, requestTag + response);
                Logger2.logInfo("ObreRix_ImageFlow", traffic);

                // An empty body, or one without a list array, leaves the cache, the map and the
                // last fetched version untouched, so the next call requests again.
                if (TextUtils.isEmpty(response)) {
                    return;
                }

                try {
                    final JSONObject json = new JSONObject(response);
                    final JSONArray domainList = json.optJSONArray("list");
                    if (null == domainList) {
                        return;
                    }

                    saveDomainList(context, domainList.toString());
                    final Map<String, String> dm = parseDomainMap(domainList);
                    // Clearing and refilling happen under the instance lock, so code that
                    // synchronises on this object sees either the old contents or the new ones,
                    // never a mix.
                    synchronized (DomainSettings.this) {
                        domainMap.clear();
                        domainMap.putAll(dm);
                    }

                    //更新上次成功请求域名白名单的版本，下次请求时使用。
                    SharedPreferencesFactory.putStringWithGroup(context, "imageflow_last_version", currentVersion, "imageflow");
                } catch (JSONException e) {
                    LogUtil2.logThrowable(e);
                }
            }

            @Override
            public void onError(Throwable e, int code, String message) {
                // Failures are only logged; no version is recorded, so the next call requests
                // again.
                final String error = code + ";" + message;
                Logger2.logError("ObreRix_ImageFlow", "request domain list error: " + error);
                TrafficLogger.logTraffic(requestTag + url, requestTag + error);
            }
        });
    }

    public final void saveDomainList(Context context, String domainList) {
        SharedPreferencesFactory.putStringWithGroup(context, "domain_list", domainList, "imageflow");
        SharedPreferencesFactory.putStringWithGroup(context, "domain_list", domainList, "imageflow");
    }

    public void setVersion(Context context, String version) {
        // Empty versions are ignored, so the stored version is never overwritten with a blank.
        if (TextUtils.isEmpty(version)) {
            return;
        }

        this.version = version;
        SharedPreferencesFactory.putStringWithGroup(context, "imageflow_version", version, "imageflow");
    }
}
