/*
 * Parses the online-device reply into an OnlineDeviceInfoNew. parse picks the path from the code.
 * A00000, or P00920 when retryFlag is 1, goes through parseDeviceList, which reads max_num and
 * each entry of device_list into a Device. Any other code yields an object holding just code and
 * msg. retryFlag comes from the constructor or the public field and must be set before parse runs.
 */
package deviceinfo;

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import passport.http.VipInfoParser;

public class OnlineDeviceInfoParser extends VipInfoParser<OnlineDeviceInfoNew> {
    /**
     * 是否是二次重试
     */
    public int retryFlag = 0;

    public OnlineDeviceInfoParser(){}

    /**
     * Only the value 1 changes behaviour: it lets a P00920 reply be parsed as a device list, while
     * 0 or any other value treats P00920 like any other error code.
     */
    public OnlineDeviceInfoParser(int retryFlag) {
        this.retryFlag = retryFlag;
    }

    @Override
    public OnlineDeviceInfoNew parse(JSONObject jsonObject) {
        OnlineDeviceInfoNew deviceInfoNew = null;
        String codeStr = getJsonString(jsonObject, "code");
        String msgStr = getJsonString(jsonObject, "msg");
        JSONObject jsonData = getJsonObject(jsonObject, "data");
        // Both list paths return null when data is absent, because parseDeviceList builds nothing
        // for a null object, so callers must expect null even for a success code.
        if ("A00000".equals(codeStr)) {
            deviceInfoNew = parseDeviceList(jsonData, codeStr, msgStr);
        } else if ("P00920".equals(codeStr) && retryFlag == 1) {
            //当第二次请求该接口时，若接口返回的是 code 为 P00920 时，直接解析data字段；解析规则见 parseDeviceList
            deviceInfoNew = parseDeviceList(jsonData, codeStr, msgStr);
        } else {
            deviceInfoNew = new OnlineDeviceInfoNew();
            deviceInfoNew.code = codeStr;
            deviceInfoNew.msg = msgStr;
        }
        return deviceInfoNew;
    }

    /**
     * 解析设备列表
     */
    public final OnlineDeviceInfoNew parseDeviceList(JSONObject jsonData, String codeStr, String msgStr) {
        // Returns null for null jsonData. Otherwise deviceList always exists and is empty when
        // device_list is missing, so it can be iterated without a null check.
        OnlineDeviceInfoNew deviceInfoNew = null;
        if (jsonData != null) {
            deviceInfoNew = new OnlineDeviceInfoNew();
            deviceInfoNew.code = codeStr;
            deviceInfoNew.msg = msgStr;
            deviceInfoNew.deviceList = new ArrayList<>();
            // 5 is passed as the fallback for a missing max_num.
            deviceInfoNew.maxNum = JsonParamUtils.readIntOrDefault(jsonData, "max_num", 5);
            JSONArray deviceListArray = JsonParamUtils.readJsonArray(jsonData, "device_list");
            if (deviceListArray != null) {
                for (int i = 0; i < deviceListArray.length(); i++) {
                    JSONObject deviceJson = null;
                    // An element that is not an object is logged and skipped, and the loop goes
                    // on. For example, an array of three entries whose second is a plain string
                    // gives a list of two devices.
                    try {
                        deviceJson = deviceListArray.getJSONObject(i);
                    } catch (JSONException e) {
                        LogUtils2.log("OnlineDeviceInfoParser--->", e.getMessage());
                    }
                    if (deviceJson != null) {
                        OnlineDeviceInfoNew.Device device = new OnlineDeviceInfoNew.Device();
                        device.deviceId = getJsonString(deviceJson, "deviceId");
                        device.deviceName = getJsonString(deviceJson, "deviceName");
                        device.deviceType = getJsonString(deviceJson, "deviceType");
                        device.platform = getJsonString(deviceJson, "platform");
                        device.picUrl = getJsonString(deviceJson, "picUrl");
                        device.agentType = JsonParamUtils.readInt(deviceJson, "agenttype");
                        device.lastVisitTime = getJsonString(deviceJson, "lastVisitTime");
                        device.lastVisitLocation = getJsonString(deviceJson, "lastVisitLocation");
                        device.lastLoginTime = getJsonString(deviceJson, "lastLoginTime");
                        device.lastLoginLocation = getJsonString(deviceJson, "lastLoginLocation");
                        device.isPlaying = JsonParamUtils.readInt(deviceJson, "isPlaying");
                        device.isOnline = JsonParamUtils.readInt(deviceJson, "isOnline");
                        device.isMaster = JsonParamUtils.readInt(deviceJson, "isMaster");
                        device.isCurrent = JsonParamUtils.readInt(deviceJson, "isCurrent");
                        deviceInfoNew.deviceList.add(device);
                    }
                }
            }
        }
        return deviceInfoNew;
    }


}
