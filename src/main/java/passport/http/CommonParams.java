/*
 * Collects the device, account and app values that passport calls carry and attaches them to
 * requests, either as an encoded query string on GET urls or as map entries for POST bodies, then
 * hands the result to PhoneEncoder for signing. GET urls go through appendParamsForGet, which adds
 * buildQueryString's output and then app_version before signUrl. POST maps go through
 * addCommonParams, which fills putBaseParams, encodes every value and calls signParams.
 * buildTauthCookieUrl separately wraps a callback url in a cookie-exchange url when its host
 * matches one of three domains. The class keeps no state of its own; each value is read from
 * static session, login and utility getters at call time.
 */
package passport.http;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import com.iqiyi.melmetor.model.QXFingerPrintBean;
import app.util7.LogUtil2;
import app.util7.StringUtils2;
import app.login3.LoginFlow;
import activity.LoginManager;
import app2.PassportSession;
import app2.VipUtil;
import sign.PhoneEncoder;

public class CommonParams {
    /**
     * Appends the common query, then app_version only if it is absent, and signs last so that
     * signUrl receives the full string. logRequestID is true here, so QC005 is included; the url
     * itself decides the ptid swap and the device_name flag inside buildQueryString.
     */
    public static String appendParamsForGet(String url) {
        String appVersion = appendAppVersion(StringUtils2.appendParam(url, buildQueryString(url, true)));
        String finalRequest = PhoneEncoder.signUrl(appVersion);
        LogUtil2.log("CommonParams-->", "appendParamsForGet: " + finalRequest);
        return finalRequest;
    }

    /**
     * Leaves the url as is when it is empty or already holds an app_version= pair, so calling this
     * twice adds only one copy. The check is a plain substring test, so a key such as
     * x_app_version= also counts as present.
     */
    public static String appendAppVersion(String url) {
        if (!(TextUtils.isEmpty(url) || (url.contains("app_version=")))) {
            url = StringUtils2.appendParam(url, "app_version=" + StringUtils2.encode(StringUtils2.getVersionName(PassportSession.getAppContext())));
        }
        return url;
    }

    /**
     * Returns cbUrl unchanged unless all of these hold: it has a host, that host contains one of
     * the three dotted domain suffixes, and both the auth cookie and dfp are non-empty. Because
     * the test is contains with a leading dot, a host such as m.videosite.example qualifies while
     * the bare videosite.example does not. On success, cbUrl travels encoded in the cb_url
     * parameter of a fixed passport url.
     */
    public static String buildTauthCookieUrl(String cbUrl) {
        if (TextUtils.isEmpty(cbUrl)) {
            return cbUrl;
        }
        String host = Uri.parse(cbUrl).getHost();
        if (TextUtils.isEmpty(host)) {
            return cbUrl;
        }
        if (!host.contains(".videosite.example") && !host.contains(".streamsite.example") && !host.contains(".tvportal.example")) {
            return cbUrl;
        }
        String authcookie = VipUtil.getQencryCookie();
        if (TextUtils.isEmpty(authcookie)) {
            return cbUrl;
        }
        String dfp = QXFingerPrintBean.getDfp();
        if (TextUtils.isEmpty(dfp)) {
            return cbUrl;
        }
        // Values up to app_version are appended exactly as returned, while cb_url, biqid, iqid,
        // hui_version and ehp pass through StringUtils2.encode. cb_url has to be encoded because
        // its own ? and & would otherwise split into this url's parameters.
        StringBuilder b = new StringBuilder();
        b.append("https://passport.videosite.example:443/apis/reglogin/generate_tauthcookie.action");
        b.append("?");
        b.append("authcookie");
        b.append("=");
        b.append(authcookie);
        b.append("&");
        b.append("agenttype");
        b.append("=");
        b.append(PassportSession.getLoginApi().getAgentType());
        b.append("&");
        b.append("qyid");
        b.append("=");
        b.append(StringUtils2.getQyId());
        b.append("&");
        b.append("hfvc");
        b.append("=");
        b.append("95");
        b.append("&");
        b.append("ptid");
        b.append("=");
        b.append(PassportSession.getLoginApi().getPtid());
        b.append("&");
        b.append("dfp");
        b.append("=");
        b.append(dfp);
        b.append("&");
        b.append("sdk_version");
        b.append("=");
        b.append("13.8.0");
        b.append("&");
        b.append("app_version");
        b.append("=");
        b.append(StringUtils2.getVersionName(PassportSession.getAppContext()));
        b.append("&");
        b.append("cb_url");
        b.append("=");
        b.append(StringUtils2.encode(cbUrl));
        b.append("&");
        b.append("biqid");
        b.append("=");
        b.append(StringUtils2.encode(StringUtils2.getBiqid()));
        b.append("&");
        b.append("iqid");
        b.append("=");
        b.append(StringUtils2.encode(StringUtils2.getIqid()));
        b.append("&");
        b.append("hui_version");
        b.append("=");
        b.append(StringUtils2.encode(StringUtils2.getHuiVersion()));
        // ehp is added only when it is non-empty, so the url never carries an ehp key with no
        // value.
        String qcEhpValue = StringUtils2.getEhp();
        if (!StringUtils2.isEmpty(qcEhpValue)) {
            b.append("&");
            b.append("ehp");
            b.append("=");
            b.append(StringUtils2.encode(qcEhpValue));
        }
        return b.toString();
    }

