/*
 * Turns a bind-info response into a UserBindInfo. A null JSON gives null; otherwise code and msg
 * are always copied. The four guide texts from data.guid are filled only when the code is A00000
 * and both data and guid are present, so they stay unset on failure.
 */
package passport.parser;

import com.iqiyi.passportsdk.model.UserBindInfo;

import org.json.JSONObject;

import passport.http.VipInfoParser;

public class UserBindInfoParser extends VipInfoParser<UserBindInfo> {

    @Override
    public UserBindInfo parse(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        UserBindInfo userBindInfo = new UserBindInfo();
        JSONObject insideData = getJsonObject(jSONObject, "data");
        String code = getJsonString(jSONObject, "code");
        String msg = getJsonString(jSONObject, "msg");
        userBindInfo.code = code;
        userBindInfo.msg = msg;
        if ("A00000".equals(code) && insideData != null) {
            JSONObject guidObject = getJsonObject(insideData, "guid");
            if (guidObject != null) {
                userBindInfo.privilegeContent = getJsonString(guidObject, "privilege_content");
                userBindInfo.chooseContent = getJsonString(guidObject, "choose_content");
                userBindInfo.acceptNotice = getJsonString(guidObject, "accept_notice");
                userBindInfo.bindType = getJsonString(guidObject, "bind_type");
            }
        }
        return userBindInfo;
    }
}
