/*
 * Reads a secure-verification response into an AuthInfo2. The code is always copied. On A00000,
 * the level, secure_page, auth_type and token come from the nested data object; otherwise only the
 * server's msg is kept.
 */
package passport.parser;

import com.iqiyi.passportsdk.utils.JsonParamUtils;

import org.json.JSONObject;

import app.login4.AuthInfo2;
import passport.http.VipInfoParser;

public class SecureVerifyParser extends VipInfoParser<AuthInfo2> {

    @Override
    public AuthInfo2 parse(JSONObject jSONObject) {
        AuthInfo2 authInfo2 = new AuthInfo2();
        authInfo2.setCode(getJsonString(jSONObject, "code"));
        if ("A00000".equals(authInfo2.getCode())) {
            JSONObject insideData = getJsonObject(jSONObject, "data");
            authInfo2.setLevel(JsonParamUtils.getInt(insideData, "level"));
            authInfo2.setSecurePage(JsonParamUtils.getInt(insideData, "secure_page"));
            authInfo2.setAuthType(JsonParamUtils.getInt(insideData, "auth_type"));
            authInfo2.setToken(getJsonString(insideData, "token"));
        } else {
            authInfo2.setMsg(getJsonString(jSONObject, "msg"));
        }
        return authInfo2;
    }
}
