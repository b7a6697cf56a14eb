package storage3;

import charge.ChargeInterceptor;

import android.content.Context;
import android.os.Build;

import app.cachesize.CacheSizeCollector;
import app.cachesize.CacheSizeCollector2;
import app.collect.DeviceInfoCollector;
import app.support.BiLogger;
import app.support.DeviceInfoUtils;
import app.support.ExceptionUtils2;
import app.support.HardwareInfo;
import app.support.JsonUtils;
import app.support.PackageInfoUtil;
import app.support.SpHelper;
import app.support.SystemInfoUtils;
import app.support.ValueUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class StorageParamsBuilder {


    public static Map<String, String> buildParams(Context context, JSONObject json,JSONObject sdcardjson,JSONObject bigorjson) {
        Map<String, String> params = new HashMap<>();
        params.put("sdk_version", Build.VERSION.SDK_INT + "");
        params.put("", 2 + "");
        params.put("", 22 + "");
        params.put("", 222 + "");
        DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector(context);
        try {
            putParam(params, "", deviceInfoCollector.getDeviceSerial());
            putParam(params, "", SharedPreferencesFactory.get(context, "", "", "base_core_file"));
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
        try {
            String userId = deviceInfoCollector.getUserId();
            if (userId != null) {
                params.put("ps_uid", URLEncoder.encode(userId, "UTF-8"));
                putParam(params, "", URLEncoder.encode(userId, "UTF-8"));
            } else {
                params.put("ps_uid", "");
            }
        } catch (Exception e) {
            BiLogger.logError("StorageCollectorPingback", e.getMessage());
        }
        //缓存的HEIF支持情况，未缓存时重新检测
        int heifSupport = SpHelper.getInstance(context).getIntOrDefault("support_heif", 0);
        if (heifSupport == 0) {
            heifSupport = ChargeInterceptor.getHeifSupport(context);
            SpHelper.getInstance(context).putInt("support_heif", heifSupport);
        }
        putParam(params, "", heifSupport + "");
        putParam(params, "", ChargeInterceptor.getSupportLevel() + "");
        putParam(params, "", ChargeInterceptor.getSupportFlag() + "");
        //2表示获取失败
        int screenWideColorGamut = 2;
        int wideColorGamut;
        try {
            int screenValue = Build.VERSION.SDK_INT >= 26 && context.getResources().getConfiguration().isScreenWideColorGamut() ? 1 : 0;
            wideColorGamut = DeviceInfoUtils.isWideColorGamut(context) ? 1 : 0;
            screenWideColorGamut = screenValue;
        } catch (Throwable e) {
            BiLogger.logError("StorageCollectorPingback", e.getMessage());
            wideColorGamut = 2;
        }
        BiLogger.logCaller("widecolor", "screenWideColorGamut: " + screenWideColorGamut + "; isWideColorGamut: " + wideColorGamut);
        putParam(params, "", wideColorGamut + "");
        putParam(params, "", screenWideColorGamut + "");
        putParam(params, "", DeviceInfoUtils.getDisplayInfo(context));
        try {
            putStorageDevices(json.getJSONArray("storage"), params);
            putParam(params, "", SystemInfoUtils.getSystemState(context) + "");
            putParam(params, "", URLEncoder.encode(SystemInfoUtils.getSystemVersion(), "UTF-8"));
            putParam(params, "", URLEncoder.encode(SystemInfoUtils.getSystemModel(), "UTF-8"));
            putParam(params, "", URLEncoder.encode(SystemInfoUtils.getSystemBrand(), "UTF-8"));
            putParam(params, "", HardwareInfo.getCpuCount() + "");
            putParam(params, "", HardwareInfo.getCpuMaxFreq() + "");
            putParam(params, "", HardwareInfo.getMemorySize() + "");
            putParam(params, "", PackageInfoUtil.getAppVersionName(context));
            JSONObject internalJson = json.getJSONObject("");
            long internalTotal = ValueUtils.toLong(internalJson.getString("totalSize"), 0L);
            JSONObject sdcardSizeJson = sdcardjson.getJSONObject("");
            params.put("", "" + (internalTotal + ValueUtils.toLong(sdcardSizeJson.getString("totalSize"), 0L)));
            putBigFiles(params, bigorjson);
            CacheSizeCollector.putSdCardSizes(params, sdcardSizeJson);
            CacheSizeCollector2.putAppSizes(params, internalJson);
            try {
                params.put("lib_01", SpHelper.getInstance(context).isLibLoaded() ? "1" : "0");
            } catch (Exception e) {
                ExceptionUtils2.logException(e);
            }
            params.put("lib_02", "5.9.3");
        } catch (Exception e) {
            BiLogger.logError("StorageCollectorPingback", e.getMessage());
        }
        return params;
    }

    public static void putParam(Map<String,String>params,String key,String value){
        try {
            if (ValueUtils.isEmptyOrNull(value)) {
                value = "";
            }
            params.put(key, value);
        }catch (Exception e){
            ExceptionUtils2.logException(e);
        }
    }



    public static void putBigFiles(Map<String, String> params, JSONObject bigorjson) {
        try {
            JSONArray bigfilearray = bigorjson.getJSONArray("bigFileArray");
            String totalsize = JsonUtils.getString(bigorjson,"totalsize");
            String bigfilesize = JsonUtils.getString(bigorjson,"bigfilesize");
            putParam(params,"",bigfilearray.toString());//大文件的名字数组
            putParam(params,"",bigfilesize);//所有大文件的总大小
            putParam(params,"",totalsize);//手机总空间的大小
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取内部存储及外部闪存情况
    public static void putStorageDevices(JSONArray array, Map<String, String> params) {
        StringBuilder total = new StringBuilder();
        StringBuilder sdcard = new StringBuilder();
        try {
            if (array.length() == 1) {
                JSONObject object = array.getJSONObject(0);
                String t = object.optString("totalSize");
                String a = object.optString("availSize");
                putParam(params, "", t);
                putParam(params, "", a);
                putParam(params, "", object.optString("path"));

            } else {
                float ttotalSize = 0;//内部存储总量
                float tavailSize = 0;//存储剩余量
                float scardtotalSize = 0;//闪存总量
                float scardavailSize = 0;//闪存剩余量
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String path = object.optString("path");
                    if (path.contains("sdcard") || path.startsWith("")) {
                        //外部闪存
                       scardtotalSize += ValueUtils.toFloat(object.optString("totalSize"), 0F);
                        scardavailSize += ValueUtils.toFloat(object.optString("availSize"), 0F);
                        if(sdcard.toString().length()<80) {
                           sdcard.append(object.optString("path"));
                        }
                    } else {
                        //内部存储
                        ttotalSize += ValueUtils.toFloat(object.optString("totalSize"), 0F);
                        tavailSize += ValueUtils.toFloat(object.optString("availSize"), 0F);
                        if(total.toString().length()<80) {
                           total.append(object.optString("path"));
                        }
                    }
                }
                putParam(params, "", ttotalSize + "");
                putParam(params, "", tavailSize + "");
                putParam(params, "", total.toString());
                putParam(params, "", scardtotalSize + "");
                putParam(params, "", scardavailSize + "");
                putParam(params, "", sdcard + "");
            }
        } catch (JSONException e) {
            ExceptionUtils2.logException(e);
        }
    }


}
