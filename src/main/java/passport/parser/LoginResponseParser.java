/*
 * Builds a UserInfo.LoginResponse from a login response JSON and stores side results in shared
 * state. It starts from the current logged-in user's response when one exists, so fields the
 * server omits keep their earlier values. It then branches on the code: P02040 hands the data to
 * LoginDataUtils with the session id and key, and P00223 stores an AuthInfo2 in PassportSession.
 * Other codes except A00000 return only the common fields. A00000 fills the user profile, writes
 * edit and audit flags to AccountSettings and parses the vip list. The mode chosen at construction
 * decides where the user data sits and whether TelvaZoManager sees the result.
 */
package passport.parser;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LoginDataUtils;
import com.velreren.baselib.utils.StringCodec;

import org.json.JSONArray;
import org.json.JSONObject;

import activity.PassportSession;
import app.login4.AuthInfo2;
import app.util7.AccountSettings;
import app.util7.LogUtil2;
import passport.http.VipInfoParser;
import telvazo.TelvaZoManager;

public class LoginResponseParser extends VipInfoParser<UserInfo.LoginResponse> {
    /**
     * mode 为 0 时处理二次验证结果，为 1 时用户数据位于 login_userinfo 中
     */
    public int mode;
    /**
     * Read only for code P02040, where it is passed to LoginDataUtils.handleData with sessionKey;
     * it stays null when the one-argument constructor is used.
     */
    public String sessionId;
    public String sessionKey;

    public LoginResponseParser(int mode) {
        this.mode = mode;
    }

    public LoginResponseParser(int mode, String sessionId, String sessionKey) {
        this.mode = mode;
        this.sessionId = sessionId;
        this.sessionKey = sessionKey;
    }

