/*
 * Maps the result of a profile update request to a result string and records side effects on
 * PassportSession and AccountSettings. The bind-phone hint is cleared on every call, and then the
 * code decides the outcome: a success text, a fixed invalid-input text, a suggested nickname for
 * P00600, or the server's msg for other codes. For P00141 it also stores a nextTime value for the
 * restricted field.
 */
package passport.parser;

import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;

import org.json.JSONObject;

import activity.PassportSession;
import app.util7.AccountSettings;
import app.util7.StringUtils2;
import passport.http.VipInfoParser;

public class NicknameUpdateParser extends VipInfoParser<String> {
    @Override
    public String parse(JSONObject jSONObject) {
        // P00600 keeps this initial value, so the result is the code itself, and the suggested
        // nickname is left in PassportSession's bind-phone hint.
        String str = "P00600";
        // Clearing first means a hint from an earlier call never survives a response that has no
        // candidateNick.
        PassportSession.getInstance().setBindPhoneHint("");
        String code = getJsonString(jSONObject, "code");
        switch (code) {
            case "A00000":
                str = "success";
                break;
            case "A00006":
                str = "输入的昵称或个性签名不合法";
                break;
            case "P00600":
                JSONObject data = JsonParamUtils.getJsonObject(jSONObject, "data");
                String candidateNick = JsonParamUtils.getString(data, "candidateNick");
                if (!StringUtils2.isEmpty(candidateNick)) {
                    PassportSession.getInstance().setBindPhoneHint(candidateNick);
                }
                break;
            default:
                if (jSONObject.has("msg")) {
                    str = getJsonString(jSONObject, "msg");
                } else {
                    str = "服务器异常";
                }
                if ("P00181".equals(code)) {
                    str = "P00181#" + str;
                }
                // P00141 carries a restrictField and a nextTime. The time is stored under slot 1
                // for ICON, slot 0 for NICKNAME and slot 2 for SELF_INTRO, and only when it is
                // positive; any other field stores nothing.
                if ("P00141".equals(code)) {
                    JSONObject data1 = JsonParamUtils.getJsonObject(jSONObject, "data");
                    Long nextTime = StringUtils2.toLong(JsonParamUtils.getString(data1, "nextTime"));
                    String restrictField = JsonParamUtils.getString(data1, "restrictField");
                    LogUtils2.log("LiteUpdateInfoParser", "passport limit time : " + restrictField + " , " + nextTime);
                    if ("ICON".equals(restrictField) && nextTime > 0L) {
                        AccountSettings.setUpdateLimitTime(1, nextTime);
                    } else if ("NICKNAME".equals(restrictField) && nextTime > 0L) {
                        AccountSettings.setUpdateLimitTime(0, nextTime);
                    } else if ("SELF_INTRO".equals(restrictField) && nextTime > 0L) {
                        AccountSettings.setUpdateLimitTime(2, nextTime);
                    }
                }
                break;
        }
        return str;
    }
}
