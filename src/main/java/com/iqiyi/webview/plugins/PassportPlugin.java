/*
 * Exposes passport account operations to web pages as the Passport plugin. Each plugin method
 * reads its arguments from the BubbleController's data and calls either the PassportApi from
 * getPassportModule2 or the older passport module from ModuleManager. It then settles the call
 * with resolve or reject. Synchronous methods settle before returning, while asynchronous ones
 * settle inside a Callback. The only state shared between calls is the loginCalled flag, which
 * login sets and resetloginCalledFlag clears. Results go back as SafeJson objects, often parsed or
 * reshaped from a JSON string the module returns.
 */
package com.iqiyi.webview.plugins;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.utils.StringCodec;
import com.iqiyi.passportsdk.utils.JsonParamUtils;

import device.DisplayUtils;

import split.MixLaunchHelper;

import bridge.BubbleController;
import webview.bridge.SafeJson;
import webview.bridge.WebPlugin;

import app.log3.Logger2;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;

import passport.api2.PassportApi;

import z70.FlowUtils;

@WebViewPlugin(name = "Passport")
public class PassportPlugin extends WebPlugin {

    /**
     * Set to true at the start of every login call, including one that is then rejected because
     * the user is already logged in. Only resetloginCalledFlag sets it back to false.
     */
    public boolean loginCalled = false;

    public boolean getLoginCalled() {
        return loginCalled;
    }


    /**
     * Looks up the PassportApi from the v2 ModuleManager under the key passport each time, without
     * caching it. Each method calls this once and reuses the local reference.
     */
    public final PassportApi getPassportModule2() {
        return org.velreren.video.module.v2.ModuleManager.getModule("passport", PassportApi.class);
    }


    @PluginMethod
    public void login(final BubbleController call) {
        loginCalled = true;
        final SafeJson r = new SafeJson();
        PassportApi api = getPassportModule2();
        // A true result from isWeixinBound is treated as already logged in, so the page gets a
        // rejection and no login screen opens.
        boolean isLogin = api.isWeixinBound();
        if (isLogin) {//已登录
            call.reject("用户已登录");
            return;
        }
        // When the page omits them, rpage defaults to the bridge's current URL, block to an empty
        // string and rseat to wbv_dl. These three values go into the Bundle together with actionid
        // 1.
        String rpage = call.getData().getString("rpage", getBridge().getUrl());
        String block = call.getData().getString("block", "");
        String rseat = call.getData().getString("rseat", "wbv_dl");

        Bundle params = new Bundle();
        params.putInt("actionid", 1);
        params.putString("rpage", rpage);
        params.putString("block", block);
        params.putString("rseat", rseat);
        // 设置去横屏登录
        Context mContext = QyContext.getAppContext();
        // Landscape login is requested only on an HD device whose screen is currently wider than
        // tall. For example, 1920 by 1080 sets key_landscape, while 1080 by 1920 leaves the key
        // absent.
        boolean isLandscape = MixLaunchHelper.isHdDevice(mContext)
                && DisplayUtils.getScreenWidth(mContext) > DisplayUtils.getScreenHeight(mContext);
        if (isLandscape) {
            params.putBoolean("key_landscape", true);
        }

        // The app context is passed only when FlowUtils.shouldPassContext() allows it; otherwise
        // null is passed.
        api.openSettingsPage(FlowUtils.shouldPassContext() ? mContext : null, params, new org.velreren.video.module.icommunication.Callback() {
            @Override
            public void onSuccess(Object obj) {
                Logger2.debug("PassportPlugin", "openLiteWithSuccessCancelCallback: " + obj);
                // Maps the callback's outcome to a number: success gives 1, cancel gives 0, and
                // anything else, including null, gives -1. All three outcomes resolve, so only
                // onFail rejects.
                if ("success".equals(obj)) {
                    r.put("result", 1);
                } else if ("cancel".equals(obj)) {
                    r.put("result", 0);
                } else {
                    r.put("result", -1);
                }
                call.resolve(r);
            }

            @Override
            public void onFail(Object obj) {
                call.reject("登录失败");
            }
        });

    }

    @PluginMethod
    public void logout(BubbleController call) {
        // Resolves with no data as soon as logout() returns, reporting nothing about the outcome.
        PassportApi api = getPassportModule2();
        api.logout();
        call.resolve();

    }