    @Override
    public UserInfo.LoginResponse parse(JSONObject jsonObject) {
        LogUtil2.log("AbsParser-->", String.valueOf(jsonObject));
        UserInfo.LoginResponse loginResponse;
        // Reusing the logged-in user's copy means a partial response overwrites only the fields it
        // sets; a fresh object is used before any login.
        if (app2.PassportSession.isLoggedIn()) {
            loginResponse = app2.PassportSession.copyCurrentUser().getLoginResponse();
        } else {
            loginResponse = new UserInfo.LoginResponse();
        }

        String code = getJsonString(jsonObject, "code");
        JSONObject dataObject = getJsonObject(jsonObject, "data");
        loginResponse.msg = getJsonStringWithDefault(jsonObject, "msg", "");
        loginResponse.code = code;

        loginResponse.isDegrade = JsonParamUtils.getBoolean(dataObject, "degrade", false);
        // The four vip holders are made non-null here, so parseVipList can fill them and readers
        // can use them even when the response carries no vip_list.
        if (loginResponse.vip == null) {
            loginResponse.vip = new UserInfo.Vip();
        }
        if (loginResponse.tennisVip == null) {
            loginResponse.tennisVip = new UserInfo.TennisVip();
        }
        if (loginResponse.funVip == null) {
            loginResponse.funVip = new UserInfo.FunVip();
        }
        if (loginResponse.sportVip == null) {
            loginResponse.sportVip = new UserInfo.SportVip();
        }

        // Mode 0 forwards the code and data to TelvaZoManager before the data null check, so it is
        // notified even when data is absent.
        if (mode == 0) {
            TelvaZoManager.INSTANCE.handleResult(code, dataObject);
        }
        // Without data, only code, msg, degrade and the vip holders are set; the reused user
        // fields stay as they were.
        if (dataObject == null) {
            return loginResponse;
        }
        loginResponse.token = getJsonStringWithDefault(dataObject, "token", "");
        loginResponse.newdevice_phone = getJsonStringWithDefault(dataObject, "phone", "");

        loginResponse.newdevice_area_code = getJsonStringWithDefault(dataObject, "area_code", "");
        loginResponse.newDeviceBindPhone = JsonParamUtils.getBoolean(dataObject, "guide_to_bind_phone", false);
        loginResponse.need_up_msg = JsonParamUtils.getBoolean(dataObject, "need_up_msg", false);
        loginResponse.recommend_qrcode = JsonParamUtils.getBoolean(dataObject, "recommend_qrcode", false);
        loginResponse.master_device = getJsonStringWithDefault(dataObject, "master_device", "");
        loginResponse.isNeedCode = JsonParamUtils.getIntOrDefault(dataObject, "needcode", 0);
        loginResponse.imgtype = JsonParamUtils.getInt(dataObject, "imgtype");
        loginResponse.setEncUid(getJsonStringWithDefault(dataObject, "encrypt_id", ""));
        // P02040 and P00223 return right after their side effects; the profile fields below are
        // parsed only for A00000.
        if ("P02040".equals(code)) {
            LoginDataUtils.handleData(dataObject, sessionId, sessionKey);

            return loginResponse;
        } else if ("P00223".equals(code)) {
            // P00223 carries the verification level, token and auth type in a nested data object;
            // when that object is missing, nothing is stored.
            JSONObject secureObject = JsonParamUtils.getJsonObject(dataObject, "data");
            if (secureObject != null) {
                AuthInfo2 authInfo = new AuthInfo2();
                authInfo.setLevel(secureObject.optInt("level"));
                authInfo.setToken(secureObject.optString("token"));
                authInfo.setAuthType(secureObject.optInt("auth_type"));
                PassportSession.getInstance().setAuthInfo(authInfo);
            }
            return loginResponse;
        } else if (!"A00000".equals(code)) {
            return loginResponse;
        } else {

            // In mode 1 the profile sits under login_userinfo, and a missing object returns null
            // instead of a response, so callers of this mode must expect null.
            if (mode == 1) {
                dataObject = getJsonObject(dataObject, "login_userinfo");
                if (dataObject == null) {
                    return null;
                }
            }

            JSONObject userObject = getJsonObject(dataObject, "userinfo");
            JSONObject guidObject = getJsonObject(dataObject, "guid");
            JSONObject updateItemObject = getJsonObject(dataObject, "update_items");
            JSONArray vipArray = JsonParamUtils.getJsonArray(dataObject, "vip_list");
            JSONObject reginfoObject = getJsonObject(dataObject, "reginfo");
            JSONObject iconObject = getJsonObject(dataObject, "icon_pendant");
            JSONObject sportsInfoObject = getJsonObject(dataObject, "sportsinfo");
            if (sportsInfoObject != null) {
                loginResponse.sportUid = getJsonString(sportsInfoObject, "xuid");
            }
            if (guidObject != null) {
                loginResponse.privilege_content = getJsonString(guidObject, "privilege_content");
                loginResponse.choose_content = getJsonString(guidObject, "choose_content");
                loginResponse.accept_notice = getJsonString(guidObject, "accept_notice");
                loginResponse.bind_type = getJsonString(guidObject, "bind_type");
            }
            loginResponse.insecure_account = JsonParamUtils.getInt(dataObject, "insecure_account");
            loginResponse.cookie_qencry = getJsonString(dataObject, "authcookie");

            // The uid read here also keys every AccountSettings edit state saved below.
            String uid = getJsonString(userObject, "uid");
            loginResponse.setUserId(uid);
            loginResponse.uname = getJsonString(userObject, "nickname");
            loginResponse.phone = getJsonString(userObject, "phone");
            loginResponse.area_code = getJsonString(userObject, "area_code");
            loginResponse.email = getJsonString(userObject, "email");
            loginResponse.icon = getJsonString(userObject, "icon");
            String account_type = getJsonString(userObject, "account_type");
            String accountType = getJsonString(userObject, "accountType");
            // Either key name may carry the account type, and account_type wins when it is
            // non-empty; for example, account_type "" and accountType "x" give "x".
            loginResponse.accountType = chooseNonEmpty(account_type, accountType);
            loginResponse.email = getJsonString(userObject, "email");
            loginResponse.edu = getJsonString(userObject, "edu");
            loginResponse.birthday = getJsonString(userObject, "birthday");
            loginResponse.self_intro = getJsonString(userObject, "self_intro");
            loginResponse.gender = getJsonString(userObject, "gender");
            loginResponse.province = getJsonString(userObject, "province");
            loginResponse.city = getJsonString(userObject, "city");
            loginResponse.real_name = getJsonString(userObject, "real_name");
            loginResponse.work = getJsonString(userObject, "work");
            loginResponse.activated = getJsonString(userObject, "activated");
            loginResponse.jointime = JsonParamUtils.getLong(userObject, "jointime");
            if (reginfoObject != null) {
                loginResponse.ptid = getJsonString(reginfoObject, "ptid");
                loginResponse.agenttype = getJsonString(reginfoObject, "agenttype");
            }
            // The pendant object is stored as its JSON text, or as an empty string when absent, so
            // pendantInfo is never null.
            if (iconObject == null) {
                loginResponse.pendantInfo = "";
            } else {
                loginResponse.pendantInfo = String.valueOf(iconObject);
            }

            // Each flag from the server is saved inverted, so true in update_items stores false
            // for that field. NICK, GENDER, ICON, SELF_INTRO and BIRTHDAY default to false, so a
            // missing key stores true. CITY and PROVINCE default to true, so a missing key stores
            // false.
            if (updateItemObject != null) {
                boolean nick = updateItemObject.optBoolean("NICK");
                boolean gender = updateItemObject.optBoolean("GENDER");
                boolean icon = updateItemObject.optBoolean("ICON");
                boolean selfIntro = updateItemObject.optBoolean("SELF_INTRO");
                boolean birthday = updateItemObject.optBoolean("BIRTHDAY");
                //两个地区字段，默认值为 true
                boolean regionCity = updateItemObject.optBoolean("CITY", true);
                boolean regionProvince = updateItemObject.optBoolean("PROVINCE", true);

                AccountSettings.saveNickState(!nick, uid);
                AccountSettings.saveIconState(!icon, uid);
                AccountSettings.saveGenderState(!gender, uid);
                AccountSettings.saveBirthdayState(!birthday, uid);
                AccountSettings.saveSelfIntroState(!selfIntro, uid);
                //保存两个地址状态
                AccountSettings.saveCityState(!regionCity, uid);
                AccountSettings.saveProvinceState(!regionProvince, uid);
            }

            JSONArray auditingArray = JsonParamUtils.getJsonArray(dataObject, "auditing");

            // Both audit flags are cleared first, so a login without an auditing list leaves no
            // flag set from an earlier login; unknown entries in the list are ignored.
            AccountSettings.setIconAuditing(false);
            AccountSettings.setNicknameAuditing(false);
            if (auditingArray != null) {
                int len = auditingArray.length();
                for (int i = 0; i < len; i++) {
                    String s = auditingArray.optString(i);
                    if ("ICON".equals(s)) {
                        AccountSettings.setIconAuditing(true);
                    } else if ("NICKNAME".equals(s)) {
                        AccountSettings.setNicknameAuditing(true);
                    }
                }
            }
            // Vip parsing runs last, into the holders made non-null above.
            parseVipList(vipArray, loginResponse);
            return loginResponse;
        }
    }

    /**
     * Returns the first string if it is not empty, otherwise the second one.
     */
    public final String chooseNonEmpty(String first, String second) {
        // Emptiness is decided by StringCodec.isEmpty, so an empty first value returns the second
        // one even when that is also empty or null.
        if (!StringCodec.isEmpty(first)) {
            return first;
        }
        return second;
    }
}
