/*
 * Stores string values as files in a cache folder, one file per key named by the key's hash,
 * within a byte limit and a file-count limit. getCache and open pick the folder, and getOrCreate
 * keeps one DiskCache per folder and process id. Reads and removals go through
 * FileStore.touchFile, so each access refreshes the entry's timestamp, and admit evicts the entry
 * with the smallest timestamp until a new file fits. Values may carry an Expiry header: readValue
 * deletes an expired entry and returns null, and otherwise returns the value without its header.
 * FileStore keeps running totals in atomics and a synchronized timestamp map, seeded by a
 * background scan.
 */
package app.log10;

import android.content.Context;
import android.os.Process;

import app.download4.DownloadUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DiskCache {
    public FileStore store;
    /**
     * A plain HashMap keyed by absolute folder path plus "_" and the process id, holding one
     * instance per key.
     */
    public static Map<String, DiskCache> instances = new HashMap<String, DiskCache>();

    public DiskCache(File dir, long maxBytes, int maxFiles) {
        File folder;
        // When the folder is missing and cannot be created, construction fails with a
        // RuntimeException, which CacheFacade swallows.
        if (!(folder = dir).exists() && !folder.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + dir.getAbsolutePath());
        }
        store = new FileStore(dir, maxBytes, maxFiles);
    }

    public static class FileStore {
        /**
         * Running sum of tracked file lengths, changed by admit, removeKey, evictions and the
         * scan; admit compares it against maxBytes.
         */
        public final AtomicLong totalBytes;
        public File dir;
        public final long maxBytes;
        public final AtomicInteger fileCount;
        public final int maxFiles;
        /**
         * Maps each file to its last access time in milliseconds; evictOldest picks the smallest
         * value, so this map defines the eviction order.
         */
        public final Map<File, Long> timestamps = Collections.synchronizedMap(new HashMap<File, Long>());

        public FileStore(File dir, long maxBytes, int maxFiles) {
            this.dir = dir;
            this.maxBytes = maxBytes;
            this.maxFiles = maxFiles;
            totalBytes = new AtomicLong();
            fileCount = new AtomicInteger();
            scanExisting();
        }

        // Counts the files already in the cache folder on a background thread
        public final void scanExisting() {
            // The scan runs off the caller's thread, so the totals and timestamps start empty.
            // When the scan finishes, the scanned values are added to totalBytes and fileCount.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] files = dir.listFiles();
                    if (files == null) {
                        return;
                    }
                    int count = 0;
                    int bytes = 0;
                    for (File file : files) {
                        bytes += sizeOf(file);
                        count++;
                        // Seeds each existing file with its modification time, so files from
                        // earlier runs are ranked for eviction by when they were last written or
                        // touched.
                        Long lastModified = file.lastModified();
                        timestamps.put(file, lastModified);
                    }
                    totalBytes.addAndGet(bytes);
                    fileCount.addAndGet(count);
                }
            }).start();
        }

        /**
         * Sets both the file's modification time and the map entry to now; readValue and removeKey
         * call it, so a read counts as a use.
         */
        public final File touchFile(String key) {
            File file = pathFor(key);
            Long timestamp = System.currentTimeMillis();
            file.setLastModified(timestamp);
            timestamps.put(file, timestamp);
            return file;
        }

        // Evicts the oldest entries until the new file fits the count and size limits
        public final void admit(File targetFile2) {
            // Makes room for one more file first: with maxFiles 3 and fileCount 3, one entry is
            // evicted and the count drops to 2, and the increment below brings it back to 3.
            while (fileCount.get() + 1 > maxFiles) {
                long removed = evictOldest();
                totalBytes.addAndGet(-1 *removed);
                fileCount.addAndGet(-1);
            }
            fileCount.addAndGet(1);
            // Sized after writeValue has closed the file, so the bytes on disk are what gets
            // charged.
            long fileSize = sizeOf(targetFile2);
            long maxSize = totalBytes.get();
            // Example: maxBytes 50,000,000, totalBytes 49,990,000 and a 20,000-byte file give
            // 50,010,000, so the oldest entries are evicted until the sum fits. The new file
            // cannot be chosen here, because writeValue's removeKey dropped its timestamp before
            // the write.
            while (maxSize + fileSize > maxBytes) {
                long removed = evictOldest();
                maxSize = totalBytes.addAndGet(-1 * removed);
            }
            totalBytes.addAndGet(fileSize);
            Long timestamp = System.currentTimeMillis();
            targetFile2.setLastModified(timestamp);
            timestamps.put(targetFile2, timestamp);
        }

        public final boolean removeKey(String key) {
            // touchFile is used here to map the key to its path; the timestamp entry it writes is
            // removed just after.
            File file = touchFile(key);
            // Length is read before deleting because a deleted file reports 0.
            long size = sizeOf(file);
            timestamps.remove(file);
            // Counters change only when a file was actually deleted, so removing an absent key
            // returns false and leaves the totals as they are.
            if (file.delete()) {
                totalBytes.addAndGet(-size);
                fileCount.addAndGet(-1);
                return true;
            }
            return false;
        }

        /**
         * Deletes the file with the smallest timestamp and returns its length, or returns 0 when
         * nothing is tracked. On equal times the first entry iterated wins. The entry is dropped
         * whether or not the delete succeeds.
         */
        public final long evictOldest() {
            if (0 < timestamps.size()) {
                File target = null;
                Long minTime = null;

                Set<Map.Entry<File, Long>> entries = timestamps.entrySet();
                // Iterating a view of a Collections.synchronizedMap needs a manual lock on the
                // map, otherwise a concurrent put could break the iteration.
                synchronized (timestamps) {
                    Long candidateTime;
                    File candidateFile;
                    for (Map.Entry<File, Long> entry : entries) {
                        // The first entry seeds both target and minTime, so the comparison below
                        // needs no sentinel value.
                        if (null == target) {
                            target = entry.getKey();
                            minTime = entry.getValue();
                        }
                        candidateTime = entry.getValue();
                        candidateFile = entry.getKey();
                        if (candidateTime < minTime) {
                            minTime = candidateTime;
                            target = candidateFile;
                        }
                    }
                }
                // Measured before the delete because a deleted file's length is 0; the caller
                // subtracts this value from totalBytes.
                long size = sizeOf(target);
                target.delete();
                timestamps.remove(target);
                return size;
            }
            return 0;
        }

        public final long sizeOf(File file) {
            return file.length();
        }

        public final File pathFor(String fileName) {
            // Example: key "a" has hashCode 97, so its file is dir/97; keys with equal hash codes
            // share one file, and negative hashes give names starting with "-".
            return new File(dir, String.valueOf(fileName.hashCode()));
        }
    }

    public static DiskCache getCache(Context context) {
        return open(context, "QYCache");
    }

    public static DiskCache open(Context context, String appName) {
        File directory;
        try {
            // getExternalFilesDir may return null when external storage is unavailable; the
            // resulting NullPointerException, like any other exception here, falls back to a
            // subfolder of the internal cache dir.
            String filePath = context.getExternalFilesDir(null).getAbsolutePath();
            String filePathString = DownloadUtils.joinPath(filePath, appName);
            directory = new File(filePathString);
        } catch (Exception e) {
            directory = new File(context.getCacheDir(), appName);
        }
        // Allows 50,000,000 bytes and Integer.MAX_VALUE files, so in practice only the byte limit
        // leads to eviction.
        return getOrCreate(directory, 50000000, 2147483647);
    }

    public static DiskCache getOrCreate(File dir, long maxBytes, int maxFiles) {
        // Concatenating getAbsoluteFile() yields the same text as the getAbsolutePath() used in
        // the put below, so later lookups find the stored instance.
        String key = dir.getAbsoluteFile() + processSuffix();
        DiskCache cache = instances.get(key);
        if (cache == null) {
            cache = new DiskCache(dir, maxBytes, maxFiles);
            instances.put(dir.getAbsolutePath() + processSuffix(), cache);
        }
        return cache;
    }

    public static String processSuffix() {
        return "_" + Process.myPid();
    }

    /**
     * Passes false so that expired entries are deleted and reported as null.
     */
    public String readString(String key) {
        return readValue(key, false);
    }

    /**
     * touchFile runs before the existence check, refreshing the entry's timestamp on every read.
     */
    public String readValue(String fileName, boolean includeExpired) {
        File diskFile = store.touchFile(fileName);
        if (diskFile.exists()) {
            String line;
            String result;
            BufferedReader reader = null;
            try {
                line = "";
                reader = new BufferedReader(new FileReader(diskFile));
                result = "";
                // readLine drops line terminators, so a stored "a\nb" is returned as "ab".
                while ((line = reader.readLine()) != null) {
                    result += line;
                }
                // With includeExpired true, an expired value is still returned with its header
                // stripped. Header text with non-digits makes Long.valueOf throw
                // NumberFormatException, which the IOException catch here does not handle.
                if (Expiry.isExpired(result) && !includeExpired) {
                    remove(fileName);
                    return null;
                }
                return Expiry.stripHeader(result);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException getter) {
                    getter.printStackTrace();
                }
            }
        }
        return null;
    }

    public boolean remove(String fileName) {
        return store.removeKey(fileName);
    }

    public void writeValue(String fileName, String data) {
        // Removing first subtracts any previous file under this key from the counters, so admit
        // below charges only the new length.
        store.removeKey(fileName);
        File targetFile = store.pathFor(fileName);
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(targetFile), 1024);
            bufferedWriter.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.flush();
                    bufferedWriter.close();
                }
            } catch (IOException e3) {
                e3.printStackTrace();
            }
            // admit runs in finally after the writer is flushed and closed, so the length is
            // final; it also runs when the write threw, and then whatever reached the file is
            // charged.
            store.admit(targetFile);
        }
    }

    // Values may start with a header "<13-digit time>-<seconds> " that marks when they expire
    public static class Expiry {
        /**
         * Example: "0000000005000-2 hello" passes the header check and becomes "hello"; values
         * without a valid header are returned unchanged.
         */
        public static String stripHeader(String data) {
            if ((data == null) || !isValidHeader(data.getBytes())) {
                return data;
            }
            int position = data.indexOf(32);
            return data.substring(position +1, data.length());
        }

        /**
         * Returns the time digits and the seconds text, e.g. ["0000000005000", "2"] for the
         * example above, or null without a valid header.
         */
        public static String[] splitHeader(byte[] data) {
            if (!isValidHeader(data)) {
                return null;
            }
            byte[] first = copyRange(data, 0, 13);
            byte[] second = copyRange(data, 14, indexOfByte(data, ' '));
            String[] result = new String[]{new String(first), new String(second)};
            return result;
        }

        /**
         * end is exclusive and may exceed the array; only bytes that exist are copied and the rest
         * of the output stays zero. A start greater than end throws.
         */
        public static byte[] copyRange(byte[] data, int start, int end) {
            if (start <= end) {
                byte[] output = new byte[end - start];
                System.arraycopy(data, start, output, 0, Math.min(data.length - start, output.length));
                return output;
            }
            throw new IllegalArgumentException(start + " > " + end);
        }

        public static boolean isValidHeader(byte[] dataParts) {
            // Requires byte 13 to be the dash after the 13 time digits and the first space to come
            // after index 14, so at least one seconds character sits between them; the digits
            // themselves are not checked.
            return dataParts != null && dataParts.length > 15 && dataParts[13] == 45 && indexOfByte(dataParts, ' ') > 14;
        }

        public static boolean isExpired(String data) {
            // String.getBytes uses the platform default charset, so header positions are byte
            // offsets; for an ASCII header they match the char indexes stripHeader uses.
            return isExpiredBytes(data.getBytes());
        }

        public static boolean isExpiredBytes(byte[] data) {
            String[] parts;
            String timeString;
            long timeValue;
            long demo;
            boolean result = false;
            parts = splitHeader(data);
            if (parts != null && parts.length == 2) {
                timeString = parts[0];
                while (timeString.startsWith("0")) {
                    timeString = timeString.substring(1, timeString.length());
                }
                timeValue = Long.valueOf(timeString);
                demo = Long.valueOf(parts[1]);
                // Expired once now passes the header time plus seconds times 1000; for
                // "0000000005000-2" that is any time after 7000 ms since the epoch.
                if (System.currentTimeMillis() > timeValue + demo * 1000) {
                    return true;
                }
            }
            // Values without a valid header are never treated as expired.
            return result;
        }

        /**
         * Compares each byte against the char and returns the first matching position, or -1 when
         * there is none.
         */
        public static int indexOfByte(byte[] data, char target) {
            int index = 0;
            while (true) {
                int total = data.length;
                if (index >= total) {
                    break;
                }
                if (data[index] == target) {
                    return index;
                }
                index++;
            }
            return -1;
        }
    }
}
