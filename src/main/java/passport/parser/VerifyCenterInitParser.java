/*
 * Parses the verification center init response into an InspectDetail. On A00000 with a data
 * object, it copies the captcha type, collects availableCaptchaList into a string list, and copies
 * token, secondToken, content and serviceNum from initData. On any other code only msg is kept,
 * and on A00000 without data only the code is set.
 */
package passport.parser;

import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.login4.InspectDetail;
import passport.http.VipInfoParser;

/**
 * 验证中心初始化接口解析
 */
public class VerifyCenterInitParser extends VipInfoParser<InspectDetail> {
    @Override
    public InspectDetail parse(JSONObject j) {
        InspectDetail  detail =new InspectDetail();
        detail.setCode(getJsonString(j, "code"));
        if("A00000".equals(detail.getCode())){
            JSONObject data = getJsonObject(j, "data");
            if(null != data){
                //验证方式 code
                detail.setCaptchaType( getJsonString(data, "captchaType"));
                //验证方式列表
                JSONArray availableCaptchaList =JsonParamUtils.getJsonArray(data, "availableCaptchaList");
                // The list is created before the array check, so readers get an empty list rather
                // than none when availableCaptchaList is missing.
                detail.setCaptchaList(new ArrayList<>());
                if(null != availableCaptchaList){
                    for (int i = 0; i < availableCaptchaList.length(); i++) {
                        // An entry that getString rejects is logged and skipped, so the list can
                        // be shorter than the array.
                        try {
                            detail.getCaptchaList().add(availableCaptchaList.getString(i));
                        } catch (JSONException e) {
                            LogUtils2.log("VerifyCenterInitParser ", e.getMessage());
                        }
                    }
                }
                JSONObject initData = getJsonObject(data, "initData");
                detail.setToken(getJsonString(initData, "token"));
                detail.setSecondToken(getJsonString(initData, "secondToken"));
                detail.setContent(getJsonString(initData, "content"));
                detail.setServiceNum(getJsonString(initData, "serviceNum"));
            }

        }else{
            detail.setMsg( getJsonString(j, "msg"));
        }
        return  detail;
    }
}