    /**
     * Delegates straight to addCommonParams, so it fills, encodes and signs the map exactly as
     * that method does.
     */
    public static void addSignedCommonParams(Map<String, String> mHttpParams) {
        addCommonParams(mHttpParams);
    }

    /**
     * The map must be non-null and is changed in place. putBaseParams runs first so that the base
     * values are encoded along with the caller's. putAll then overwrites every key with its
     * encoded value, so signParams sees only encoded text.
     */
    public static void addCommonParams(Map<String, String> mHttpParams) {
        putBaseParams(mHttpParams);
        mHttpParams.putAll(encodeValues(mHttpParams));
        PhoneEncoder.signParams(mHttpParams);
    }

    /**
     * Writes raw, unencoded values and overwrites any caller entries with the same names, with two
     * exceptions. app_version is set only when the caller has not supplied one. ehp is written
     * only when non-empty, so otherwise an existing ehp entry stays. ua and device_type both take
     * getDeviceType().
     */
    public static void putBaseParams(Map<String, String> mHttpParams) {
        mHttpParams.put("agenttype", PassportSession.getLoginApi().getAgentType());
        mHttpParams.put("qyid", StringUtils2.getQyId());
        mHttpParams.put("hfvc", "95");
        mHttpParams.put("device_name", StringUtils2.getDeviceName(true));
        mHttpParams.put("device_type", StringUtils2.getDeviceType());
        mHttpParams.put("lang", PassportSession.getLoginApi().getLang());
        mHttpParams.put("app_lm", PassportSession.getLoginApi().getAppLm());
        mHttpParams.put("qyidv2", StringUtils2.getQyIdV2());
        mHttpParams.put("ptid", PassportSession.getLoginApi().getPtid());
        mHttpParams.put("s2", LoginFlow.getInstance().getS2());
        mHttpParams.put("s3", LoginFlow.getInstance().getS3());
        mHttpParams.put("s4", LoginFlow.getInstance().getS4());
        mHttpParams.put("dfp", QXFingerPrintBean.getDfp());
        mHttpParams.put("ua", StringUtils2.getDeviceType());
        mHttpParams.put("QC005", LoginManager.getInstance().getRequestId());
        if (!mHttpParams.containsKey("app_version")) {
            mHttpParams.put("app_version", StringUtils2.getVersionName(PassportSession.getAppContext()));
        }
        mHttpParams.put("sdk_version", "13.8.0");
        mHttpParams.put("fromSDK", StringUtils2.getFromSdk());
        mHttpParams.put("biqid", StringUtils2.getBiqid());
        mHttpParams.put("iqid", StringUtils2.getIqid());
        mHttpParams.put("hui_version", StringUtils2.getHuiVersion());
        String qcEhpValue = StringUtils2.getEhp();
        if (!StringUtils2.isEmpty(qcEhpValue)) {
            mHttpParams.put("ehp", qcEhpValue);
        }
    }

