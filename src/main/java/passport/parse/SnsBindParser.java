/*
 * Parses a social-account bind reply. On the success code A00000, it records the access token,
 * type, external id and name in the current user's bind map. It returns the reply code so callers
 * can branch on it.
 */
package passport.parse;

import com.iqiyi.passportsdk.model.SNSBindInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import passport.http.VipInfoParser;
import app2.PassportSession;

public class SnsBindParser extends VipInfoParser<String> {
    @Override
    public String parse(JSONObject json) {
        return null;
    }

    public String parseBindResult(int mType, String data) {
        // A null input returns null. A string that fails as JSON returns the empty string, because
        // code starts as "" and the exception is only printed.
        if (data == null) {
            return null;
        }
        String code = "";
        try {
            JSONObject json = new JSONObject(data);
            code = getJsonString(json, "code");
            if ("A00000".equals(code)) {
                SNSBindInfo bindInfo = new SNSBindInfo();
                JSONObject jsonObject = getJsonObject(json, "data");
                String atoken = getJsonString(jsonObject, "access_token");
                bindInfo.setAtoken(atoken);
                bindInfo.setSnstype(mType);
                String ouid = getJsonString(jsonObject, "ouid");
                bindInfo.setOuid(ouid);
                bindInfo.setUname(getJsonString(jsonObject, "ouname"));
                if (PassportSession.getCurrentUser().mBindMap == null) {
                    PassportSession.getCurrentUser().mBindMap = new HashMap<>();
                }
                // Keying by mType + "" means a later bind of the same type replaces the earlier
                // entry; for type 2 the key is "2".
                PassportSession.getCurrentUser().mBindMap.put(mType + "", bindInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }


}
