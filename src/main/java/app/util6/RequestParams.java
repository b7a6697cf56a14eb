/*
 * Builds the shared query parameters attached to request URLs and writes them onto a String,
 * StringBuilder or StringBuffer. appendCommonParams first builds the base map and then merges the
 * extra map over it. On a shared key the extra value wins, while the key keeps its first position
 * in the LinkedHashMap. Both maps consult the static provider, whose getExtraParams result is
 * merged last in each and so overrides the built-in values. Static fields hold cached launch dates
 * and the process mode, plus acpMode and mbdValue, which buildExtraParams reads.
 */
package app.util6;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import com.velreren.baselib.utils.StringCodec;
import app.device.DeviceUtil2;
import device.DisplayUtils;
import config.host.HostConfig;
import app.log3.Logger2;
import network.NetworkUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import location.LocationCache;

/**
 * 接口公共参数
 */

public class RequestParams {

    /**
     * Process-wide hook. While it is null, no caller-supplied parameters are added and
     * getApiVersion yields "".
     */
    public static ParamsProvider provider;

    /**
     * The text of url is passed to both builders so they can see the existing query and skip
     * qyctxv and province_id when the URL already has them.
     */
    public static <T extends CharSequence> T appendCommonParams(T url, Context context, int apiVersion) {
        // 先拿到基础参数，再补充额外参数
        LinkedHashMap<String, String> extraParams = buildBaseParams(context, url.toString(), apiVersion);
        extraParams.putAll(buildExtraParams(context, url.toString()));
        return appendParams(url, extraParams);
    }

