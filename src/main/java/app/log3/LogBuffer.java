/*
 * Keeps the most recent log lines in a fixed-size ring so they can be dumped as text. append
 * stamps each line with a time and the process and thread ids, then writes it into the next slot
 * while holding a lock on the entry list, reusing slots once capacity is reached. toString walks
 * the ring oldest first and renders each LogEntry as one line capped at 512 characters.
 */
package app.log3;

import android.os.Process;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Ring buffer of the latest log lines.
 */
public class LogBuffer {
    /**
     * This is the maximum number of stored entries; with zero or less, append stores nothing.
     */
    public int capacity = 200;
    /**
     * This is the slot for the next write. While full is false it always equals entries.size(), so
     * the add in append puts the new entry at the end.
     */
    public int writeIndex = 0;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss:SSS");
    /**
     * Set once writeIndex first wraps; from then on slots are overwritten instead of added.
     */
    public boolean full = false;
    public boolean enabled = true;

    public List<LogEntry> entries;

    public class LogEntry {
        public String level;
        public String tag;
        public String message;
        public int threadId, processId;
        public long timeMillis;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(dateFormat.format(timeMillis)).append(" ");
            sb.append(processId).append(" ");
            sb.append(threadId).append(" ");
            sb.append(level).append(" ");
            sb.append(tag).append(" ");
            sb.append(message);
            // Lines are cut to 512 characters, ending with a line break
            if (sb.length() > 512) {
                sb.insert(511, "\n");
                return sb.toString().substring(0, 512);
            }
            return sb.append("\n").toString();
        }
    }

    public LogBuffer() {
        entries = new ArrayList<>();
    }

    public LogBuffer(int capacity) {
        this.capacity = capacity;
        this.entries = new ArrayList<>();
    }

    public volatile long baseTimeMillis = 0;

    public void append(String tag, String level, String message) {
        if (!enabled) return;

        if (entries != null) {
            // Times come from the monotonic nanoTime clock plus a base fixed on the first append.
            // If wall time is 1,000,000 ms and nanoTime gives 500 ms, the base is 999,500, and a
            // later reading of 700 ms yields 1,000,200.
            long currentTimeNano = System.nanoTime() / 1000000;
            if (baseTimeMillis == 0) {
                baseTimeMillis = System.currentTimeMillis() - currentTimeNano;
            }
            long timeMillis = baseTimeMillis + currentTimeNano;
            int processId = Process.myPid();
            int threadId = Process.myTid();

            synchronized (entries) {
                // Wrap around and reuse old entries once capacity is reached
                if (writeIndex >= capacity) {
                    writeIndex = 0;
                    full = true;
                }
                if (!full) {
                    LogEntry entry = new LogEntry();
                    entries.add(writeIndex, entry);
                }

                if (entries.size() > 0 && writeIndex < entries.size()) {
                    LogEntry entry = entries.get(writeIndex);
                    entry.tag = tag;
                    entry.level = level;
                    entry.message = message;
                    entry.processId = processId;
                    entry.threadId = threadId;
                    entry.timeMillis = timeMillis;

                    writeIndex++;
                }
            }
        }
    }

    @Override
    public String toString() {
        try {
            if (entries == null || entries.size() <= 0) return "";

            synchronized (entries) {
                StringBuilder builder = new StringBuilder();
                // Oldest entry first once the buffer has wrapped
                int i = full ? writeIndex : 0;
                int maxLength = full ? capacity : entries.size();

                for (int offset = 0; offset < maxLength; offset++) {
                    int j = (i + offset) % maxLength;
                    builder.append(entries.get(j).toString());
                }
                return builder.toString();
            }
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
        }
        return "";
    }
}
