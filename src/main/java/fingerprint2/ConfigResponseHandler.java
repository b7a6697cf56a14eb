/*
 * Turns the cloud config HTTP response into a CloudConfig for a RequestCallback. The body is
 * parsed with Gson, the regular or international dfp section is stored in
 * CloudConfigManager.dfpConfig, and its sign IP string is expanded into a list. The embedded
 * Android config is then Base64-decoded, AES-decrypted, trimmed, kept in
 * CloudConfigManager.configBytes and read as JSON into a token and a map of key entries. HTTP
 * failures pass the status text straight to onError.
 */
package fingerprint2;

import android.util.Base64;

import com.google.gson.Gson;
import com.velreren.security.fingerprint.network.CloudConfigBean;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.filter2.DfpUrlHelper;
import fingerprint3.AesCipher;
import fingerprint3.IpListUtils;

public final class ConfigResponseHandler implements ConfigCallback {

    public final FingerPrintRequest.RequestCallback callback;

    public ConfigResponseHandler(FingerPrintRequest.RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int code, String status) {
        callback.onError(status);
    }

    @Override
    public void onResponse(String res) {
        String decode;
        byte[] bytes;
        byte[] data;

        Gson gson = new Gson();
        CloudConfigBean result = gson.fromJson(res, CloudConfigBean.class);
        // The international section replaces the regular one, so only one of them is ever kept in
        // dfpConfig.
        CloudConfigManager.dfpConfig = result.getContent().getDfp_config();
        if (DfpUrlHelper.isInternationalServer()) {
            CloudConfigManager.dfpConfig = result.getContent().getI18_dfp_config();
        }
        if (CloudConfigManager.dfpConfig != null && CloudConfigManager.dfpConfig.getSign_ips() != null) {
            // The parsed list is what IpRetryCallback later picks backup hosts from.
            CloudConfigManager.dfpConfig.setIpsList(IpListUtils.parseIpList(CloudConfigManager.dfpConfig.getSign_ips()));
        }
        if (CloudConfigManager.dfpConfig == null) {
            // When the response has no dfp section, this returns without calling the callback, so
            // neither onSuccess nor onError fires.
            return;
        }
        decode = CloudConfigManager.dfpConfig.getRealCloudConfigAndroid();
        if (decode == null || decode.isEmpty()) {
            callback.onError("REQUEST_CLOUD_ANDROID_CONFIG_NULL");
            return;
        }
        // NO_WRAP decoding expects the payload without line breaks.
        bytes = Base64.decode(decode.getBytes(), Base64.NO_WRAP);
        data = AesCipher.decrypt(bytes);
        // Trimming removes any whitespace or padding left at the ends of the decrypted text before
        // it is stored and parsed.
        String configJsonString = new String(data).trim();
        CloudConfigManager.configBytes = configJsonString.getBytes();

        JSONObject configJson = null;
        try {
            configJson = new JSONObject(configJsonString);
        } catch (JSONException e) {
            FpDebugLog.log(e.getMessage());
        }
        String token = configJson.optString("");
        JSONObject keysJson = configJson.optJSONObject("keys");
        // A config without a "keys" object still counts as success, with a null key map.
        if (keysJson == null) {
            callback.onSuccess(new CloudConfig(token, null));
        } else {
            Iterator<String> iterator = keysJson.keys();
            HashMap<String, CloudConfig.KeyInfo> map = new HashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject infoJson = keysJson.optJSONObject(key);
                // Entries whose value is not a JSON object are skipped instead of failing the
                // whole map.
                if (infoJson == null) {
                    continue;
                }
                int version = infoJson.optInt("");
                String packageName = infoJson.optString("pkg");
                String secret = infoJson.optString("");
                CloudConfig.KeyInfo info = new CloudConfig.KeyInfo(secret,
                        packageName, version);
                map.put(key, info);
            }
            callback.onSuccess(new CloudConfig(token, map));
        }
    }

}
