/*
 * Gathers CPU, GPU, memory, screen and sensor figures from the device helpers into JSON objects
 * and returns each object as one StringCodec-encoded string, or "" when building the JSON fails.
 * The request builder puts one of the two strings into its dev_hw parameter, choosing which one by
 * the URL.
 */
package app.util6;

import android.content.Context;
import android.os.Build;

import com.velreren.baselib.utils.StringCodec;
import device.DeviceHardware;
import app.device.DeviceUtil2;
import device.DisplayUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo2 {
    /**
     * Cached frequency. Zero or below means it has not been read yet, so the next call to
     * getCpuFrequency reads it again.
     */
    public static long cpuFrequency;

    public static long getCpuFrequency() {
        if (cpuFrequency <= 0) {
            try {
                // A NumberFormatException leaves the cache untouched, so a failed parse is tried
                // again on each later call instead of being remembered.
                cpuFrequency = Long.valueOf(DeviceHardware.getCpuFreq());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return cpuFrequency;
    }

    public static String getPerformanceInfo() {
        try {
            JSONObject performance = new JSONObject();
            performance.put("cpu", getCpuFrequency());
            performance.put("gpu", DeviceHardware.getGpuInfo());
            // Divides the reading by 1048576 and formats it, so a reading of 3145728 gives the
            // formatDecimal text for 3.0 followed by "MB".
            performance.put("mem",
                    StringCodec.formatDecimal(DeviceUtil2.getFreeMemory() * 1.0f / (1024 * 1024))
                            + "MB");
            return StringCodec.encode(performance.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getHardwareInfo(Context context) {
        if (context == null) {
            return "";
        }
        try {
            JSONObject performance = new JSONObject();
            performance.put("scrn_size", DisplayUtils.getScreenSize(context));  //屏幕大小
            // Unlike getPerformanceInfo, this reads the raw frequency on every call instead of the
            // cached number.
            performance.put("cpu", DeviceHardware.getCpuFreq()); //cpu主频
            performance.put("gyro", DeviceHardware.hasGyroscope(context) ? 1 : 0);//陀螺仪
            performance.put("cpu_core", DeviceHardware.getCpuCores());//cpu核数
            performance.put("mem", DeviceHardware.getMemInfo());
            performance.put("gpu", DeviceHardware.getGpuInfo());//GPU制式
            performance.put("display_mem", "");//屏幕内存
            performance.put("platform_ver", Build.VERSION.SDK_INT);//系统版本号
            return StringCodec.encode(performance.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

}
