/*
 * Reads CPU facts from kernel files and keeps each answer in a static field, so later calls skip
 * the file system. getHardware() scans /proc/cpuinfo for the Hardware line, and getCpuBrand()
 * trims that text. getCpuCount() counts the cpuN entries under /sys/devices/system/cpu/ through
 * CpuDirFilter, and getCoreCount() forwards to it. The caches are plain static fields with no
 * locking, and no method here resets them.
 */
package app.device;

import android.util.SparseArray;

import app.log3.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * @description: CPU
 **/
public class CpuUtils {

    public static String TAG = "CpuUtils";

    public static SparseArray<Integer> cpuCoreSparseCache = new SparseArray();
    public static String hardwareCache = null;
    public static int cpuCountCache = -1;
    public static int cpuMinFreqCache = -1;
    public static int cpuMaxFreqCache = -1;
    public static String cpuModelCache = null;

    /**
     * A non-null cache returns at once. Each failure path except an unexpected Throwable stores
     * "unknown", so a failed read is not retried.
     */
    public static String getHardware() {
        if (hardwareCache != null) {
            return hardwareCache;
        }
        FileReader fr;
        String unknown = "unknown";
        try {
            fr = new FileReader("/proc/cpuinfo");
        } catch (FileNotFoundException e) {
            ExceptionUtils.printStackTrace(e);
            hardwareCache = unknown;
            return unknown;
        }
        BufferedReader bufferedReader = new BufferedReader(fr);
        try {
            // The first line containing "Hardware" anywhere decides the result, and the text after
            // the last colon is kept untrimmed, so "Hardware\t: abc" yields " abc". A line with no
            // colon splits to one item and returns the whole line, while a line of only colons
            // splits to nothing and yields "unknown".
            for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                if (line.contains("Hardware")) {
                    String[] items = line.split(":");
                    if (items.length > 0) {
                        hardwareCache = items[items.length - 1];
                        String str = hardwareCache;
                        try {
                            bufferedReader.close();
                        } catch (IOException e2) {
                            ExceptionUtils.printStackTrace(e2);
                        }
                        return str;
                    }
                    hardwareCache = unknown;
                    try {
                        bufferedReader.close();
                    } catch (IOException e22) {
                        ExceptionUtils.printStackTrace(e22);
                    }
                    return unknown;
                }
            }
            try {
                bufferedReader.close();
            } catch (IOException e222) {
                ExceptionUtils.printStackTrace(e222);
            }
            hardwareCache = unknown;
            return unknown;
        } catch (IOException e3) {
            ExceptionUtils.printStackTrace(e3);
            try {
                bufferedReader.close();
            } catch (IOException e2222) {
                ExceptionUtils.printStackTrace(e2222);
            }
            hardwareCache = unknown;
            return unknown;
        } catch (Throwable th) {
            try {
                bufferedReader.close();
            } catch (IOException e22222) {
                ExceptionUtils.printStackTrace(e22222);
            }
            throw th;
        }
    }

    public static int getCpuCount() {
        // Only a positive count counts as cached, so a scan that finds no cpuN entries stores 0
        // and is repeated on the next call.
        if (cpuCountCache > 0) {
            return cpuCountCache;
        }
        try {
            File[] cpus = new File("/sys/devices/system/cpu/").listFiles(new CpuDirFilter());
            // listFiles gives null when the directory can't be listed, and that case is cached as
            // one core.
            if (cpus != null) {
                cpuCountCache = cpus.length;
            } else {
                cpuCountCache = 1;
            }
            return cpuCountCache;
        } catch (SecurityException e) {
            Logger2.e(TAG, e.getMessage());
            return 1;
        }
    }

    /** TerminalInfo's name for getCpuCount(). */
    public static int getCoreCount() {
        return getCpuCount();
    }

    /** The CPU's brand as /proc/cpuinfo's Hardware line names it (getHardware()), trimmed. */
    public static String getCpuBrand() {
        return getHardware().trim();
    }

    static class CpuDirFilter implements FileFilter {

        public boolean accept(File pathname) {
            // The whole name must be "cpu" plus one or more digits. Cores of any number match,
            // and entries like cpufreq are skipped.
            return Pattern.matches("cpu[0-9]+", pathname.getName());
        }
    }



}