    /**
     * Copies each source entry with a non-null key into target, replacing any value already under
     * that key. Entries with a null key are skipped, and a null source does nothing.
     */
    public static void mergeParams(Map<String, String> target, Map<String, String> source) {
        if (source != null) {
            Map<String, String> temp = target == null ? new HashMap() : target;
            Iterator<Map.Entry<String, String>> iterator = source.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                if (key != null) {
                    temp.put(key, entry.getValue());
                }
            }
        }
    }

    /**
     * Returns a new map whose values have passed through StringUtils2.encode, with keys untouched.
     * A null input gives an empty map, and an empty input is returned itself.
     */
    public static Map<String, String> encodeValues(Map<String, String> mHttpParams) {
        if (mHttpParams == null) {
            return new HashMap(0);
        }
        if (mHttpParams.size() == 0) {
            return mHttpParams;
        }
        Map<String, String> temp = new HashMap();
        for (Map.Entry<String, String> entry : mHttpParams.entrySet()) {
            temp.put(entry.getKey(), StringUtils2.encode(entry.getValue()));
        }
        return temp;
    }

    /**
     * Unlike addCommonParams, this does not encode values before signing. The TreeMap keeps keys
     * in sorted order for signSortedParams.
     */
    public static void addCommonParamsSorted(TreeMap<String, String> mHttpParams) {
        putBaseParams(mHttpParams);
        PhoneEncoder.signSortedParams(mHttpParams);
    }

    /**
     * Builds the common query as encoded key=value pairs joined by &, in a fixed order and with no
     * leading ? or trailing &. ptid normally comes from the login api. For a lite package with no
     * logged-in user calling the profile info url, it becomes one of two fixed ids chosen by
     * isVip. For a toggle-list url, device_name is requested with false instead of true.
     */
    public static String buildQueryString(String url, boolean logRequestID) {
        String paramsConsumerId = PassportSession.getLoginApi().getPtid();
        if (StringUtils2.isLitePackage(PassportSession.getAppContext()) && !PassportSession.getAccountService().isLogin() && !StringUtils2.isEmpty(url) && url.contains("passport.videosite.example/apis/profile/info.action")) {
            paramsConsumerId = PassportSession.getAccountService().isVip() ? "02022001010010000000" : "02022001010000000000";
        }
        boolean needSn = !isToggleListUrl(url);
        StringBuilder q = new StringBuilder();
        q.append("agenttype");
        q.append("=");
        q.append(StringUtils2.encode(PassportSession.getLoginApi().getAgentType()));
        q.append("&");
        q.append("lang");
        q.append("=");
        q.append(StringUtils2.encode(PassportSession.getLoginApi().getLang()));
        q.append("&");
        q.append("app_lm");
        q.append("=");
        q.append(StringUtils2.encode(PassportSession.getLoginApi().getAppLm()));
        q.append("&");
        q.append("qyid");
        q.append("=");
        q.append(StringUtils2.encode(StringUtils2.getQyId()));
        q.append("&");
        q.append("hfvc");
        q.append("=");
        q.append(StringUtils2.encode("95"));
        q.append("&");
        q.append("device_name");
        q.append("=");
        q.append(StringUtils2.encode(StringUtils2.getDeviceName(needSn)));
        q.append("&");
        q.append("device_type");
        q.append("=");
        q.append(StringUtils2.encode(StringUtils2.getDeviceType()));
        q.append("&");
        q.append("qyidv2");
        q.append("=");
        q.append(StringUtils2.encode(StringUtils2.getQyIdV2()));
        q.append("&");
        q.append("ptid");
        q.append("=");
        q.append(StringUtils2.encode(paramsConsumerId));
        q.append("&");
        q.append("s2");
        q.append("=");
        q.append(StringUtils2.encode(LoginFlow.getInstance().getS2()));
        q.append("&");
        q.append("s3");
        q.append("=");
        q.append(StringUtils2.encode(LoginFlow.getInstance().getS3()));
        q.append("&");
        q.append("s4");
        q.append("=");
        q.append(StringUtils2.encode(LoginFlow.getInstance().getS4()));
        q.append("&");
        q.append("dfp");
        q.append("=");
        q.append(StringUtils2.encode(QXFingerPrintBean.getDfp()));
        q.append("&");
        q.append("fromSDK");
        q.append("=");
        q.append(StringUtils2.encode(StringUtils2.getFromSdk()));
        q.append("&");
        q.append("ua");
        q.append("=");
        q.append(StringUtils2.encode(StringUtils2.getDeviceType()));
        q.append("&");
        q.append("sdk_version");
        q.append("=");
        q.append(StringUtils2.encode("13.8.0"));
        q.append("&");
        q.append("biqid");
        q.append("=");
        q.append(StringUtils2.encode(StringUtils2.getBiqid()));
        q.append("&");
        q.append("iqid");
        q.append("=");
        q.append(StringUtils2.encode(StringUtils2.getIqid()));
        q.append("&");
        q.append("hui_version");
        q.append("=");
        q.append(StringUtils2.encode(StringUtils2.getHuiVersion()));
        String qcEhpValue = StringUtils2.getEhp();
        if (!StringUtils2.isEmpty(qcEhpValue)) {
            q.append("&");
            q.append("ehp");
            q.append("=");
            q.append(StringUtils2.encode(qcEhpValue));
        }
        // QC005 comes last and only when logRequestID is set; signPostParams passes false and
        // appendParamsForGet passes true.
        if (logRequestID) {
            q.append("&");
            q.append("QC005");
            q.append("=");
            q.append(StringUtils2.encode(LoginManager.getInstance().getRequestId()));
        }
        return q.toString();
    }

    /**
     * Matches only the https form of the toggle-list path, because the scheme is part of the
     * searched text; an http url returns false, as do empty or null urls.
     */
    public static boolean isToggleListUrl(String url) {
        return !StringUtils2.isEmpty(url) && url.contains("https://passport.videosite.example/apis/toggle/list/PassSDK");
    }

    /**
     * temp must be non-null. For example, "a=1" becomes "a=1&agenttype=…", while "a=1&" is used as
     * is, so exactly one & separates the two parts; an empty temp becomes "&" plus the query.
     * Passing an empty url means neither the ptid swap nor the toggle-list rule applies, and QC005
     * is left out.
     */
    public static String signPostParams(String temp) {
        String queryString = buildQueryString("", false);
        if (!temp.endsWith("&")) {
            temp = temp + "&";
        }
        temp = temp.concat(queryString);
        return PhoneEncoder.signUrl(temp);
    }
}
