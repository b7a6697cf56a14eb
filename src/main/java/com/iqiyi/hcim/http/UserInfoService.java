/*
 * Wraps the user info HTTP endpoints. `get` sends a GET request with query parameters, and
 * `update` sends a POST request with a JSON body. Both turn the response into a `JSONObject` and
 * pass it to `HttpResult.fill`. A response that cannot be parsed becomes an empty `JSONObject`
 * instead of null. One shared instance is handed out through a nested holder class.
 */
package com.iqiyi.hcim.http;

import android.os.Bundle;

import com.iqiyi.hcim.entity.BaseUser;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.http.ImHttpIpv6Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to get and update user info.
 */
public class UserInfoService implements UserInfoApi {

    /**
     * Returns the single instance that the holder creates when its class is first initialized, so
     * every caller shares one object.
     */
    public static UserInfoApi getInstance() {
        return UserInfoServiceHolder.get();
    }

    public static class UserInfoServiceHolder {
        public static final UserInfoApi instance = new UserInfoService();

        public static UserInfoApi get() {
            return instance;
        }
    }

    /**
     * Appends the params to `BASE_URL` plus the path segment as a query string, then issues a GET.
     * Any exception while parsing the body is caught, and an empty `JSONObject` is returned, so
     * callers always get a non-null object.
     */
    private JSONObject performGetRequest(String extra, Bundle params) {
        String url = ImHttpIpv6Utils.appendParams(BASE_URL + extra, params);
        // the query carries the token, so only the path is logged
        L.i("UserInfoService performGetRequest, URL: " + BASE_URL + extra);
        String res = ImHttpIpv6Utils.doGetRequestForString(url);
        L.i("UserInfoService performGetRequest, RES: " + res);
        try {
            return new JSONObject(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Unlike the GET helper, the params are handed to the POST call separately, and `json` travels
     * as the request body. A response that fails to parse yields an empty `JSONObject` after
     * logging the raw text.
     */
    private JSONObject performPostJsonRequest(String extra, Bundle params, String json) {
        String url = BASE_URL + extra;
        // only the parameter names are logged, the values contain the token
        L.i("UserInfoService performPostJsonRequest, URL: " + url
                + "\nPARAMS: " + params.keySet()
                + "\nJSON: " + json);
        String res = ImHttpIpv6Utils.doPostJsonRequest(url, params, json);
        L.i("UserInfoService performPostJsonRequest, RES: " + res);
        try {
            return new JSONObject(res);
        } catch (Exception e) {
            L.e("CommandServiceImple performPostRequest, RES: " + res);
            return new JSONObject();
        }
    }

    @Override
    public HttpResult<BaseUser> get(String userid, String uid, int
            atype, String deviceid, String network) {
        Bundle params = new Bundle();
        // The parameter names sent to the server differ from the Java argument names: `userid`
        // goes out as `token`, `deviceid` as `ver` and `network` as `domain`.
        params.putString("token", userid);
        params.putString("uid", uid);
        params.putString("atype", String.valueOf(atype));
        params.putString("ver", deviceid);
        params.putString("domain", network);
        JSONObject res = performGetRequest("get", params);
        // The parser turns a JSON string into a `BaseUser` and returns null when that string is
        // not a valid object.
        return HttpResult.fill(res, new ResponseParser<BaseUser>() {
            @Override
            public BaseUser parse(String json) {
                try {
                    return BaseUser.fill(new JSONObject(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }
        });
    }

    @Override
    public HttpResult update(String userid, String uid, int atype, String deviceid, String network, BaseUser user) {
        Bundle params = new Bundle();
        params.putString("uid", uid);
        params.putString("token", userid);
        params.putString("atype", String.valueOf(atype));
        params.putString("ver", deviceid);
        params.putString("domain", network);
        // `user` must be non-null, because its `toJson()` output is the request body.
        JSONObject res = performPostJsonRequest("update", params, user.toJson());
        // No parser is passed, because this call has no typed payload to extract.
        return HttpResult.fill(res, null);
    }
}
