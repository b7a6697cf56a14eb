/*
 * Static helpers for pingbacks: a caller-owned set of TimestampedEntry records, matched on create
 * time and UUID string, detects duplicates and is pruned of entries over five seconds old on each
 * add, while isFiltered checks a pingback against a comma-separated list from CloudControlManager.
 */
package app.pingback6;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.velreren.android.pingback.Pingback;

import app.pingback8.TimestampedEntry;
import util.log2.LogHelper;

public class PingbackRecords {
    // 按照时间戳距离当前时间来进行清理的阈值，超过这个阈值删除。
    public static final long RECORD_REMOVE_TH = 5_000L;

    /**
     * 过滤Pingback，检查是否包含重复的Pingback
     *
     * @param records  记录
     * @param pingback Pingback
     * @return true表示重复，true表示需要过滤掉。
     */
    public static synchronized boolean hasDuplicate(HashSet<TimestampedEntry> records, Pingback pingback) {
        // Linear scan; this method and addRecord both lock on the class, so each call runs alone
        // against the set.
        for (TimestampedEntry entry : records) {
            if (pingback.getCreateAt() == entry.getEntryId() && TextUtils.equals(pingback.getUuidString(), entry.getData())) {
                LogHelper.debug("PingbackRecord", "包含重复的Pingback");
                return true;
            }
        }
        return false;
    }

    public static synchronized void addRecord(HashSet<TimestampedEntry> records, Pingback pingback) {
        long now = System.currentTimeMillis();
        TimestampedEntry entry = new TimestampedEntry(pingback.getCreateAt(), pingback.getUuidString());
        Iterator<TimestampedEntry> iterator = records.iterator();
        while (iterator.hasNext()) {
            TimestampedEntry next = iterator.next();
            long ts = next.getTimestamp();

            // At now 20000, an entry stamped 14000 is 6000 old and removed, while one at 16000
            // stays.
            long dif = (now - ts);
            if (dif > RECORD_REMOVE_TH) {
                iterator.remove();
            }
        }
        records.add(entry);
        LogHelper.debug("PingbackRecord", "添加记录，size=" + records.size());
    }

    /**
     * 判断pingback是否要被过滤
     *
     * @param pingback 待判断pingback
     * @return true=要被过滤，需要丢弃
     */
    public static boolean isFiltered(Pingback pingback) {
        String url = pingback.getShortUrl();
        String filter = CloudControlManager.getStoragePrefer();
        if (TextUtils.isEmpty(filter)) {
            return false;
        }
        // The key is short URL, dash and "t" parameter, so URL "a" with t "2" matches a filter of
        // "x-1,a-2"; a missing t yields "a-null".
        String r = url + "-" + pingback.getParams().get("t");
        List<String> list = Arrays.asList(filter.split(","));
        return list.contains(r);
    }
}
