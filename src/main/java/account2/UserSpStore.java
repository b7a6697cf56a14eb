/*
 * Keeps a JSON copy of the user info as one string under key_user_info in the PrefsHelper store. A
 * remote setting can switch reading off, but only when StringUtils2 says that flag is required for
 * this context; otherwise reading is always on. Writing has no such gate.
 */
package account2;

import android.content.Context;

import app.util7.AccountSettings;
import app.util7.ExceptionLogger;
import app.util7.LogUtil2;
import app.util7.StringUtils2;

import app2.PassportSession;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import storage.StorageUtils;

public class UserSpStore {

    public static JSONObject getCacheUserInfo() {

        JSONObject userInfoJson;

        // Returns null in three cases: reading is switched off, nothing is stored (the empty
        // default comes back), or the stored text is not valid JSON.
        if (!isReadUserInfoFromSp()) {
            LogUtil2.log("PBUserSpStore--->", "isReadUserInfoFromSp return false, so not read userinfo from sp");
            return null;
        }
        String userInfoStr = PrefsHelper.getStringFromStore("key_user_info", "");
        LogUtil2.log("PBUserSpStore--->", "getCacheUserInfo is : " + userInfoStr);
        if(!StringUtils2.isEmpty(userInfoStr)) {
            try {
                userInfoJson = new JSONObject(userInfoStr);
            } catch (JSONException e) {
                LogUtil2.log("PBUserSpStore--->", "getCacheUserInfo failed");
                ExceptionLogger.print(e);
                userInfoJson = null;
            }
        } else {
            userInfoJson = null;
        }
        return userInfoJson;
    }

    /**
     *
     * @return 是否从SP获取UserInfo
     */
    public static boolean isReadUserInfoFromSp() {
        // When the flag is not required, the answer is true and AccountSettings is not consulted.
        if (StringUtils2.isSpFlagRequired(PassportSession.getAppContext())) {
            return AccountSettings.isSpUserInfoEnabled();
        }
        return true;
    }

    public static void saveUserInfoMap(HashMap<String, String> userInfoMap) {
        // Only null is skipped; an empty map is still written, as the string {}.
        if(userInfoMap == null) {
            LogUtil2.log("PBUserSpStore--->", "userInfoJson is null or size is 0, so return");
            return;
        }

        // Each map entry becomes a string property of one JSON object, which getCacheUserInfo
        // later parses back.
        JSONObject jsonObject = new JSONObject(userInfoMap);
        String userInfoJson = String.valueOf(jsonObject);
        LogUtil2.log("PBUserSpStore--->", "saveUserInfo is : " + userInfoJson);
        PrefsHelper.putStringToStore("key_user_info", userInfoJson);

    }

    public static File getCacheFile(Context context, String fileName) {
        return StorageUtils.getFile(context, fileName);
    }
}
