/*
 * Collects LogEntry records in one process-wide queue and decides at flush time whether to upload
 * them. Entries are sent when a local preference enables gift logging, when the remote config's
 * openGiftLog equals 1, or when countEvent has run at least twice since the last upload. The queue
 * is cleared after every flush, so entries not uploaded are dropped.
 */
package app.log2;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

import app.account2.ServiceConfig;
import app.env.GiftLogger;
import app.util4.AppPreferences;

public enum LogBuffer {
    INSTANCE;
    /**
     * enqueue ignores calls when this is null, and flush clears it only if non-null.
     */
    public Queue<LogEntry> pending = new LinkedList<>();
    public int eventCount;
    LogBuffer() {
        eventCount = 0;
    }

    public void enqueue(LogEntry logEntry) {
        if (pending == null) {
            return;
        }
        pending.offer(logEntry);
    }


    public void flush() {
        if (AppPreferences.getInstance().getBooleanValue("KEY_OPEN_GIFT_LOG", Boolean.FALSE).booleanValue()
                || (ServiceConfig.getInstance().getConSource() != null && ServiceConfig.getInstance().getConSource().getConfig() != null && ServiceConfig.getInstance().getConSource().getConfig().openGiftLog == 1)
                || eventCount >= 2) {
            GiftLogger.getInstance().setEnabled(true);
            ServiceConfig.getInstance().getConSource().uploadGiftLogs(pending);
            eventCount = 0;
        }
        if (pending != null) {
            pending.clear();
        }
    }

    public void release() {
        GiftLogger.getInstance().clear();
    }

    public void countEvent() {
        eventCount++;
    }

    public static class LogEntry {
        public int type;

        public long time;

        public String event;

        public String message;

        public String extra;

        public String detail;

        public LogEntry(long time, String event, int type, String message, String extra, String detail) {
            this.type = type;
            this.time = time;
            this.event = event;
            this.message = message;
            this.extra = extra;
            this.detail = detail;
        }


        @Override
        public String toString() {
            // An entry with no message, extra or detail prints as an empty string.
            if (TextUtils.isEmpty(message) && TextUtils.isEmpty(extra) && TextUtils.isEmpty(detail)) {
                return "";
            }
            // Example: event "send", type 1, message "ok", extra null, detail "" gives
            // "<yyyy-MM-dd HH:mm:ss>|send|1|ok||", with the time in the default time zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)) + '|' + event + '|' + type + '|' + (TextUtils.isEmpty(message) ? "" : message) + '|' + (TextUtils.isEmpty(extra) ? "" : extra) + '|' + (TextUtils.isEmpty(detail) ? "" : detail);
        }
    }

}
