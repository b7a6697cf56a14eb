/*
 * Base for response parsers that turn a JSON array of membership records into a LoginResponse.
 * parseVipList resets the response's list and its four membership slots. For each array element it
 * then builds a VipListBean, appends it to mVipList, and passes it to fillVipInfo, which routes it
 * by vipType to one create method that copies fields through copyVipFields. An element whose JSON
 * access fails is logged and skipped without stopping the loop. When several elements map to the
 * same slot, the last one wins.
 */
package passport.http;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonParamUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callback4.ResponseParser;
import app.util7.ExceptionLogger;
import app.util7.LogUtil2;
import app.util7.StringUtils2;

public abstract class VipInfoParser<T> implements ResponseParser<T> {
    /**
     * Null arguments are ignored. vipType must be non-null, since switching on a null String
     * throws NullPointerException. Codes in the first group replace response.vip, and 7, 13 and 14
     * each fill their own slot. Any other value, including "", leaves the response unchanged.
     */
    public final void fillVipInfo(UserInfo.VipListBean result, UserInfo.LoginResponse response) {
        if (result == null || response == null) {
            return;
        }
        String vipTyp = result.vipType;
        switch (vipTyp) {
            case "1":
            case "3":
            case "4":
            case "6":
            case "16":
            case "19":
            case "20":
            case "21":
            case "22":
            case "23":
            case "24":
            case "25":
            case "26":
            case "27":
            case "28":
            case "29":
            case "30":
            case "31":
            case "32":
            case "33":
            case "34":
            case "35":
            case "36":
            case "37":
            case "38":
            case "39":
            case "40":
            case "41":
            case "42":
            case "43":
            case "44":
            case "46":
            case "47":
            case "48":
            case "49":
            case "56":
            case "58":
                response.vip = createVip(result);
                return;
            case "7":
                response.tennisVip = createTennisVip(result);
                return;
            case "13":
                response.funVip = createFunVip(result);
                return;
            case "14":
                response.sportVip = createSportVip(result);
                return;
            default:
                return;
        }
    }

    /**
     * Each of the four create methods allocates a fresh object of its type and fills it through
     * copyVipFields. They differ only in the type returned.
     */
    public final UserInfo.FunVip createFunVip(UserInfo.VipListBean result) {
        UserInfo.FunVip funVip = new UserInfo.FunVip();
        copyVipFields(funVip, result);
        return funVip;
    }

    public final UserInfo.SportVip createSportVip(UserInfo.VipListBean result) {
        UserInfo.SportVip sportVip = new UserInfo.SportVip();
        copyVipFields(sportVip, result);
        return sportVip;
    }

    public final UserInfo.TennisVip createTennisVip(UserInfo.VipListBean result) {
        UserInfo.TennisVip tennisVip = new UserInfo.TennisVip();
        copyVipFields(tennisVip, result);
        return tennisVip;
    }

    public final UserInfo.Vip createVip(UserInfo.VipListBean result) {
        UserInfo.Vip vip = new UserInfo.Vip();
        copyVipFields(vip, result);
        return vip;
    }

    /**
     * response must be non-null. The list is created once, then reused and cleared, and all four
     * slots get empty objects before the null-or-empty check. An absent or empty array therefore
     * leaves an empty list and blank memberships rather than data from an earlier parse.
     */
    public void parseVipList(JSONArray jsonArray, UserInfo.LoginResponse response) {
        JSONObject jsonObject;
        if (response.mVipList == null) {
            response.mVipList = new CopyOnWriteArrayList<>();
        }
        response.mVipList.clear();
        response.vip = new UserInfo.Vip();
        response.tennisVip = new UserInfo.TennisVip();
        response.funVip = new UserInfo.FunVip();
        response.sportVip = new UserInfo.SportVip();
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                UserInfo.VipListBean tempVipListBean = new UserInfo.VipListBean();
                jsonObject = jsonArray.getJSONObject(i);
                // code and msg come from the response envelope rather than from the element, so
                // every bean carries the same status.
                tempVipListBean.code = response.code;
                tempVipListBean.msg = response.msg;
                tempVipListBean.autoRenew = getJsonString(jsonObject, "autoRenew");
                tempVipListBean.level = getJsonString(jsonObject, "level");
                tempVipListBean.paidSign = getJsonString(jsonObject, "padiSign");
                tempVipListBean.vipType = getJsonString(jsonObject, "vipType");
                tempVipListBean.payType = getJsonString(jsonObject, "payType");
                tempVipListBean.status = getJsonString(jsonObject, "status");
                tempVipListBean.type = getJsonString(jsonObject, "type");
                tempVipListBean.surplus = getJsonString(jsonObject, "surplus");
                tempVipListBean.yearExpire = getJsonString(jsonObject, "yearExpire");
                // These fields sit inside nested objects, and only their t member is kept. For
                // example, {"deadline":{"t":"123"}} stores "123".
                tempVipListBean.deadline = getJsonString(getJsonObject(jsonObject, "deadline"), "t");
                tempVipListBean.longestDeadline = JsonParamUtils.readString(getJsonObject(jsonObject, "longestDeadline"), "t");
                tempVipListBean.superscript = getJsonString(jsonObject, "superscript");
                // The bean is added before routing, so it stays in the list even when fillVipInfo
                // leaves the slots unchanged.
                response.mVipList.add(tempVipListBean);
                fillVipInfo(tempVipListBean, response);
            } catch (JSONException e) {
                ExceptionLogger.log("AbsParser-->", e);
            }
        }
    }

    /**
     * Copies the shared fields onto the target and turns deadline from a millisecond value into a
     * year-month-day string. parseLong is given 0 as its default, so a deadline it cannot read
     * formats as the epoch day in the device's time zone. parseVipList never sets extraInfo or
     * additionalInfo, so on that path the target gets the bean's initial values.
     */
    public final void copyVipFields(UserInfo.BaseVip tempVipBean, UserInfo.VipListBean result) {
        tempVipBean.code = result.code;
        tempVipBean.level = result.level;
        tempVipBean.status = result.status;
        tempVipBean.payType = result.payType;
        tempVipBean.extraInfo = result.extraInfo;
        tempVipBean.vipType = result.vipType;
        tempVipBean.type = result.type;
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe,
        // across threads. The pattern puts Chinese unit characters after the year, month and day.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        Date date = new Date();
        date.setTime(StringUtils2.parseLong(result.deadline, 0L));
        tempVipBean.deadline = timeFormat.format(date);
        tempVipBean.surplus = result.surplus;
        tempVipBean.additionalInfo = result.additionalInfo;
        tempVipBean.autoRenew = result.autoRenew;
        LogUtil2.debug("AbsParser-->", tempVipBean.toString());
    }

    public JSONObject getJsonObject(JSONObject object, String key) {
        return JsonParamUtils.readJsonObject(object, key);
    }

    /**
     * Passes "" as the default value for a key that cannot be read.
     */
    public String getJsonString(JSONObject object, String key) {
        return JsonParamUtils.readStringOrDefault(object, key, "");
    }

    public String getJsonStringWithDefault(JSONObject object, String key, String defaultValue) {
        return JsonParamUtils.readStringOrDefault(object, key, defaultValue);
    }
}
