/*
 * Turns the JSON reply of a scanned-code login into a ResponseData. Code and msg are copied from
 * every reply. Device and agent details are read from the nested data object only when code equals
 * A00000 and that object exists; otherwise they keep their defaults.
 */
package login;

import com.iqiyi.passportsdk.utils.JsonParamUtils;

import org.json.JSONObject;

import passport.http.VipInfoParser;

/**
 * 扫码登录返回
 */

public class QrLoginResponseParser extends VipInfoParser<QrLoginResponseParser.ResponseData> {

    @Override
    public ResponseData parse(JSONObject object) {
        String code = getJsonString(object, "code");
        String msg = getJsonString(object, "msg");

        ResponseData responseData = new ResponseData();
        responseData.code = code;
        responseData.msg = msg;
        if ("A00000".equals(code)) {
            JSONObject json = getJsonObject(object, "data");
            if (json != null) {
                responseData.agentGroup = JsonParamUtils.getInt(json, "agent_group");
                responseData.deviceName = getJsonString(json, "device_name");
                responseData.deviceId = getJsonString(json, "device_id");
                // The key is spelled Code_type with a capital C, unlike the other keys; renaming
                // it changes which field is read.
                responseData.codeType = JsonParamUtils.getInt(json, "Code_type");
                responseData.agentType = JsonParamUtils.getInt(json, "agent_type");
                responseData.city = getJsonString(json, "city");
            }
        }
        return responseData;
    }

    /**
     * Plain holder filled by parse. ScanHelper stores it in MdeviceInfoHolder after an A00000
     * reply, and scanAndReport later reads its deviceId.
     */
    public static class ResponseData {
        /**
         * 错误码
         */
        public String code;
        public String msg;
        public String deviceName;
        public int codeType;
        public int agentType;
        public int agentGroup;
        public String deviceId;
        public String city;
    }

}