    /**
     * 同步百度信息
     */
    @PluginMethod
    public void syncBaiduInfo(BubbleController call) {
        // Sends the bean built by obtain(270) to the passport module and resolves at once. No
        // callback is attached, so the page learns nothing about how the sync went.
        PassportExBean exBean = PassportExBean.obtain(270);
        ModuleManager.getInstance().getPassportModule().sendDataToModule(exBean);
        call.resolve();

    }

    /**
     * 校验 webview cookie
     */
    @PluginMethod
    public void checkWebviewCookie(BubbleController call) {
        // optString gives an empty string when webviewCookie is missing, and that empty value is
        // still passed to unbindAccount.
        String webviewCookie = call.getData().optString("webviewCookie");
        PassportApi api = getPassportModule2();
        // The token string must parse as a JSON object and is returned to the page unchanged. A
        // parse failure is logged and turned into a rejection.
        api.unbindAccount(webviewCookie, new org.velreren.video.module.icommunication.Callback<String>() {
            @Override
            public void onSuccess(String token) {
                try {
                    SafeJson safeJson = new SafeJson(token);
                    call.resolve(safeJson);
                } catch (JSONException e) {
                    call.reject("获取失败");
                    ExceptionUtils.printStackTrace(e);
                }

            }

            @Override
            public void onFail(Object value) {
                // The base Callback's onFail runs first, then the page is rejected with a generic
                // failure message.
                super.onFail(value);
                call.reject("获取失败");
            }
        });
    }

    /**
     * 订阅微信消息
     */
    @PluginMethod
    public void subscribeWXMessage(final BubbleController call) {
        String appid = call.getData().optString("appid");
        String template_id = call.getData().optString("template_id");
        String scene = call.getData().optString("scene");
        String reserved = call.getData().optString("reserved");
        // appid and template_id are required, and a missing one rejects as a parameter error. They
        // are sent as wechat_appId and templateID. scene is always forwarded, even when empty,
        // while reserved is added only when non-empty.
        if (!StringCodec.isEmpty(appid) && !StringCodec.isEmpty(template_id)) {
            JSONObject jsonObject = new JSONObject();
            JsonParamUtils.put(jsonObject, "wechat_appId", appid);
            JsonParamUtils.put(jsonObject, "templateID", template_id);
            JsonParamUtils.put(jsonObject, "scene", scene);
            if (StringCodec.isNotEmpty(reserved)) {
                JsonParamUtils.put(jsonObject, "reserved", reserved);
            }
            PassportApi api = getPassportModule2();
            api.sendBindRequest(jsonObject.toString(), new org.velreren.video.module.icommunication.Callback<String>() {

                @Override
                public void onSuccess(String result) {
                    try {
                        SafeJson jsonObject = new SafeJson(result);
                        // Renames keys in the reply to the page's naming. For example,
                        // {"openId":"x","templateID":"t"} resolves as
                        // {"openid":"x","template_id":"t"}. All other keys pass through unchanged.
                        if (jsonObject.has("openId")) {
                            JsonParamUtils.put(jsonObject, "openid", jsonObject.optString("openId"));
                            jsonObject.remove("openId");
                        }
                        if (jsonObject.has("templateID")) {
                            JsonParamUtils.put(jsonObject, "template_id", jsonObject.optString("templateID"));
                            jsonObject.remove("templateID");
                        }
                        call.resolve(jsonObject);
                    } catch (JSONException e) {
                        call.reject("订阅失败");
                        ExceptionUtils.printStackTrace(e);
                    }

                }


                @Override
                public void onFail(Object result) {
                    Logger2.debug("PassportPlugin", "launchWXSubscription onFail result is ", result);
                    // The failure value is appended to the rejection text, so the page sees the
                    // module's reason.
                    call.reject("订阅失败: " + result);
                }

            });
        } else {
            call.reject("参数错误");
        }
    }

