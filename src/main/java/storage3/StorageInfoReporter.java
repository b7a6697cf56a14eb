package storage3;

import android.content.Context;

import app.device.RomUtils;
import app.support.BiLogger;
import app.support.ExceptionUtils2;
import app.support.HttpUtils2;

import java.util.Map;

import org.json.JSONObject;

public class StorageInfoReporter {

    public Context context;
    public JSONObject json;
    public JSONObject sdcardjson;
    public JSONObject bigorjson;
    public String paramOne;
    public String paramTwo;

    public StorageInfoReporter(Context context, JSONObject json,JSONObject sdcardjson,JSONObject bigorjson, String paramOne, String paramTwo) {
        this.context = context;
        this.json = json;
        this.sdcardjson = sdcardjson;
        this.bigorjson = bigorjson;
        this.paramOne = paramOne;
        this.paramTwo = paramTwo;
    }

    /**
     * 开始提交存储设备信息
     * Start sending the storage device information.
     */
    public void sendStorageInfo() {
        try {
            BiLogger.logCaller("StorageInfoUtils", "存储接口投递开始");
            Map<String, String> params = StorageParamsBuilder.buildParams(context, json,sdcardjson,bigorjson);
            params.put("files_app_p_1", paramOne);
            params.put("files_app_p_2", paramTwo);
            //厂商参数
            params.put("mkey_3", getDeviceType() + "");
            StringBuilder result_message = new StringBuilder();
            for (Map.Entry<String, String> mapentry : params.entrySet()) {
                String key = mapentry.getKey();
                String value = mapentry.getValue();
                try {
                    result_message.append(key).append("=").append(value).append("&");
                } catch (Exception e) {
                    ExceptionUtils2.logException(e);
                }
            }
            if (result_message.toString().length() > 1) {
                HttpUtils2.checkUrl("http://pingback.example/v5/mbd/storageinfo?" + result_message.toString().substring(0, result_message.length() - 1));
            }
        } catch (Throwable th) {
            ExceptionUtils2.logThrowable(th);
        }
    }

    /**
     * 上报机型对应的int值：
     * 华为 1
     * 小米 2
     * OPPO 3
     * VIVO 4
     */
    public static int getDeviceType() {
        if (RomUtils.isHuawei()) {
            return 1;
        } else if (RomUtils.isXiaomi()) {
            return 2;
        } else if (RomUtils.isOppo()) {
            return 3;
        } else if (RomUtils.isVivo()) {
            return 4;
        } else {
            return 100;
        }
    }
}
