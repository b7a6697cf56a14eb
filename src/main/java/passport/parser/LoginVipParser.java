/*
 * Parses a vip-list response into a fresh UserInfo.LoginResponse that holds only the code, the
 * message and the vip data. All four vip holders are created first, then parseVipList reads the
 * top-level data array into them. The message comes from the message key, not msg as in the other
 * parsers, and no earlier user state is reused.
 */
package passport.parser;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonParamUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import passport.http.VipInfoParser;

public class LoginVipParser extends VipInfoParser<UserInfo.LoginResponse> {
    @Override
    public UserInfo.LoginResponse parse(JSONObject jsonObject) {
        UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
        UserInfo.Vip vip = new UserInfo.Vip();
        UserInfo.TennisVip tennisVip = new UserInfo.TennisVip();
        UserInfo.FunVip funVip = new UserInfo.FunVip();
        UserInfo.SportVip sportVip = new UserInfo.SportVip();
        loginResponse.vip = vip;
        loginResponse.tennisVip = tennisVip;
        loginResponse.funVip = funVip;
        loginResponse.sportVip = sportVip;

        String code = getJsonString(jsonObject, "code");
        String msg = getJsonString(jsonObject, "message");
        JSONArray vipArray = JsonParamUtils.getJsonArray(jsonObject, "data");
        loginResponse.code = code;
        loginResponse.msg = msg;
        parseVipList(vipArray, loginResponse);
        return loginResponse;
    }
}
