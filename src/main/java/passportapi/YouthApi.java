package passportapi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.api.DataCallback;
import app.net2.AppConfig;
import app2.VipUtil;
import passport.info.UserInfoRequests;

/**
 * The youth mode's appeal requests (youth.YouthIdentityInfoPage, youth.YouthAppealPage): the
 * real name and id number of an appeal, the phone and photo that back it, and the id number's
 * tail that closes it. The server answers {code, msg, data}, "A00000" meaning done; a callback
 * gets onSuccess, onFailed(code, msg) for any other code, and onData(null) when no answer came.
 */
public class YouthApi {

    /** The youth appeal calls lie on the app's server (the melmetor.server setting). */
    private static String base() {
        return AppConfig.server() + "/apis/youth/";
    }

    /** Starts an appeal with the user's real name and id number (data: process_id, real_name). */
    public static void submitIdentityInfo(String processId, String realName, String idNo,
            DataCallback<JSONObject> callback) {
        Map<String, String> params = params(processId);
        params.put("real_name", realName == null ? "" : realName);
        params.put("id_no", idNo == null ? "" : idNo);
        UserInfoRequests.send(base() + "appeal_identity.action", params, callback, answer -> {
            JSONObject data = answer.optJSONObject("data");
            return data == null ? new JSONObject() : data;
        });
    }

    /** Sends the appeal's phone and uploaded photo; success hands on the server's message. */
    public static void submitPhoneAppeal(String processId, String phone, String areaCode, String picUrl,
            DataCallback<String> callback) {
        Map<String, String> params = params(processId);
        params.put("phone", phone == null ? "" : phone);
        params.put("area_code", areaCode == null ? "" : areaCode);
        params.put("pic_url", picUrl == null ? "" : picUrl);
        UserInfoRequests.send(base() + "appeal_phone.action", params, callback, answer -> answer.optString("msg"));
    }

    /** Checks the tail of the id number; success hands on the token of the youth mode settings. */
    public static void verifyTailIdentity(String processId, String idNoSuffix, DataCallback<String> callback) {
        Map<String, String> params = params(processId);
        params.put("id_no_suffix", idNoSuffix == null ? "" : idNoSuffix);
        UserInfoRequests.send(base() + "appeal_verify.action", params, callback, answer -> {
            JSONObject data = answer.optJSONObject("data");
            return data == null ? answer.optString("data") : data.optString("token");
        });
    }

    private static Map<String, String> params(String processId) {
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", VipUtil.getAuthcookie());
        params.put("process_id", processId == null ? "" : processId);
        return params;
    }
}
