/*
 * Static helpers for the signed-in passport account. They count unfilled profile items from
 * AccountSettings and read the pendant JSON nested in the current user's login response. They also
 * start a WeChat subscribe-message request from a JSON parameter string and forward async requests
 * to the module registered as "passport_extra". The pendant methods form a chain: getPendantUrl
 * parses through getPendantInfoJson, which reads the raw string from getPendantInfo. The WeChat
 * launch also updates LoginManager's QR-scan and email-login flags after sending.
 */
package app.passport2;

import android.content.Context;

import com.iqiyi.passportsdk.model.UserInfo;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

import app.util7.AccountSettings;
import app.util7.ActionReporter;
import app.util7.ExceptionLogger;
import app.util7.LogUtil2;
import app.util7.StringUtils2;
import app2.PassportSession;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;
import login.LoginManager;
import passport.api2.PassportAsyncApi;

public class PassportExtraHelper {

    /**
     * Counts missing profile items, from 0 to 6: nickname, avatar, gender, birthday-or-age, region
     * and signature. For example, if only the avatar and signature are missing, the result is 2.
     * If the birthday is missing but the age is set, nothing is added for that item.
     */
    public static int countUnmetConditions() {
        int i = !AccountSettings.hasNickname() ? 1 : 0;
        if (!AccountSettings.hasAvatar()) {
            i++;
        }
        if (!AccountSettings.hasGender()) {
            i++;
        }
        // Either of these two settles the same item.
        if (!AccountSettings.hasBirthday() && !AccountSettings.hasAge()) {
            i++;
        }
        if (!AccountSettings.hasRegion()) {
            i++;
        }
        if (!AccountSettings.hasSignature()) {
            i++;
        }
        return i;
    }

    /**
     * Parses in two steps: the login response's pendantInfo string becomes a JSON object, and its
     * "pendant" field, itself a JSON string, is parsed again. Returns null when the info string is
     * empty or either parse throws JSONException, which is logged rather than rethrown.
     */
    public static JSONObject getPendantInfoJson() {
        String pendantInfo = getPendantInfo();
        if (!StringUtils2.isEmpty(pendantInfo)) {
            try {
                JSONObject infoJson = new JSONObject(pendantInfo);
                String pendant = JsonParamUtils.getString(infoJson, "pendant");
                return new JSONObject(pendant);

            } catch (JSONException e) {
                ExceptionLogger.log(e);

            }

        }
        return null;

    }

    public static String getPendantUrl() {
        // When no pendant object can be built, null is handed to JsonParamUtils.getString, so the
        // result in that case depends on that utility.
        JSONObject pendantInfoJson = getPendantInfoJson();
        return JsonParamUtils.getString(pendantInfoJson, "pendantUrl");
    }

    /**
     * Returns an empty string rather than null when no user is signed in or the user has no login
     * response, so getPendantInfoJson's isEmpty check stops early.
     */
    public static String getPendantInfo() {
        UserInfo currentUser = PassportSession.getCurrentUser();
        if (currentUser == null || currentUser.getLoginResponse() == null) {
            return "";
        }
        return currentUser.getLoginResponse().pendantInfo;
    }

