/*
 * Tagged logger that echoes every call to Logger2 at verbose level and, when enabled, hands the
 * same header and message to its AsyncLogWriter to append to filePath. Instances come from
 * LogWriterBuilder, whose path, tag and enabled flag are copied once at construction. Only enabled
 * can change afterwards, through setEnabled.
 */
package app.env;

import android.util.SparseArray;

import app.log10.Logger2;

public class LogWriter {

    public AsyncLogWriter worker = new AsyncLogWriter();
    public String filePath;
    public String tag;
    public boolean enabled = false;

    public LogWriter(LogWriterBuilder builder) {
        this.filePath = LogWriterBuilder.getPath(builder);
        this.tag = LogWriterBuilder.getTag(builder);
        this.enabled = LogWriterBuilder.isEnabled(builder);
    }

    public void log(String funcName, String msg) {
        // The header is the tag, four dots, then the caller's name; for example, tag ChatLogger
        // and funcName send give ChatLogger....send.
        StringBuilder sb = new StringBuilder();
        sb.append(tag)
                .append("....")
                .append(funcName);
        Logger2.logVerbose(sb.toString(), msg);
        if (enabled) {
            // Keys 1 and 2 are the slots AsyncLogWriter.LogWriteTask reads for the header and the
            // message.
            SparseArray<String> contents = new SparseArray<>();
            contents.put(1, sb.toString());
            contents.put(2, msg);
            this.worker.submit(AsyncLogWriter.LogWriteTask.create(filePath, contents));
        }
    }

    public static LogWriterBuilder builder() {
        return new LogWriterBuilder();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Fields that are never set stay null or false, so a build without setPath leaves filePath
     * null.
     */
    public static final class LogWriterBuilder {
        public String path;
        public String tag;
        public boolean enabled;

        public static String getPath(LogWriterBuilder builder) {
            return builder.path;
        }

        public static String getTag(LogWriterBuilder builder) {
            return builder.tag;
        }

        public static boolean isEnabled(LogWriterBuilder builder) {
            return builder.enabled;
        }

        public LogWriter build() {
            return new LogWriter(this);
        }

        public LogWriterBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public LogWriterBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        public LogWriterBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }
}
