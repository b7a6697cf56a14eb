package app.common;

import android.net.Uri;

import java.util.Map;

import app.info.DeviceInfo2;
import app.notify.AppHelper;

/**
 * Appends the app's common request params (DeviceInfo2.getCommonParams: app key and version, sdk
 * and os version, user agent, qyid) to a url's query.
 */
public final class UrlHelper {

    private UrlHelper() {
    }

    public static StringBuffer appendCommonParams(StringBuffer url) {
        Map<String, String> params = DeviceInfo2.getCommonParams(AppHelper.appContext);
        for (Map.Entry<String, String> param : params.entrySet()) {
            int last = url.length() - 1;
            if (url.indexOf("?") < 0) {
                url.append('?');
            } else if (last >= 0 && url.charAt(last) != '?' && url.charAt(last) != '&') {
                url.append('&');
            }
            String value = param.getValue() == null ? "" : param.getValue();
            // dev_ua comes encoded already.
            url.append(param.getKey()).append('=').append("dev_ua".equals(param.getKey()) ? value : Uri.encode(value));
        }
        return url;
    }
}
