/*
 * Holds a promotion and cashier configuration in static fields, parsed from a JSON string, and
 * uses it to open a cashier page. setResourceInfo takes the first element of a JSON array, and
 * parseResource walks interfaceData, respData, covers[0], detail and linkType, assigning fields at
 * each level. It stops at the first missing level, so fields set earlier take new values while
 * later ones keep their previous or default values. jumpToCashierDesk acts only after a parse has
 * set jumpType, packing the fields into a parameter map for the account service.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;

import app2.PassportSession;

import app.util7.ExceptionLogger;
import app.util7.LogUtil2;
import app.util7.StringUtils2;

import com.iqiyi.passportsdk.utils.JsonParamUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JumpToVipManager {
    /**
     * The static fields are shared process-wide: parseResource writes them and jumpToCashierDesk
     * reads them. A later parse overwrites only the fields it reaches.
     */
    public static String vipProduct = "";
    public static String isLoginFirst = "";
    public static String autoRenew = "";
    public static String vipCashierType = "";
    public static String marketExtendContent = "";
    public static String fc = "";
    public static String code = "";
    public static String fv = "";
    public static String pingBackBlock = "";
    /**
     * This text and the other non-empty defaults below stay in place unless a parsed detail object
     * supplies the matching textN key.
     */
    public static String dialogMessage = "您同时登录的设备数过多，已被挤下线，新用户开通会员立享特价优惠。";
    public static String dialogButton = "登录新账号";
    public static String dialogBubbleInfo = "";
    public static String telvaZoButton = "切换新账号";
    public static String telvaZoBubbleInfo = "";
    public static String jumpUrl = "";
    public static String strategyCode = "";
    public static String interfaceCode = "";
    public static String pingBackRSeat = "";
    public static String jumpRPage = "";
    public static String jumpType = "";
    public static String dialogUpUrl = "";

    /**
     * Does nothing while mActivity is null or jumpType is empty, which holds until a parse reaches
     * linkType with a non-empty "type". "fr" is always sent empty. "block" is recomputed from the
     * current interfaceCode rather than read from the cached pingBackBlock.
     */
    public static void jumpToCashierDesk(Activity mActivity, String rpage, String rseat) {
        if (mActivity == null || StringUtils2.isEmpty(jumpType)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("vipCashierType", vipCashierType);
        map.put("marketExtendContent", marketExtendContent);
        map.put("fc", fc);
        map.put("fv", fv);
        map.put("fr", "");
        map.put("rpage", rpage);
        map.put("block", getPingBackBlock());
        map.put("rseat", rseat);
        map.put("vipProduct", vipProduct);
        map.put("isLoginFirst", isLoginFirst);
        map.put("autoRenew",autoRenew);
        jumpToCheck(mActivity, jumpType, jumpUrl, map);
    }

    /**
     * Each nested lookup that comes back null ends parsing. For example, JSON that has respData
     * but no covers updates interfaceCode and strategyCode, while code, fc, the dialog texts and
     * the jump fields keep their earlier values.
     */
    private static void parseResource(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        interfaceCode = JsonParamUtils.optString(jsonObject, "interfaceCode", "");
        JSONObject interfaceDataTmp = JsonParamUtils.optJSONObject(jsonObject, "interfaceData");
        if (interfaceDataTmp == null) {
            return;
        }
        JSONObject respData = JsonParamUtils.optJSONObject(interfaceDataTmp, "respData");
        if (respData == null) {
            return;
        }
        strategyCode = JsonParamUtils.optString(respData, "strategyCode", "");
        JSONArray covers = JsonParamUtils.optJSONArray(respData, "covers");
        if (covers == null || covers.length() <= 0) {
            return;
        }
        JSONObject covers1 = JsonParamUtils.optJSONObjectAt(covers, 0);
        if (covers1 == null) {
            return;
        }
        // The order matters here: pingBackBlock and pingBackRSeat are derived only after
        // interfaceCode and code are set. With interfaceCode "x" and code "y" they become
        // "qiyue_interact_x" and "y_rseat".
        code = JsonParamUtils.getString(covers1, "code");
        pingBackBlock = getPingBackBlock();
        pingBackRSeat = getPingBackRSeat();
        fc = JsonParamUtils.optString(covers1, "fc", "");
        fv = JsonParamUtils.optString(covers1, "fv", "");
        jumpRPage = JsonParamUtils.optString(covers1, "rpage", "");
        JSONObject detail = JsonParamUtils.optJSONObject(covers1, "detail");
        if (detail == null) {
            return;
        }
        dialogUpUrl = JsonParamUtils.getString(detail, "pic1");
        // text1 to text5 fall back to the fields' current values, so a missing key keeps the
        // default or the last parsed value instead of clearing it.
        dialogMessage = JsonParamUtils.optString(detail, "text1", dialogMessage);
        dialogButton = JsonParamUtils.optString(detail, "text2", dialogButton);
        dialogBubbleInfo = JsonParamUtils.optString(detail, "text3", dialogBubbleInfo);
        telvaZoButton = JsonParamUtils.optString(detail, "text4", telvaZoButton);
        telvaZoBubbleInfo = JsonParamUtils.optString(detail, "text5", telvaZoBubbleInfo);
        JSONObject linkType = JsonParamUtils.optJSONObject(detail, "linkType");
        if (linkType == null) {
            return;
        }
        vipProduct = JsonParamUtils.optString(linkType, "vipProduct", "");
        // isLoginFirst defaults to "1" when the key is absent, while the other linkType fields
        // default to "".
        isLoginFirst = JsonParamUtils.optString(linkType, "isLoginFirst", "1");
        autoRenew = JsonParamUtils.optString(linkType, "autoRenew", "");
        vipCashierType = JsonParamUtils.optString(linkType, "vipCashierType", "");
        marketExtendContent = JsonParamUtils.optString(linkType, "marketExtendContent", "");
        jumpUrl = JsonParamUtils.optString(linkType, "url", "");
        jumpType = JsonParamUtils.optString(linkType, "type", "");
    }

    /**
     * Expects a top-level JSON array and uses only its first element. Empty input and an empty
     * array leave every field unchanged. A JSONException, from malformed text or a first element
     * that is not an object, is logged and not rethrown.
     */
    public static void setResourceInfo(String source) {
        if (StringUtils2.isEmpty(source)) {
            return;
        }
        LogUtil2.log("JumpToVipManager", "source:" + source);
        try {
            JSONArray array = new JSONArray(source);
            if (array.length() > 0) {
                parseResource(array.getJSONObject(0));
            }
        } catch (JSONException e) {
            ExceptionLogger.log(e);
        }
    }

    /**
     * Built from whatever interfaceCode holds at call time; before any parse that is "", giving
     * "qiyue_interact_".
     */
    private static String getPingBackBlock() {
        return "qiyue_interact_" + interfaceCode;
    }

    private static String getPingBackRSeat() {
        return code + "_rseat";
    }

    /**
     * Hands off to the cashier jump on the account service's copy of the current user, passing the
     * jump type, URL and parameters unchanged.
     */
    private static void jumpToCheck(Activity activity, String jumpType, String url, Map<String, String> map) {
        PassportSession.getAccountService().copyCurrentUser().jumpToCashier(activity, jumpType, url, map);
    }

}
