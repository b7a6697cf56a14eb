package device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** The hardware the performance report names: CPU frequency and cores, GPU, memory, gyroscope. */
public final class DeviceHardware {
    private DeviceHardware() {
    }

    /** The highest CPU frequency in kHz, as digits; "0" when the system does not tell it. */
    public static String getCpuFreq() {
        try (BufferedReader reader = new BufferedReader(
                new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String line = reader.readLine();
            if (line != null && line.trim().matches("\\d+")) {
                return line.trim();
            }
        } catch (IOException e) {
            // no cpufreq on this system
        }
        return "0";
    }

    /** The board's hardware name, which names its GPU family (no GL context is opened for it). */
    public static String getGpuInfo() {
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The total memory, e.g. "3812MB". */
    public static String getMemInfo() {
        return (BasePlugin.getTotalRam() / 1024) + "MB";
    }

    public static boolean hasGyroscope(Context context) {
        SensorManager manager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }
}
