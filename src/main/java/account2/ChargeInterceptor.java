package account2;

import com.iqiyi.passportsdk.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The passport user as a flat map of strings, and back: UserCache keeps the current user in
 * UserSpStore's store this way, and LogoutCache keeps each signed-out user under the uid. The vip
 * lists are not kept; the next user info request brings them again.
 */
public class ChargeInterceptor {

    public static HashMap<String, String> toMap(UserInfo userInfo) {
        HashMap<String, String> map = new HashMap<>();
        put(map, "userStatus", userInfo.getUserStatus() == null ? null : userInfo.getUserStatus().name());
        put(map, "userAccount", userInfo.getUserAccount());
        put(map, "lastIcon", userInfo.getLastIcon());
        put(map, "areaCode", userInfo.getAreaCode());
        put(map, "userPhoneNum", userInfo.getUserPhoneNum());
        put(map, "userEmail", userInfo.getUserEmail());
        put(map, "auth", userInfo.getAuth());
        UserInfo.LoginResponse response = userInfo.getLoginResponse();
        if (response != null) {
            put(map, "uid", response.getUserId());
            put(map, "encUid", response.getEncUid());
            put(map, "uname", response.uname);
            put(map, "icon", response.icon);
            put(map, "phone", response.phone);
            put(map, "area_code", response.area_code);
            put(map, "email", response.email);
            put(map, "cookie_qencry", response.cookie_qencry);
            put(map, "token", response.token);
            put(map, "bind_type", response.bind_type);
            put(map, "self_intro", response.self_intro);
            put(map, "gender", response.gender);
            put(map, "birthday", response.birthday);
            put(map, "province", response.province);
            put(map, "city", response.city);
            put(map, "work", response.work);
            put(map, "edu", response.edu);
            put(map, "real_name", response.real_name);
            put(map, "jointime", String.valueOf(response.jointime));
            put(map, "accountType", response.accountType);
            put(map, "ptid", response.ptid);
            put(map, "agenttype", response.agenttype);
            put(map, "imgtype", String.valueOf(response.imgtype));
            put(map, "sportUid", response.sportUid);
            put(map, "activated", response.activated);
            put(map, "insecure_account", String.valueOf(response.insecure_account));
            put(map, "master_device", response.master_device);
            put(map, "pendantInfo", response.pendantInfo);
            put(map, "ugcLiveRecord", String.valueOf(response.ugcLiveRecord));
        }
        return map;
    }

    /** A user read back from toMap's map; null when there is none. */
    public static UserInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        String status = json.optString("userStatus", "");
        for (UserInfo.UserStatus value : UserInfo.UserStatus.values()) {
            if (value.name().equals(status)) {
                userInfo.setUserStatus(value);
            }
        }
        userInfo.setUserAccount(opt(json, "userAccount"));
        userInfo.setLastIcon(opt(json, "lastIcon"));
        userInfo.setAreaCode(opt(json, "areaCode"));
        userInfo.setUserPhoneNum(opt(json, "userPhoneNum"));
        userInfo.setUserEmail(opt(json, "userEmail"));
        userInfo.setAuth(opt(json, "auth"));
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId(opt(json, "uid"));
        response.setEncUid(opt(json, "encUid"));
        response.uname = opt(json, "uname");
        response.icon = opt(json, "icon");
        response.phone = opt(json, "phone");
        response.area_code = opt(json, "area_code");
        response.email = opt(json, "email");
        response.cookie_qencry = opt(json, "cookie_qencry");
        response.token = opt(json, "token");
        response.bind_type = opt(json, "bind_type");
        response.self_intro = opt(json, "self_intro");
        response.gender = opt(json, "gender");
        response.birthday = opt(json, "birthday");
        response.province = opt(json, "province");
        response.city = opt(json, "city");
        response.work = opt(json, "work");
        response.edu = opt(json, "edu");
        response.real_name = opt(json, "real_name");
        response.jointime = json.optLong("jointime", 0L);
        response.accountType = opt(json, "accountType");
        response.ptid = opt(json, "ptid");
        response.agenttype = opt(json, "agenttype");
        response.imgtype = json.optInt("imgtype", 0);
        response.sportUid = opt(json, "sportUid");
        response.activated = opt(json, "activated");
        response.insecure_account = json.optInt("insecure_account", 0);
        response.master_device = opt(json, "master_device");
        response.pendantInfo = opt(json, "pendantInfo");
        response.ugcLiveRecord = json.optInt("ugcLiveRecord", 0);
        userInfo.setLoginResponse(response);
        return userInfo;
    }

    /**
     * Saves the user as the current one. The flag is UserCache's: its two caches (the app's own,
     * and the one a host's store is moved into) share the one store.
     */
    public static void writeUserInfo(UserInfo userInfo, boolean enabled) {
        if (userInfo != null) {
            UserSpStore.saveUserInfoMap(toMap(userInfo));
        }
    }

    /** The saved current user; a new signed-out user when none is saved. */
    public static UserInfo readUserInfo(boolean enabled) {
        UserInfo userInfo = fromJson(UserSpStore.getCacheUserInfo());
        return userInfo != null ? userInfo : new UserInfo();
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    private static String opt(JSONObject json, String key) {
        return json.has(key) ? json.optString(key) : null;
    }
}
