/*
 * Declares two passport requests: generate_opt sends the auth cookie and an int type and yields
 * raw JSON, and opt_login yields a UserInfo.LoginResponse.
 */
package com.iqiyi.passportsdk.zalvofen.api;

import androidx.annotation.Keep;

import app.callback4.HttpRequest;

import com.iqiyi.passportsdk.model.UserInfo;

import annotation.MethodCode;
import annotation.ParamLabel;
import annotation.MethodLabel;

import org.json.JSONObject;

@Keep
public interface HttpAuthApi {
    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/user/generate_opt.action")
    HttpRequest<JSONObject> generate_opt(@ParamLabel("authcookie") String authcookie, @ParamLabel("type") int type);

    /**
     * The Java parameter epp_key is sent under the label opt_key, and field under fields.
     */
    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/user/opt_login.action")
    HttpRequest<UserInfo.LoginResponse> opt_login(@ParamLabel("opt_key") String epp_key,
                                                @ParamLabel("fields") String field,
                                                @ParamLabel("appVersion") String appVersion,
                                                @ParamLabel("v") String v);
}
