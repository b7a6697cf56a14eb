/*
 * Computes a popup position from an anchor view and appends common query parameters to web URLs,
 * choosing the parameter set per URL. The mode comes from a WebViewConfig JSON array of
 * [substring, mode] pairs: the first pair whose substring occurs in the lowercased URL wins, and
 * no match means mode 2. Mode 1 returns the URL unchanged, and mode 0 adds an encrypted device id
 * and a location to the basic set.
 */
package app.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;

import com.velreren.baselib.utils.StringCodec;

import app.config.WebViewConfig;
import app.crypto.AesUtils;
import app.device.DeviceUtil2;
import app.log.Logger2;
import network.NetworkUtils;

public class CommonWebViewUtils {

    /**
     * Returns the anchor's screen x minus its width and its screen y minus the popup's height; an
     * anchor at (300, 800) with width 100 and a popup 200 high gives (200, 600).
     */
    public static int[] calculateOffset(View anchor, View popupView) {
        int[] offsetPos = new int[2];
        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        int anchorWidth = anchor.getWidth();

        // UNSPECIFIED lets the popup report its natural height even though it is not laid out yet.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int popupHeight = popupView.getMeasuredHeight();

        offsetPos[0] = anchorLoc[0] - anchorWidth;
        offsetPos[1] = anchorLoc[1] - popupHeight;
        return offsetPos;
    }

    public static int getParamsMode(String url, Context context) {
        Set<Map.Entry<String, Integer>> entries = getAutoUrlParamsModeMap(context).entrySet();
        for (Map.Entry<String, Integer> entry : entries) {
            // Keys are not lowercased, so a key with uppercase letters never matches; the
            // LinkedHashMap keeps config order, which makes the earliest matching pair win.
            if (url.toLowerCase().contains(entry.getKey())) {
                return entry.getValue();
            }
        }
        return 2;
    }

    public static Map<String, Integer> getAutoUrlParamsModeMap(Context context) {
        String val = WebViewConfig.getAutoUrlParamsModeConfig();
        // An empty config yields an empty map, so every URL then gets mode 2.
        if (StringCodec.isEmpty(val)) {
            return Collections.emptyMap();
        }
        Map<String, Integer> rlt = new LinkedHashMap<>();
        try {
            JSONArray jsonArray = new JSONArray(val);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray _tmpJsonArray = jsonArray.getJSONArray(i);
                rlt.put(_tmpJsonArray.getString(0), _tmpJsonArray.getInt(1));
            }
        } catch (JSONException e) {
            Logger2.error("CommonWebViewUtils", "getAutoUrlParamsModeMap parse error", e);
        }
        return rlt;
    }

    /**
     * 拼接qyid,platform,deviceId,net,ov,location
     */
    public static String appendCommonParams(Context context, String url) {
        int mode = getParamsMode(url, context);
        if (mode == 1) {
            return url;
        } else {
            // Any mode other than 0 and 1, including the default 2, adds only the basic
            // parameters.
            boolean needDeviceParams = mode == 0;
            String networkType = NetworkUtils.getNetworkType(context);
            String ov = DeviceUtil2.getAndroidRelease();
            StringBuffer commonParams = new StringBuffer();

            // common params
            commonParams.append("qyid=").append(QyContext.getQiyiId(context));
            commonParams.append("&network=").append(networkType);
            commonParams.append("&ov=").append(ov);
            if (needDeviceParams) {
                String deviceid = QyContext.getIMEI(context);
                // Only a non-empty device id is encrypted; an empty one is appended as it is.
                if (!TextUtils.isEmpty(deviceid)) deviceid = AesUtils.encrypt(deviceid);
                String locationStr = "0.000000,0.000000";
                // The stored GPS string replaces the zero default when present and is URL-encoded,
                // but OEM builds always send the zero location.
                locationStr = SharedPreferencesFactory.get(context, "PHONE_TICKETS_GPS_INFO", locationStr);
                try {
                    locationStr = URLEncoder.encode(locationStr, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                locationStr = AppConstants.isOEM() ? "0.000000,0.000000" : locationStr;
                commonParams.append("&deviceId=").append(deviceid);
                commonParams.append("&location=").append(locationStr);
            }
            // src and platform are added only if the URL does not already carry them, so values
            // already in the URL are kept.
            if (Uri.parse(url).getQueryParameter("src") == null) { //not have src
                commonParams.append("&src=").append("android");
            }
            if (Uri.parse(url).getQueryParameter("platform") == null) { //not have platform
                commonParams.append("&platform=").append("GPhone");
            }

            String urlappend = commonParams.toString();
            //判断是否包含hash
            String hash = "";
            // The fragment is cut off and put back after the new parameters, so "path?x=1#top"
            // becomes "path?x=1&qyid=…&platform=GPhone#top".
            int hashIndex = url.indexOf("#");
            if (hashIndex > -1) {
                hash = url.substring(hashIndex);
                url = url.substring(0, hashIndex);

                urlappend = urlappend + hash;
            }
            if (url.contains("?")) {
                // A URL ending in '?' or '&' takes the parameters directly, any other query gets
                // '&', and "path" with no query becomes "path?qyid=…".
                if (url.endsWith("?") || url.endsWith("&")) {
                    url = url + urlappend;
                } else {
                    url = url + "&" + urlappend;
                }
            } else {
                url = url + "?" + urlappend;
            }
            return url;
        }
    }
}
