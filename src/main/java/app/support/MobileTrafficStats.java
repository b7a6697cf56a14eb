/*
 * Measures mobile-data traffic as the change since the previous call, either for the whole device
 * or for this app's uid. Each delta method reads a current byte total, stores it in the
 * "mobile_network_stats" preferences under its own key, and returns current minus the previously
 * stored value. Negative results mark skipped reports: -1 when the current total is zero, -2 when
 * no earlier value was stored, -3 when the total went down. Before Android N the per-app total
 * comes from parsing the xt_qtaguid stats file; from N on it comes from NetworkStatsManager.
 */
package app.support;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class MobileTrafficStats {
    /**
     * A linear scan for an exact match returns the first matching index, or defaultIdx when no
     * column name matches.
     */
    public static int indexOfToken(String[] tokens, String token, int defaultIdx) {
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].equals(token)) {
                return i;
            }
        }

        return defaultIdx;
    }

    public static long getMobileTotalBytes() {
        return TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
    }

    public static long toValidBytes(long trafficBytes) {
        // A negative delta, such as a current 500 after a stored 800, giving -300, is reported as
        // -3 so it cannot be confused with -1 or -2.
        return trafficBytes < 0 ? -3 : trafficBytes;
    }

    public static long getDeviceTrafficDelta(Context context) {
        String TAG = "MobileNetworkStatsCompat";
        long currentBytes = getMobileTotalBytes();
        BiLogger.logInfo(TAG, "Device:currentBytes= " + currentBytes);

        //此时网络刚初始化还没有数据，本次不上报。
        if (currentBytes == 0) {
            return -1;
        } else {
            long lastBytes = getSavedBytes(context, "KEY_LAST_BYTES_FOR_DEVICE");
            BiLogger.logInfo(TAG, "Device:lastBytes= " + lastBytes);
            // The current total is saved before lastBytes is checked, so the first call stores a
            // baseline and returns -2, and the next call returns a real delta.
            saveBytes(context, "KEY_LAST_BYTES_FOR_DEVICE", currentBytes);
            //为0则是第一次初始化，本次不上报。
            if (lastBytes == 0) {
                return -2;
            } else {
                // Example: a stored 1,000,000 and a current 1,250,000 give 250,000 bytes used
                // since the previous call.
                long deltaByte = currentBytes - lastBytes;
                return toValidBytes(deltaByte);
            }
        }
    }

    public static long getSavedBytes(Context context, String keyString) {
        SharedPreferences sp = context.getSharedPreferences(
                "mobile_network_stats", Context.MODE_PRIVATE);
        // A missing key reads as 0, which the delta methods treat as the first run.
        return sp.getLong(keyString, 0);
    }

    public static long readUidBytesFromFile(final String uid) {
        long result = 0;
        FileInputStream fis = null;
        try {
            // Sums rx and tx bytes of all non-wlan rows that belong to the given uid
            fis = new FileInputStream("/proc/net/xt_qtaguid/stats");
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String line;
            // The first line is the header; a missing or empty header returns 0, which
            // getUserTrafficDelta reports as -1.
            String first = reader.readLine();
            if (TextUtils.isEmpty(first)) {
                return 0L;
            }

            String[] columns = first.split(" ");
            // column positions come from the header line, with fixed fallbacks
            int indexIface = indexOfToken(columns, "iface", 1);
            int indexUid = indexOfToken(columns, "uid_tag_int", 3);
            int indexTag = indexOfToken(columns, "acct_tag_hex", 2);
            int indexRx = indexOfToken(columns, "rx_bytes", 5);
            int indexTx = indexOfToken(columns, "tx_bytes", 7);
            while ((line = reader.readLine()) != null) {
                if (TextUtils.isEmpty(line)) {
                    break;
                }

                String[] data = line.split(" ");
                String iface = data[indexIface];
                String uidStr = data[indexUid];
                // Rows whose tag is not 0x0 are skipped, as are interfaces whose name contains
                // "wlan", so only this uid's untagged non-Wi-Fi rows are summed.
                if (!iface.contains("wlan") && uidStr.equals(uid) && "0x0".equals(data[indexTag])) {
                    result += Long.parseLong(data[indexRx]) + Long.parseLong(data[indexTx]);
                }
            }
        } catch (IOException | NumberFormatException e) {
            // On an I/O or number-format error, the sum built from the rows read so far is
            // returned.
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static void saveBytes(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(
                "mobile_network_stats", Context.MODE_PRIVATE);
        sp.edit().putLong(key, value).apply();
    }

    /**
     * Follows the same steps as getDeviceTrafficDelta but for this app's total and under its own
     * preference key, so the two baselines never interfere.
     */
    public static long getUserTrafficDelta(Context context) {
        String TAG = "MobileNetworkStatsCompat";
        long currentBytes = getUserTotalBytes(context);
        BiLogger.logInfo(TAG, "User:currentBytes= " + currentBytes);

        //此时网络刚初始化还没有数据，本次不上报。
        if (currentBytes == 0) {
            return -1;
        } else {
            long lastBytes = getSavedBytes(context, "KEY_LAST_BYTES_FOR_USER");
            BiLogger.logInfo(TAG, "User:lastBytes= " + lastBytes);
            saveBytes(context, "KEY_LAST_BYTES_FOR_USER", currentBytes);
            //为0则是第一次初始化，本次不上报。
            if (lastBytes == 0) {
                return -2;
            } else {
                long deltaByte = currentBytes - lastBytes;
                return toValidBytes(deltaByte);
            }
        }
    }

    public static long getUserTotalBytes(Context context) {
        long totalBytes;
        String TAG = "MobileNetworkStatsCompat";
        // Below API 24 the per-uid file is parsed; from API 24 on, the system stats service is
        // queried.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            totalBytes = readUidBytesFromFile(
                    String.valueOf(context.getApplicationInfo().uid));
            BiLogger.logInfo(TAG, "readFromFile: totalBytes= " + totalBytes);
        } else {
            totalBytes = getTotalBytesApi24(context);
            BiLogger.logInfo(TAG, "readFromApi24: totalBytes= " + totalBytes);
        }
        return totalBytes;
    }

    @SuppressLint("NewApi")
    public static long getTotalBytesApi24(Context context) {
        // Without READ_PHONE_STATE no query is made and 0 is returned, which the delta method
        // reports as -1.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        long rxBytes = 0;
        long txBytes = 0;
        long totalBytes = 0;
        NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        NetworkStats.Bucket bucket;
        try {
            // The summary covers the widest possible time range with a null subscriber id; any
            // failure leaves totalBytes at 0.
            bucket = networkStatsManager.querySummaryForUser(ConnectivityManager.TYPE_MOBILE, null, Long.MIN_VALUE, Long.MAX_VALUE);
            String summary = "uid=" + bucket.getUid() +
                    ";response bytes=" + bucket.getRxBytes() +
                    ";send bytes=" + bucket.getTxBytes() +
                    ";start time=" + bucket.getStartTimeStamp() +
                    ";end time=" + bucket.getEndTimeStamp();
            rxBytes = bucket.getRxBytes();
            txBytes = bucket.getTxBytes();
            totalBytes = rxBytes + txBytes;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalBytes;
    }
}
