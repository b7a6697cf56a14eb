/*
 * Turns incoming route strings into intents and decides whether a live room may be entered.
 * parseAction accepts JSON or a URI, builds a BaseAction and then a RouteParam whose BaseJump
 * carries the action type; getTargetActivity resolves that type, or a class name, through
 * QXRouteConfig; getIntentByRouteParam then builds the Intent, handling two action types specially
 * and checking the url of a third. The canEnterLiveRoom overloads refuse while QXRoute.is1V1Call
 * or QXRoute.isOnShow is set, and otherwise start a report timer and, outside debug builds, join a
 * voice channel.
 */
package com.iqiyi.ishow.core.aroute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.alert.AlertManager;
import app.config6.RuntimeUtils;
import app.net2.ApiHolder;
import app.notify.NotificationCenter;
import app.beauty4.VoiceManager;
import app.lanvino.LanviNoManager;
import app.log10.Logger2;
import app.log10.TextFormat;
import app.router.SchemeUtils;
import sensor.SensorReporter;
import ui.dialog3.CommonTipDialog;
import app.util4.AppUtils;
import app.util4.ToastHelper;
import app.util4.UrlWhitelistChecker;

import com.iqiyi.core.route.bean.MainActivityIntent;
import com.iqiyi.ishow.core.aroute.bean.BaseAction;
import com.iqiyi.ishow.core.aroute.bean.BaseJump;
import com.iqiyi.ishow.core.aroute.bean.RouteParam;
import com.iqiyi.ishow.core.aroute.intent.WebIntent;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class QXRouteUtils {

    /**
     * channel_id and token are read only if the raw text contains "channel_id"; a parse failure
     * leaves both null, so handleFloatWindow falls back to joinNow.
     */
    public static boolean canEnterLiveRoom(String jsonParam) {
        if (checkIsCalling()) {
            return false;
        }
        if (QXRoute.isOnShow) {
            return false;
        }
        SensorReporter.ReportTimer.getInstance().startTimer();
        // Debug builds return before any voice handling, so neither joining nor the 2282 dispatch
        // happens there.
        if (RuntimeUtils.getDebugBuild()) {
            return true;
        }
        String channelId = null;
        String token = null;
        if (!TextUtils.isEmpty(jsonParam) && jsonParam.contains("channel_id")) {
            try {
                JSONObject jsonObject = new JSONObject(jsonParam);
                channelId = jsonObject.optString("channel_id");
                token = jsonObject.optString("token");
            } catch (Exception ex) {

            }
        }
        handleFloatWindow(channelId, token);
        return true;
    }

    /**
     * Same checks and order as the JSON overload, with channel and token passed in directly.
     */
    public static boolean canEnterLiveRoom(String channelId, String token) {
        if (checkIsCalling()) {
            return false;
        }
        if (QXRoute.isOnShow) {
            return false;
        }
        SensorReporter.ReportTimer.getInstance().startTimer();
        if (RuntimeUtils.getDebugBuild()) {
            return true;
        }
        handleFloatWindow(channelId, token);
        return true;
    }

    public static boolean checkIsCalling() {
        if (QXRoute.is1V1Call) {
            // The dialog needs a FragmentActivity for its fragment manager; any other current
            // activity, or none at all, gets a toast instead.
            Activity curActivity = AlertManager.findActivity(AlertManager.getCurrentContext());
            if (curActivity instanceof FragmentActivity) {
                new CommonTipDialog.CommonTipBuilder().setContent("当前正在通话中，无法进入房间！").show(((FragmentActivity) curActivity).getSupportFragmentManager());
            } else {
                ToastHelper.showText("当前正在通话中，无法进入房间！");
            }
            return true;
        }
        return false;
    }

    /**
     * joinChannel is used only when both channelId and token are non-empty, with the user id from
     * the auth param parsed to int; otherwise joinNow. Notification 2282 is dispatched in both
     * cases.
     */
    private static void handleFloatWindow(String channelId, String token) {
        if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(token)) {
            VoiceManager.INSTANCE.joinChannel(token, channelId, TextFormat.parseInt(ApiHolder.getInstance().getAuthParam().getUserId()), false);
        } else {
            VoiceManager.INSTANCE.joinNow();
        }
        NotificationCenter.getInstance().dispatch(2282);
    }

    /**
     * Returns null when the context, routeParam, its jump or targetActivity is missing. For
     * "60001" the url from the JSON intent opens as ACTION_VIEW; for "60011" targetActivity is
     * looked up as a sub-type id and the resolved activity opens with CLEAR_TOP and a
     * MainActivityIntent(2) payload; all other types open the named class in a new task with the
     * raw JSON as json_param. ClassNotFoundException from Class.forName reaches the caller.
     */
    @Nullable
    public static Intent getIntentByRouteParam(Context mContext, String targetActivity,
                                               RouteParam routeParam) throws ClassNotFoundException {

        if (null == mContext || null == routeParam) {
            return null;
        }
        if (null == routeParam.getJump()) {
            return null;
        }
        if (TextUtils.isEmpty(targetActivity)) {
            return null;
        }
        Intent intent;
        if (StringUtils.equalsNullable(routeParam.getJump().getActionType(),
                "60001")) {//用户浏览器模块跳转的
            WebIntent webIntent = AppUtils.gson.fromJson(routeParam.getJsonIntent(), WebIntent.class);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webIntent.getUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (StringUtils.equalsNullable(routeParam.getJump().getActionType(), "60011")) { //任务二级跳转
            String targetMainActivity = QXRouteConfig.getMainActionTypeBySubId(mContext, targetActivity);
            intent = new Intent(mContext, Class.forName(targetMainActivity));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MainActivityIntent mainActivityIntent = new MainActivityIntent(2);
            intent.putExtra("json_param", AppUtils.gson.toJson(mainActivityIntent));
        } else {
            // "60000" jumps return null unless isTrustedUrl accepts the jump's url together with
            // its sign.
            if (StringUtils.equalsNullable(routeParam.getJump().getActionType(), "60000")
                    && !UrlWhitelistChecker.isTrustedUrl(routeParam.getJump().getUrl(), routeParam.getJump().getSign())) {
                return null;
            }
            intent = new Intent(mContext, Class.forName(targetActivity));
            Logger2.logOff("QXRouteUtils", "json_intent:" + routeParam.getJsonIntent());
            intent.putExtra("json_param", routeParam.getJsonIntent());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Copies the close flag, creativeid and p1, then parses jsonContent as a BaseJump; an "action"
     * field becomes secondAction, converted from a query string to JSON when it is not JSON
     * already. Parse failures leave an empty jump, and the item's type fills the jump only when
     * the JSON gave none, e.g. item type "60003" with content {"url":"x"} yields a jump of type
     * "60003".
     */
    @Nullable
    private static RouteParam getRouteParam(BaseAction item) {
        if (item == null) {
            return null;
        }
        RouteParam routeParam = new RouteParam();
        routeParam.setCloseCurrentActivity(item.isCloseCurrentActivity());
        routeParam.setCreativeid(item.getCreativeid());
        routeParam.setP1(item.getP1());
        BaseJump content = null;
        if (!TextUtils.isEmpty(item.getJsonContent())) {
            try {
                content = AppUtils.gson.fromJson(item.getJsonContent(), BaseJump.class);
                try {
                    JSONObject jsonObject = new JSONObject(item.getJsonContent());
                    if (jsonObject.has("action")) {
                        String secondAction = jsonObject.getString("action");
                        String newAction;
                        if (AppUtils.isJsonObject(secondAction)) {
                            newAction = secondAction;
                        } else {
                            newAction = AppUtils.queryStringToJson(secondAction);
                        }
                        routeParam.setSecondAction(newAction);
                    }
                } catch (Exception ex) {
                }
            } catch (Exception e) {
            }
        }
        // Every RouteParam built here therefore carries a non-null jump.
        if (null == content) {
            content = new BaseJump();
        }
        if (!TextUtils.isEmpty(item.getActionType()) && TextUtils.isEmpty(content.getActionType())) {
            content.setActionType(item.getActionType());
        }
        routeParam.setJump(content);
        routeParam.setJsonIntent(item.getJsonContent());
        return routeParam;

    }

    /**
     * Tries three lookups in order: the action type through QXRouteConfig, then alink, then the
     * action type itself, the last two accepted only when already a mapped class name. Returns
     * null when none matches.
     */
    @Nullable
    public static String getTargetActivity(Context context, BaseJump baseJump) {
        if (null == baseJump) {
            return null;
        }
        String activityName;
        if (!TextUtils.isEmpty(baseJump.getActionType())) {
            activityName = QXRouteConfig.getActivityNameByActionType(context, baseJump.getActionType());
            if (!TextUtils.isEmpty(activityName)) {
                return activityName;
            }
        }
        if (isMappedActivity(context, baseJump.getAlink())) {
            return baseJump.getAlink();
        }
        if (isMappedActivity(context, baseJump.getActionType())) {
            return baseJump.getActionType();
        }
        return null;
    }

    /**
     * Checks map values rather than keys, so it recognises a class name, and triggers the same
     * lazy init as the config lookup.
     */
    private static boolean isMappedActivity(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (QXRouteConfig.activityMaps == null || QXRouteConfig.activityMaps.isEmpty()) {
            QXRouteConfig.initActivityMapping(context, LanviNoManager.getInstance().getBasePath());
        }
        return QXRouteConfig.activityMaps != null && QXRouteConfig.activityMaps.containsValue(name);
    }

    /**
     * A zero resource id returns null without touching the context; otherwise the string resource
     * is treated as the action type.
     */
    @Nullable
    public static String getTargetActivity(Context context, int stringResId) {
        String actionString = null;
        if (0 != stringResId) {
            actionString = context.getString(stringResId);
            return getTargetActivity(context, actionString);
        }
        return actionString;
    }

    /**
     * Only the config map is consulted, without the alink or class-name fallbacks of the BaseJump
     * overload.
     */
    @Nullable
    public static String getTargetActivity(Context context, String action) {
        String targetActivity = null;
        String activityName;
        if (!TextUtils.isEmpty(action)) {
            activityName = QXRouteConfig.getActivityNameByActionType(context, action);
            if (!TextUtils.isEmpty(activityName)) {
                return activityName;
            }
        }
        return targetActivity;
    }

    /**
     * JSON input is kept as jsonContent; when Gson throws, the text is parsed as a URI instead,
     * and a null from that gives a null RouteParam.
     */
    @Nullable
    public static RouteParam parseAction(String jsonParams) {
        if (TextUtils.isEmpty(jsonParams)) {
            return null;
        }
        BaseAction action;
        try {
            action = AppUtils.gson.fromJson(jsonParams, BaseAction.class);
            action.setJsonContent(jsonParams);
        } catch (Exception se) {
            action = parseUriAction(jsonParams);
        }
        return getRouteParam(action);
    }

    /**
     * Handles three shapes: a non-zero numeric path becomes the type; a melmetor-scheme URI supplies
     * the type in its actionType parameter; an ishow-scheme URI maps its last segment through
     * iShow2QiShowIds, e.g. "2" -> "60003", and gets fromOuter=true appended. Any exception
     * returns null.
     */
    private static BaseAction parseUriAction(String uri) {
        BaseAction baseAction = new BaseAction();
        try {
            Uri mUri = Uri.parse(uri);
            int type;
            // Zero, whether parsed or the fallback for a non-numeric path, falls through to the
            // scheme checks.
            if ((type = TextFormat.parseIntOr(mUri.getPath(), 0)) != 0) {
                baseAction.setActionType(String.valueOf(type));
                baseAction.setUriQueryContent(mUri.getQuery());
            } else if (SchemeUtils.melmetorSchemePattern != null && SchemeUtils.melmetorSchemePattern.matcher(uri).matches()) {
                baseAction.setActionType(mUri.getQueryParameter("actionType"));
                baseAction.setUriQueryContent(mUri.getQuery());
            } else if (SchemeUtils.ishowSchemePattern != null && SchemeUtils.ishowSchemePattern.matcher(uri).matches()) {
                int ishowId = TextFormat.parseIntOr(mUri.getLastPathSegment(), 0);
                // An unknown id leaves the action type unset, but the query is still recorded
                // below.
                if (!(QXRouteConfig.iShow2QiShowIds == null || !QXRouteConfig.iShow2QiShowIds.containsKey(ishowId))) {
                    baseAction.setActionType(QXRouteConfig.iShow2QiShowIds.get(ishowId));
                    baseAction.setCloseCurrentActivity(mUri.getBooleanQueryParameter("close", false));
                    // Uri is immutable, so fromOuter is appended to a rebuilt copy and mUri
                    // replaced, letting uri2Json include it.
                    Uri.Builder mBuilder = Uri.parse(mUri.toString()).buildUpon();
                    mBuilder.appendQueryParameter("fromOuter", String.valueOf(true));
                    mUri = mBuilder.build();
                }
                baseAction.setUriQueryContent(mUri.getQuery());
            }
            // A URI matching no branch keeps a null query, so it ends with only p1 and creativeid
            // set.
            if (!TextUtils.isEmpty(baseAction.getUriQueryContent())) {
                baseAction.setJsonContent(uri2Json(mUri));
            }
            baseAction.setP1(mUri.getQueryParameter("p1"));
            baseAction.setCreativeid(mUri.getQueryParameter("creativeid"));
        } catch (Exception e) {
            baseAction = null;
        }
        return baseAction;
    }

    /**
     * Flattens query parameters into a JSON object of strings; for a repeated name
     * getQueryParameter keeps only the first value. Returns null when there are no parameters.
     */
    private static String uri2Json(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            Set<String> keys = uri.getQueryParameterNames();
            if (keys == null || keys.isEmpty()) {
                return null;
            }
            JSONObject json = new JSONObject();
            for (String e : keys) {
                json.put(e, uri.getQueryParameter(e));
            }
            return json.toString();
        } catch (JSONException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Goes the other way from uri2Json: each non-blank JSON key becomes a query parameter holding
     * the value's string form, e.g. {"a":1,"b":"x"} gives "a=1&b=x". Blank input or any parse
     * error returns null.
     */
    public static String jsonStr2UriQueryParams(String queryJsonStr) {
        if (StringUtils.isBlank(queryJsonStr)) {
            return null;
        }

        try {
            Uri.Builder mUriBuilder = new Uri.Builder();
            JSONObject json = new JSONObject(queryJsonStr);
            if (json.keys() == null) {
                return null;
            }
            Iterator<String> mIterator = json.keys();
            String key;
            String value;
            while (mIterator.hasNext()) {
                key = mIterator.next();
                value = json.getString(key);
                if (!StringUtils.isBlank(key)) {
                    mUriBuilder.appendQueryParameter(key, StringUtils.nullToEmpty(value));
                }
            }
            return mUriBuilder.build().getQuery();
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }
}
