/*
 * Turns server result codes, given as strings, into the integer codes the login flow acts on, and
 * falls back to the caller's current value for any code it does not know. Two codes also copy a
 * region value out of the response before mapping. Two others choose their result from switches in
 * AccountUiManager.
 */
package app.param;

import app.util7.LogUtil2;
import app.util7.StringUtils2;

import com.iqiyi.passportsdk.utils.JsonParamUtils;

import login.LoginManager;

import org.json.JSONObject;

import passport.ui.AccountUiManager;

/**
 * 业务code 映射
 */
public class LoginCodeMapper {
    public static int mapLoginCode(JSONObject result, String code, int cur){

        // code must not be null, because switching on a null String throws NullPointerException.
        // Example: "129" reads biz_extend_params from result and returns 2, while "999" returns
        // cur unchanged.
        switch (code) {
            case "100":
                return 1;
            case "69":
                return 57;
            case "87":
                return 62;
            case "409":
            case "129":
                handleBizSubId(result);
                return 2;
            case "115":
                return 3;
            case "121":
                if (AccountUiManager.getInstance().isAccountEnabled()) {
                    return 19;
                } else {
                    return 20;
                }
            case "125":
                return 16;
            case "126":
                if (AccountUiManager.getInstance().isSmsLoginEnabled()) {
                    return 22;
                }
                return 15;
            case "133":
            case "145":
                return 14;
            case "408":
                return -2;
            case "134":
                return 31;
            case "158":
                return 37;
            case "159":
                return 38;
            case "160":
                return 56;
            case "132":
                return 43;
            case "161":
                return 10;
            case "101":
                return 24;
            default:
                return cur;

        }
    }

    // 解析biz_extend_params中的from_where值
    public static void handleBizSubId(JSONObject json) {
        String params = JsonParamUtils.readString(json, "biz_extend_params");
        if (!StringUtils2.isEmpty(params)) {
            // Keeps everything after the first "=": "from_where=abc" gives "abc", and "a=b=c"
            // gives "b=c". With no "=", indexOf returns -1, so the whole string is kept.
            String param = params.substring(params.indexOf("=") + 1);
            // A value that ends in "=" yields an empty string and is not stored.
            if (!StringUtils2.isEmpty(param)) {
                LoginManager.getInstance().setRegionCode(param);
                LogUtil2.log("BizSubIdHandler---->", "from_where value is : " + param);
            }
        }
    }

    /** The action id of a biz_sub_id code, as mapLoginCode maps it; cur when unknown. */
    public static int mapActionId(JSONObject bizParams, String bizSubId, int cur) {
        // Uses the same table as mapLoginCode, including the region side effect for 409 and 129.
        return mapLoginCode(bizParams, bizSubId, cur);
    }
}
