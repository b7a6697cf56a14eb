/*
 * Turns a JSON reply from the account server into the result of a Void HttpCallback. Code A00000
 * reports success with null, P00181 fails with that code prefixed to the message, and any other
 * code fails with the bare message. For P00141 it also stores the next time the restricted field
 * may be changed. That happens after the failure is reported, and even when there is no callback.
 */
package passport.callback;

import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;

import org.json.JSONObject;

import app.callback4.HttpCallback;
import app.util7.AccountSettings;
import app.util7.StringUtils2;

public class PassportJsonCallback implements HttpCallback<JSONObject> {

    /**
     * May be null; every branch checks it before calling.
     */
    public HttpCallback<Void> callback;
    public String firstParam;
    public String secondParam;
    public String thirdParam;

    public PassportJsonCallback(HttpCallback<Void> callback) {
        this.callback = callback;
    }

    public PassportJsonCallback(HttpCallback<Void> callback, String firstParam, String secondParam, String thirdParam) {
        this.callback = callback;
        this.firstParam = firstParam;
        this.secondParam = secondParam;
        this.thirdParam = thirdParam;
    }

    @Override
    public void onSuccess(JSONObject result) {
        String code = result.optString("code");
        String msg = result.optString("msg");

        // optString gives an empty string for a missing code, so a reply without one takes the
        // plain failure path.
        if("A00000".equals(code)){
            if (null != callback) {
                callback.onSuccess(null);//返回空
            }
        } else if("P00181".equals(code)) {
            if (null != callback) {
                // The receiver gets, for example, "P00181#" followed by the server message.
                callback.onFailed("P00181#" + msg);
            }
        } else {
            if (null != callback) {
                callback.onFailed(msg);
            }
            //限制修改次数，需要存储下一次修改的时间
            if ("P00141".equals(code)) {
                JSONObject data = JsonParamUtils.getJsonObject(result, "data");
                Long nextTime = StringUtils2.parseLong(JsonParamUtils.getString(data, "nextTime"));//下一次允许操作时间

                String restrictField = JsonParamUtils.getString(data, "restrictField");//修改类型：ICON,NICKNAME,SELF_INTRO

                LogUtils2.log("PCallback", "passport limit time : " + restrictField + " , " + nextTime);
                // A nextTime of zero or less stores nothing.
                if ("ICON".equals(restrictField) && nextTime > 0L) {
                    AccountSettings.setNextModifyTime(1, nextTime);//修改头像
                } else if ("NICKNAME".equals(restrictField) && nextTime > 0L) {
                    AccountSettings.setNextModifyTime(0, nextTime);//修改昵称
                } else if ("SELF_INTRO".equals(restrictField) && nextTime > 0L) {
                    AccountSettings.setNextModifyTime(2, nextTime);//修改简介
                }
            }
        }
    }

    @Override
    public void onFailed(Object error) {
        if (null != callback) {
            callback.onFailed(error);
        }
    }

}
