/*
 * Builds the parameter map for a fingerprint request and defines the generic result callback used
 * across the fingerprint flow. buildRequestParams gathers the previously stored fingerprint, the
 * device id, the cached environment info and the cloud config token. It concatenates them with a
 * fixed app version into a string signed by Protect.getQdsf, and returns those values together
 * with the signature in a HashMap.
 */
package fingerprint2;

import android.content.Context;

import com.velreren.Protect;
import com.velreren.security.fingerprint.FingerPrintManager;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.util.HashMap;
import java.util.Map;

import effect.error.EffectException;
import fingerprint.FingerprintLoader;
import app.deviceid.DeviceIdFacade;
import app.filter2.DfpUrlHelper;

public class FingerPrintRequest {

    /**
     * Cached for the process: it is fetched from FingerPrintManager only while null or empty, so
     * later calls reuse the first non-empty value.
     */
    public static String envInfo;

    public static Map<String, Object> buildRequestParams(Context context, boolean isForce, boolean isSecond) {
        String oldDfp = "";
        if (context != null) {
            // The previous fingerprint comes from preferences first, then from the file, then
            // falls back to an empty string; a load exception also yields empty.
            FingerprintLoader loadUtils = new FingerprintLoader(context);
            try {
                oldDfp = loadUtils.loadFromPrefs(false);
                if (oldDfp == null) {
                    oldDfp = loadUtils.loadFromFile(false);
                }
                if (oldDfp == null) {
                    oldDfp = "";
                }
            } catch (EffectException e) {
                oldDfp = "";
            }
        }
        if (envInfo == null || envInfo.isEmpty()) {
            envInfo = FingerPrintManager.getInstance().getEnvInfo(context, isForce);
        }
        // The token is empty until CloudConfigManager has cached a config, so requests made before
        // that are signed without it.
        CloudConfig cloudConfig = CloudConfigManager.cachedConfig;
        String token = "";
        if (cloudConfig != null) {
            token = cloudConfig.token;
        }
        String deviceId = DeviceIdFacade.getDeviceId(context);
        // For these two server modes the device id is left out of both the signed string and the
        // params.
        if (DfpUrlHelper.isShumeiServer() || DfpUrlHelper.isInternationalServer()) {
            deviceId = "";
        }
        String appVersion = "ANDROID6.02";
        // The order deviceId, oldDfp, token, envInfo, appVersion is the exact input signed, so
        // changing it changes qdsf.
        String s = "" + deviceId + oldDfp + token + envInfo + appVersion;
        String qdsf = "";
        try {
            // Any error while signing is logged and leaves qdsf as an empty string instead of
            // aborting the request.
            qdsf = Protect.getQdsf(context, 20L, s);
        } catch (Throwable e) {
            FpDebugLog.log(e.getMessage());
        }
        FpDebugLog.log("FingerPrintHttpManager---->", "" + qdsf);
        FpDebugLog.log("FingerPrintHttpManager---->", "buildHttpRequest:oldDfp " + oldDfp);

        Map<String, Object> params = new HashMap<>();
        params.put("", oldDfp);
        params.put("", deviceId);
        params.put("", envInfo);
        params.put("", "6.0");
        params.put("plat", "ANDROID");
        params.put("", qdsf);
        params.put("", token);
        params.put("", String.valueOf(2));
        return params;
    }

    public interface RequestCallback<T> {
        void onSuccess(T data);

        void onError(String errorCode);
    }
}