    /**
     * Returns false in three cases: the params are empty, they are not valid JSON, or WeChat is
     * not installed. Otherwise it returns the result of IWXAPI.sendReq. The JSON keys it reads are
     * scene, templateID, reserved, from and wechat_appId.
     */
    public static boolean launchWechatSubscribe(String params) {
        if (StringUtils2.isEmpty(params)) {
            LogUtils2.log("PassportLoginModuleHelper--->", "launchWechatForSubsrciption params is empty, so return");
            return false;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(params);
        } catch (JSONException e) {
            ExceptionLogger.log(e);
            LogUtils2.log("PassportLoginModuleHelper--->", "launchWechatForSubsrciption exception: " + e.getMessage());
        }
        // json stays null only when parsing failed above, so this branch is the exit for malformed
        // params.
        if (json == null) {
            LogUtil2.log("PassportLoginModuleHelper--->", "launchWechatForSubScription json is null, so return");
            return false;
        } else if (!StringUtils2.isWechatInstalled(PassportSession.getAppContext())) {
            LogUtil2.log("PassportLoginModuleHelper--->", "wechat not installed, so return");
            return false;
        } else {
            int scene = JsonParamUtils.getInt(json, "scene");
            String templateId = JsonParamUtils.getString(json, "templateID");
            String reserved = JsonParamUtils.getString(json, "reserved");
            String from = JsonParamUtils.getString(json, "from");
            String wechatAppId = JsonParamUtils.getString(json, "wechat_appId");
            LogUtil2.log("PassportLoginModuleHelper--->", "scene is : " + scene + " templateId is : " + templateId + " reserved is : " + reserved + " from is: " + from);
            SubscribeMessage.Req req = new SubscribeMessage.Req();
            req.scene = scene;
            req.templateID = templateId;
            req.reserved = reserved;
            // The platform helper's WeChat app id is used only when the params carry no
            // wechat_appId.
            String defaultAppId = PassportSession.getAccountService().getPlatformHelper().getWechatAppId();
            if (!StringUtils2.isEmpty(wechatAppId)) {
                LogUtils2.log("PassportLoginModuleHelper--->", "input wechatAppId is ： " + wechatAppId);
            } else {
                wechatAppId = defaultAppId;
            }
            // The API is created and registered with the same app id before the request is sent,
            // so the request goes out under that id.
            IWXAPI api = WXAPIFactory.createWXAPI(PassportSession.getAppContext(), wechatAppId, true);
            api.registerApp(wechatAppId);
            boolean sendReq = api.sendReq(req);
            LogUtils2.log("PassportLoginModuleHelper--->", "launch wechat result is : " + sendReq);
            // These flags are set whether or not sendReq succeeded. The QR-scanned flag is true
            // only when "from" exactly equals that package string, and email login is always
            // cleared.
            LoginManager.getInstance().setQrScanned("com.velreren.video.reactext".equals(from));
            LoginManager.getInstance().setEmailLogin(false);
            return sendReq;
        }
    }

    /**
     * Passes the context, the int and the callback straight to requestPermissionAsync on the
     * passport_extra module.
     */
    public static void fetchPassportData(Context context, int i, Callback<String> callback) {
        getPassportExtraModule().requestPermissionAsync(context, i, callback);
    }

    public static PassportAsyncApi getPassportExtraModule() {
        // Every request helper below looks the module up again through this call instead of
        // caching it.
        return ModuleManager.getModule("passport_extra", PassportAsyncApi.class);
    }

    public static void requestPassportExtra(Callback<String> callback) {
        getPassportExtraModule().fetchUserAsync(callback);
    }

    public static void requestPassportExtraAlt(Callback<String> callback) {
        getPassportExtraModule().fetchVersionAsync(callback);
    }

    public static void initLoginAction(String page, String block) {
        // Reports the fixed "init_login.action" event under the given page and block.
        ActionReporter.report(page, block, "init_login.action");
    }

    public static void requestPassportString(Callback<String> callback) {
        getPassportExtraModule().fetchStringAsync(callback);
    }

    public static void requestPassportStatus(Callback<String> callback) {
        getPassportExtraModule().fetchStatusAsync(callback);
    }

    /** The QQ authorization as JSON (uid, access_token, expires_in) for the avatar editor's import (AvatarEditHolder). */
    public static void requestPassportExtraAuth(Callback<String> callback) {
        requestPassportString(callback);
    }

    /** The same QQ authorization JSON, for binding the QQ account (SnsBindHelper.bindFromCloudConfig). */
    public static void requestSnsAuthInfo(Callback<String> callback) {
        requestPassportString(callback);
    }

}
