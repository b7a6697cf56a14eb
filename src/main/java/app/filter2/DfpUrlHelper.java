/*
 * Builds the signing endpoint from a static server selection shared across the app: the SHUMEI
 * node gets the sign_mix path and every other node gets the plain sign path.
 */
package app.filter2;

import com.velreren.security.fingerprint.constants.DfpServerUrlEnum;

public class DfpUrlHelper {
    // 当前使用的服务节点
    public static DfpServerUrlEnum serverUrl = DfpServerUrlEnum.DEFAULT;

    public static String buildSignUrl(String baseUrl) {
        // baseUrl must be a bare host with no scheme or trailing slash, because the https prefix
        // and the path are joined directly around it.
        return isShumeiServer() ? "https://" + baseUrl + "/security/dfp/sign_mix" : "https://" + baseUrl + "/security/dfp/sign";
    }

    public static boolean isInternationalServer() {
        return serverUrl.equals(DfpServerUrlEnum.INTERNATIONAL);
    }

    public static boolean isShumeiServer() {
        return serverUrl.equals(DfpServerUrlEnum.SHUMEI);
    }
}