    /**
     * 获取百度信息
     */
    @PluginMethod
    public void getBaiduInfo(final BubbleController call) {
        PassportExBean exBean = PassportExBean.obtain(271);
        // The module's result, whatever its type, is wrapped under the key value.
        ModuleManager.getInstance().getPassportModule().sendDataToModule(exBean, new org.velreren.video.module.icommunication.Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                SafeJson jsonObject = new SafeJson();
                jsonObject.put("value", result);
                call.resolve(jsonObject);
            }

            @Override
            public void onFail(Object result) {
                super.onFail(result);
                call.reject("获取失败");
            }
        });
    }

    /**
     * 获取用户信息
     */
    @PluginMethod
    public void getUserInfo(final BubbleController call) {
        // Resolves even when isWeixinBound is false or when the user info or its login response is
        // null. In those cases the page receives an empty object rather than a rejection, so
        // callers must check for uid.
        SafeJson jsonObject = new SafeJson();
        PassportApi api = getPassportModule2();
        boolean isLogin = api.isWeixinBound();
        if (isLogin) {//已登录
            UserInfo userInfo = api.getUserInfo();
            if (userInfo != null) {
                UserInfo.LoginResponse response = userInfo.getLoginResponse();
                if (response != null) {
                    jsonObject.putString("uid", response.getUserId());
                    jsonObject.putString("uname", response.uname);
                    jsonObject.putString("phone", response.phone);
                    jsonObject.putString("email", response.email);
                    jsonObject.putString("birthday", response.birthday);
                    jsonObject.putString("city", response.city);
                    jsonObject.putString("province", response.province);
                    jsonObject.putString("icon", response.icon);
                    jsonObject.putString("gender", response.gender);
                    // isVip, vipTypes and vipLevel come from separate PassportApi calls
                    // (isAvailable, getAgentId and getAgeLevel), not from the login response.
                    // vipLevel is sent as a string.
                    jsonObject.put("isVip", api.isAvailable());
                    jsonObject.putString("vipTypes", api.getAgentId());
                    jsonObject.putString("vipLevel", String.valueOf(api.getAgeLevel()));
                }
            }
        }
        call.resolve(jsonObject);

    }

    /**
     * 获取auth授权cookie信息
     */
    @PluginMethod
    public void getAuthCookie(BubbleController call) {
        SafeJson jsonObject = new SafeJson();
        PassportApi api = getPassportModule2();
        // The raw cookie is read on every call and resolved without any login check.
        jsonObject.putString("authCookie", api.getRawCookie());
        call.resolve(jsonObject);

    }

    @PluginMethod
    public void resetloginCalledFlag(BubbleController call) {
        // The flag is cleared, but the call is still rejected, so the page sees a failure message
        // even though the reset happened.
        loginCalled = false;
        call.reject("仅供测试使用，禁止调用");
    }

    @PluginMethod
    public void getCarrierPhoneNumber(final BubbleController call) {
        PassportApi api = getPassportModule2();
        // The string from fetchListAsync must parse as a JSON object and is passed through
        // unchanged. A parse failure rejects the call.
        api.fetchListAsync(new org.velreren.video.module.icommunication.Callback<String>() {
            @Override
            public void onSuccess(String value) {
                try {
                    SafeJson jsonObject = new SafeJson(value);
                    call.resolve(jsonObject);
                } catch (JSONException e) {
                    call.reject("获取失败");
                    ExceptionUtils.printStackTrace(e);
                }
            }

            @Override
            public void onFail(Object value) {
                super.onFail(value);
                call.reject("获取失败");
            }
        });
    }


    @PluginMethod
    public void obtainThirdAuthInfo(final BubbleController call) {
        PassportApi api = getPassportModule2();
        String authType = call.getData().optString("authType");
        // authType selects the source: wx uses fetchStringAsync and qq uses fetchDeviceAsync. Both
        // wrap the returned string under authInfo. Any other value, including a missing one, is
        // rejected.
        if ("wx".equals(authType)) {
            api.fetchStringAsync(new org.velreren.video.module.icommunication.Callback<String>() {
                @Override
                public void onSuccess(String value) {
                    SafeJson jsonObject = new SafeJson();
                    jsonObject.putString("authInfo", value);
                    call.resolve(jsonObject);
                }

                @Override
                public void onFail(Object value) {
                    super.onFail(value);
                    call.reject("获取授权信息失败");
                }
            });
        } else if ("qq".equals(authType)) {
            api.fetchDeviceAsync(new org.velreren.video.module.icommunication.Callback<String>() {
                @Override
                public void onSuccess(String value) {
                    SafeJson jsonObject = new SafeJson();
                    jsonObject.putString("authInfo", value);
                    call.resolve(jsonObject);
                }

                @Override
                public void onFail(Object value) {
                    super.onFail(value);
                    call.reject("获取授权信息失败");
                }
            });
        } else {
            call.reject("不支持的authType");
        }

    }
}
