/*
 * Static readers for total memory, supported ABIs, device name strings, OS version and CPU
 * figures. Memory comes first from ActivityManager. The /proc and sysfs files are read as plain
 * text, and read or parse failures yield 0 instead of an exception. The only other state is the
 * fixed macAddresses list, which is filled once when the class loads.
 */
package app.support;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Android 硬件信息获取类
 */
public class HardwareInfo {
    /**
     * Filled once in the static block with two fixed strings. The list is a plain ArrayList, so
     * callers can change it.
     */
    public static final List<String> macAddresses;

    static {
        macAddresses = new ArrayList();
        macAddresses.add("02:00:00:00:00:00");
        macAddresses.add("0");
    }

    /**
     * 获取设备总内存，单位为MB
     *
     * @return 如果未找到，返回0
     */
    public static long getTotalMemoryMb(Context context) {
        int result = 0;
        FileReader fstream = null;
        BufferedReader in = null;

        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        if (memoryInfo != null) {
            // totalMem is in bytes, so 4,294,967,296 becomes 4096 MB.
            return memoryInfo.totalMem / 1024 / 1024;
        }
        try {
            try {
                fstream = new FileReader("/proc/meminfo");
                in = new BufferedReader(fstream, 8192);
                // The second whitespace field of the first meminfo line is in kB, and dividing by
                // 1024 converts it to MB.
                result = (int) (Long.valueOf(in.readLine().split("\\s+")[1]) / 1024);
            } catch (Exception e) {
                ExceptionUtils2.logException(e);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ExceptionUtils2.logException(ex);
                }
            }
            if (fstream != null) {
                try {
                    fstream.close();
                } catch (IOException ex) {
                    ExceptionUtils2.logException(ex);
                }
            }
        }
        return result;
    }

    /**
     * 获取并拼装支持的ABI列表，格式：abi1,abi2,abi3,...
     *
     * @return 如果未找到，返回空字符串
     */
    public static String getSupportedAbis() {
        String result = "";
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null || abis.length == 0) {
            return result;
        }
        for (String abi : abis) {
            result += abi + ",";
        }
        // Removes the trailing comma. For example, "arm64-v8a,armeabi-v7a," becomes
        // "arm64-v8a,armeabi-v7a".
        return result.substring(0, result.length() - 1);
    }

    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        return outInfo;
    }

    /**
     * 获取详细的设备名称，格式：厂商-型号
     */
    public static String getManufacturerAndModel() {
        return Build.MANUFACTURER + "-" + getDeviceName();
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceName() {
         return DeviceInfoUtils.getBuildInfo();
    }

    /**
     * 获取Android系统版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }


    /** The number of CPU cores (CpuUtils.getCpuCount). */
    public static int getCpuCount() {
        return app.device.CpuUtils.getCpuCount();
    }

    /** The highest clock of cpu0 in kHz, from cpufreq; 0 when it can't be read. */
    public static long getCpuMaxFreq() {
        return readFirstNumber("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", 0);
    }

    /** The device's total memory in MB, from the MemTotal line of /proc/meminfo; 0 when unknown. */
    public static long getMemorySize() {
        return readFirstNumber("/proc/meminfo", 1) / 1024;
    }

    /** The field-th whitespace-separated number on the file's first line, or 0. */
    private static long readFirstNumber(String path, int field) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(path), 8192);
            String line = in.readLine();
            // Trimming first stops leading spaces from making an empty field 0. A null line
            // returns 0, and a missing field or non-numeric text throws and is caught as 0. For
            // example, "MemTotal:  3882000 kB" with field 1 gives 3882000.
            return line == null ? 0 : Long.parseLong(line.trim().split("\\s+")[field]);
        } catch (Exception e) {
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