    /**
     * Only String, StringBuilder and StringBuffer are handled; any other CharSequence comes back
     * unchanged. Builders and buffers are extended in place and the same object is returned. Keys
     * and values are written as given, so any encoding is left to the caller.
     */
    public static <T extends CharSequence> T appendParams(T url, LinkedHashMap<String, String> extraParams) {
        if (url instanceof String) {
            url = (T) StringCodec.appendParams((String) url, extraParams);
        } else if (url instanceof StringBuilder) {
            StringBuilder builder = (StringBuilder) url;
            boolean notEmpty = false;
            // With no '?', one is added and the first pair gets no '&'. With a trailing '?', the
            // first pair also gets none. Otherwise each pair is preceded by '&', so "a?x=1" plus
            // {b=2, c=3} gives "a?x=1&b=2&c=3".
            if (!url.toString().contains("?")) {
                builder.append("?");
            } else if (url.charAt(url.length() - 1) != '?') {
                notEmpty = true;
            }
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                if (notEmpty) {
                    builder.append("&");
                }
                builder.append(entry.getKey()).append("=").append(entry.getValue());
                notEmpty = true;
            }
        } else if (url instanceof StringBuffer) {
            // Same separator rule as the StringBuilder branch, applied to a StringBuffer.
            StringBuffer buffer = (StringBuffer) url;
            boolean notEmpty = false;
            if (!url.toString().contains("?")) {
                buffer.append("?");
            } else if (url.charAt(url.length() - 1) != '?') {
                notEmpty = true;
            }
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                if (notEmpty) {
                    buffer.append("&");
                }
                buffer.append(entry.getKey()).append("=").append(entry.getValue());
                notEmpty = true;
            }
        }
        return url;
    }

    /**
     * Returns "" unless a provider is set and it returns non-empty text.
     */
    public static String getApiVersion() {
        String apiVersion = "";
        if (provider != null) {
            String _apiVersion = provider.getApiVersion();
            if (!TextUtils.isEmpty(_apiVersion)) {
                apiVersion = _apiVersion;
            }
        }
        return apiVersion;
    }

    /**
     * The map returned here is merged over the base map. Keys repeated from buildBaseParams
     * (req_sn, req_times, secure_p, lang, app_lm, app_gv, api_v, psp_status, qyctxv) therefore
     * take the values set here.
     */
    public static LinkedHashMap<String, String> buildExtraParams(Context context, String url) {
        LinkedHashMap<String, String> extraParams = new LinkedHashMap<>();

        // 提供商存在时读取其额外参数
        ParamsProvider currentProvider = provider;
        if (currentProvider != null) {
            currentProvider.getExtra();
        }

        // A fresh timestamp, read after the base map's, so the merged req_sn is this one.
        extraParams.put("req_sn", String.valueOf(System.currentTimeMillis()));
        extraParams.put("req_times", "0");

        // 非卡片V3
        if (!CardUriUtils.isCardV3Url(url)) {
            extraParams.put("pps", ApkInfoUtil.isQiyiPackage(context) ? "0" : "1");
            extraParams.put("pu", "");
        }

        extraParams.put("secure_p", PlatformConfig.provideVersionTag(context));

        // 提供商存在时读取其配置
        currentProvider = provider;
        if (currentProvider != null) {
            currentProvider.getConfig();
        }

        // acp is sent only when acpMode is exactly 1; any other value leaves it out.
        if (acpMode == 1) {
            extraParams.put("acp", String.valueOf(acpMode));
        }
        if (mbdValue != null) {
            extraParams.put("mbd", mbdValue);
        }

        // For these URLs api_v becomes the provider's version. When both maps set it, this
        // replaces the "3.1" or "3.4" chosen in buildBaseParams.
        if (url.contains(HostConfig.getSecondaryHost()) || CardUriUtils.isCardV3Url(url)) {
            extraParams.put("api_v", getApiVersion());
            extraParams.put("psp_status", "1");
        }
        if (url.contains(HostConfig.getSecondaryHost()) ||
                url.contains(HostConfig.getPrimaryHost()) ||
                CardUriUtils.isCardV3Url(url)) {
            extraParams.put("app_gv", QyContext.getHuiduVersion());
        }
        // 语言 code
        extraParams.put("lang", ModeContext.getLang());
        extraParams.put("app_lm", ModeContext.getAppLm());

        // Skipped when the URL already carries qyctxv as a query key, so the URL's own value is
        // kept.
        if (!(url.contains("?qyctxv=") || url.contains("&qyctxv="))) {
            extraParams.put("qyctxv", "" + LocationCache.getContextVersion());
        }

        // 业务提供商传递的
        ParamsProvider provider = RequestParams.provider;
        if (provider != null) {
            // apiVersion is always 0 here, while the base map passes the caller's value. Entries
            // the provider returns are merged last and override the keys set above.
            Map<String, String> _extraParams = provider.getExtraParams(context, url, 0);
            // 加上业务相关的
            if (_extraParams != null && !_extraParams.isEmpty()) {
                extraParams.putAll(_extraParams);
            }

        }
        return extraParams;
    }

    /**
     * 公共参数生成
     *
     * @param context    使用公参的上下文
     * @param url        完整的URL地址，包括原有参数
     * @param apiVersion 接口协议版本参数标识
     */
    public static LinkedHashMap<String, String> buildBaseParams(Context context, String url, int apiVersion) {

        LinkedHashMap<String, String> extraParams = new LinkedHashMap<>();

        // In debug builds a null context fails at once. Otherwise the method falls back to the
        // application context so it can still read preferences.
        if (context == null) {
            if (Logger2.isDebug()) {
                throw new RuntimeException("mContext is null, please pass validate context to component lib");
            }
            context = QyContext.getAppContext();
        }

        extraParams.put("req_sn", String.valueOf(System.currentTimeMillis()));
        extraParams.put("req_times", "0");
        extraParams.put("app_k", QyContext.getAppChannelKey());

        extraParams.put("app_v", QyContext.getClientVersion(context));
        extraParams.put("app_gv", QyContext.getHuiduVersion());
        extraParams.put("app_t", PlatformConfig.provideAppSecret(context));
        extraParams.put("platform_id", PlatformConfig.getChannelId(context));
        extraParams.put("dev_os", DeviceUtil2.getAndroidRelease());
        extraParams.put("dev_ua", DeviceInfoCache.getDeviceId());
        extraParams.put("net_sts", getNetworkStatus(context));

        extraParams.put("qyid", QyContext.getQiyiId(context));
        extraParams.put("scrn_scale", DeviceInfoCache.getVersion(context));

        extraParams.put("lang", ModeContext.getLang()); // 语言 code
        extraParams.put("app_lm", ModeContext.getAppLm());

        // OAID
        extraParams.put("oaid", QyContext.getOAID(context));

        // 提供商存在时读取其额外参数
        ParamsProvider currentProvider = provider;
        if (currentProvider != null) {
            currentProvider.getExtra();
        }
        extraParams.put("psp_uid", "");
        extraParams.put("psp_sub_uid", "");
        extraParams.put("psp_cki", "");
        extraParams.put("psp_status", "1");

        extraParams.put("secure_v", "1");

        extraParams.put("secure_p", PlatformConfig.provideVersionTag(context));

        // 提供商存在时读取其配置
        currentProvider = provider;
        if (currentProvider != null) {
            currentProvider.getConfig();
        }
        // 祖冲之版本
        extraParams.put("cupid_v", StringCodec.encode(""));
        // CORE INFO 播放内核信息
        if (!TextUtils.isEmpty("")) {
            extraParams.put("core", "");
        }

        // 31 gives "3.1", 34 gives "3.4" and 3 gives getApiVersion(); any other value adds no
        // api_v here.
        if (apiVersion == 3 || apiVersion == 31 || apiVersion == 34) {
            if (apiVersion == 31) {
                extraParams.put("api_v", "3.1");
            } else if (apiVersion == 34) {
                extraParams.put("api_v", "3.4");
            } else {
                extraParams.put("api_v", getApiVersion());
            }
        }

        extraParams.put("profile", getProfile(context));
        extraParams.put("unlog_sub", SharedPreferencesFactory.get(context, KEY_MERGE, false) ? "1" : "0");

        // 非卡片V3
        if (!CardUriUtils.isCardV3Url(url)) {
            extraParams.put("cust_count", SharedPreferencesFactory.get(context, "cust_count", ""));

            if (CardUriUtils.isPluginPath(url)) {
                extraParams.put("dev_hw", DeviceInfo2.getHardwareInfo(context));
            } else {
                // 其它的接口
                extraParams.put("dev_hw", DeviceInfo2.getPerformanceInfo());
            }
            extraParams.put("net_ip", SharedPreferencesFactory.get(context, "PPS_IP_MESSAGE", ""));
            extraParams.put("scrn_sts", "1");
            extraParams.put("scrn_res", DisplayUtils.getScreenResolution(context, ","));
            extraParams.put("scrn_dpi", DeviceInfoCache.getChannelCode(context));
            extraParams.put("psp_vip", "0");
            extraParams.put("client_ip", SharedPreferencesFactory.get(context, "PPS_IP_MESSAGE", ""));
        }

        // A plain substring test on the whole URL, so a path or value that contains "province_id"
        // also prevents the parameter from being added.
        if (!url.contains("province_id")) {
            //如果 参数包没有带 province_id 再去拿外部 传递的
            extraParams.put("province_id", getLocalSiteId(context));
        }

        // upd is added only when the stored switch is "1"; the default "0" leaves it out.
        String adSwitch = SharedPreferencesFactory.get(context, "ad_switch_in_privacy_setting", "0");
        if ("1".equals(adSwitch)) {
            extraParams.put("upd", adSwitch);
        }

        if (!(url.contains("?qyctxv=") || url.contains("&qyctxv="))) {
            extraParams.put("qyctxv", "" + LocationCache.getContextVersion());
        }

        // 业务提供商传递的
        ParamsProvider provider = RequestParams.provider;
        if (provider != null) {
            // Receives the caller's apiVersion. Entries returned here override everything set
            // above.
            Map<String, String> _extraParams = provider.getExtraParams(context, url, apiVersion);
            // 加上业务相关的
            if (_extraParams != null && !_extraParams.isEmpty()) {
                extraParams.putAll(_extraParams);
            }

        }

        return extraParams;
    }


    /**
     * Filled once by initDates and then kept for the life of the process.
     */
    public static String currentTime;
    public static String firstLaunchDate;

    /**
     * Returns early once both strings are set, so currentTime keeps the moment of the first call,
     * not each request's time. When the first-launch timestamp is missing (read as 0), the current
     * time is saved so later launches reuse it.
     */
    public static void initDates(Context context) {
        if (!TextUtils.isEmpty(currentTime) && !TextUtils.isEmpty(firstLaunchDate)) {
            return;
        }
        SimpleDateFormat dateFormat;
        long firstLaunchAppTs = SharedPreferencesFactory.get(context, "first_launch_app_ts", 0L);// 首次使用APP时间
        if (firstLaunchAppTs == 0) {
            firstLaunchAppTs = System.currentTimeMillis();
            SharedPreferencesFactory.set(context, "first_launch_app_ts", firstLaunchAppTs);
        }
        dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // first_time gets day precision (yyyyMMdd), while currentTime, sent as recall_firstdate,
        // gets second precision (yyyyMMddHHmmss).
        firstLaunchDate = dateFormat.format(new Date(firstLaunchAppTs));

        dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        currentTime = dateFormat.format(new Date());
    }


    private static final String KEY_MERGE = "KEY_MERGE";

    public static String getLocalSiteId(Context context) {

        // 1023 is the default for a missing key. A missing or stored 1023 under current_local_site
        // falls back to local_site, and 1023 there too yields 2007. For example, with
        // current_local_site absent and local_site 5, the result is "5".
        int localSite = SharedPreferencesFactory.get(context, "current_local_site", 1023);

        if (localSite == 1023) {
            localSite = SharedPreferencesFactory.get(context, "local_site", 1023);
        }

        localSite = localSite == 1023 ? 2007 : localSite;

        return String.valueOf(localSite);
    }

    /**
     * Read only by buildExtraParams: acp is sent when acpMode is 1, and mbd is sent whenever
     * mbdValue is non-null.
     */
    public static int acpMode = 0;
    public static String mbdValue;

    /**
     * A non-empty stored profile whose decoded form is empty counts as invalid. It is logged and
     * replaced by "" for this call.
     */
    public static String getProfile(Context context) {
        String profile = SharedPreferencesFactory.get(context, "profile", "");
        // 若profile不为空时，判断是否正确，不是则删除
        if (!TextUtils.isEmpty(profile)) {
            String value = StringCodec.decode(profile, "utf-8");
            if (TextUtils.isEmpty(value)) {
                ExceptionUtils.printStackTrace(new Exception("getProfile_invalid"));
                profile = "";
            }
        }

        // Packages other than the special-id one get the stored string as it is. The special one
        // gets it parsed as JSON, with the two launch dates added; an empty or unparsable profile
        // starts from an empty object.
        if (!AppConstants.isSpecialIdPackage()) {
            Logger2.log("profile", "get profile from baselib:", profile);
            return profile;
        }
        JSONObject place;
        if (TextUtils.isEmpty(profile)) {
            place = new JSONObject();
        } else {
            try {
                // Parses the stored string itself, not the decoded value.
                place = new JSONObject(profile);
            } catch (JSONException e) {
                place = new JSONObject();
            }
        }
        try {
            initDates(context);
            place.put("recall_firstdate", currentTime);
            place.put("first_time", firstLaunchDate);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        Logger2.log("profile", "special pkg profile from baselib:", profile);
        return place.toString();
    }

    /**
     * -1 means not computed yet; 1 means isGphoneBaseLine and the main-process check both held; 0
     * means otherwise. Set by isGphoneMainProcess.
     */
    public static int baselineMode = -1;

    /**
     * Returns the name of the enum constant, using the main-process lookup when
     * isGphoneMainProcess holds.
     */
    public static String getNetworkStatus(Context context) {
        if (isGphoneMainProcess(context)) {
            return NetworkUtils.getNetworkStatusForMainProcess(context).name();
        } else {
            return NetworkUtils.getNetworkStatus(context).name();
        }
    }

    public static boolean isGphoneMainProcess(Context context) {
        // A null context returns false without caching, so a later call with a context still works
        // out the mode.
        if (context == null) {
            return false;
        }
        if (baselineMode != -1) {
            return baselineMode == 1;
        } else {
            // Both checks must hold for mode 1, and the result is kept for all later calls.
            boolean currBaseline = ApkInfoUtil.isGphoneBaseLine(context);
            boolean isMainProcess = QyContext.isMainProcess(context);
            if (currBaseline && isMainProcess) {
                baselineMode = 1;
            } else {
                baselineMode = 0;
            }
            return baselineMode == 1;
        }
    }

    /**
     * getExtraParams results are merged last into both parameter maps. buildWscParams splits the
     * getWscLocation result on "," into longitude and latitude, and getApiVersion feeds api_v.
     */
    public interface ParamsProvider {
        /**
         * 额外参数
         *
         * @param context    上下文
         * @param url        原始URL
         * @param apiVersion 接口协议版本
         * @return 参数对Map
         */
        Map<String, String> getExtraParams(Context context, String url, int apiVersion);

        String getWscLocation(Context context, int apiVersion);

        ParamsExtra getExtra();

        ParamsConfig getConfig();

        String getApiVersion();
    }

    public static class ParamsExtra {
    }

    public static class ParamsConfig {
    }

    /**
     * 构建location参数
     */
    public static LinkedHashMap<String, String> buildWscParams(Context context) {
        // Any Throwable during building makes the result null, so callers must handle null rather
        // than a partial map.
        try {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            ParamsProvider currentProvider = provider;
            if (currentProvider != null) {
                String wsc_lgt = currentProvider.getWscLocation(context, 0);
                // Needs exactly two comma-separated parts: "12.5,40.1" gives wsc_lgt "12.5" and
                // wsc_ltt "40.1". Null, one part or three parts give two empty values. Without a
                // provider, neither key is added.
                String[] longAndLatitude = wsc_lgt == null ? null : wsc_lgt.split(",");
                if (longAndLatitude == null || longAndLatitude.length != 2) {
                    params.put("wsc_lgt", "");
                    params.put("wsc_ltt", "");
                } else {
                    params.put("wsc_lgt", longAndLatitude[0]);
                    params.put("wsc_ltt", longAndLatitude[1]);
                }
            }
            params.put("wsc_tt", PlatformConfig.isGpad() ? "03" : "02"); // 02 phone，03 pad
            params.put("wsc_ost", "14");
            // The language code and the device model are URI-encoded; the other values are stored
            // as returned.
            params.put("wsc_osl", Uri.encode(Locale.getDefault().getLanguage()));
            params.put("wsc_st", QyContext.getClientVersion(context));
            String mac = QyContext.getMacAddress(context);
            // Colons become hyphens and letters become upper case, so "aa:bb:cc" becomes
            // "AA-BB-CC"; a null address gives "".
            params.put("wsc_sm", mac == null ? "" : mac.replace(':', '-').toUpperCase());
            params.put("wsc_istr", QyContext.getQiyiId(context));
            params.put("wsc_sp", "");
            params.put("wsc_iip", "");
            params.put("wsc_sid", String.valueOf(DeviceUtil2.getCellId(context)));
            params.put("wsc_cc", "");
            params.put("wsc_isc", DeviceUtil2.getDeviceSecondaryId(context));
            params.put("wsc_ldt", Uri.encode(DeviceUtil2.getDeviceModel()));
            params.put("wsc_imei", QyContext.getIMEI(context));
            return params;
        } catch (Throwable th) {
            return null;
        }
    }
}
