package crash;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONObject;

import renlatro.CrashCallback;
import renlatro.RenlaTroSnapshot;

/**
 * The crash reporter's Java crash capture. setup keeps the config, opens the day counters
 * (CrashRecordStore) in the log folder and, where Java capture is on, catches uncaught exceptions:
 * each is written to the folder as one JSON log (its stack cut to the config's log length) and
 * counted, before the earlier handler gets it. scheduleCheck keeps the newest logs up to the
 * config's file count; upload hands each stored log to the config's callback and deletes it.
 */
public final class CrashManager {

    private static final String LOG_PREFIX = "java_";

    private static CrashManager instance;

    private Context context;
    private String tag;
    private int maxLogLength;
    private RenlaTroSnapshot config;
    private File logDir;
    private Thread.UncaughtExceptionHandler previousHandler;

    public static synchronized CrashManager getInstance() {
        if (instance == null) {
            instance = new CrashManager();
        }
        return instance;
    }

    public synchronized void setup(Context context, String tag, int maxLogLength, RenlaTroSnapshot config) {
        this.context = context;
        this.tag = tag;
        this.maxLogLength = maxLogLength;
        this.config = config;
        String dir = config.getLogDir();
        logDir = TextUtils.isEmpty(dir) ? new File(context.getFilesDir(), "xcrash") : new File(dir);
        CrashRecordStore.getInstance().init(logDir.getAbsolutePath());
        if (config.isEnableJava() && previousHandler == null) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    record(thread, e);
                    if (previousHandler != null) {
                        previousHandler.uncaughtException(thread, e);
                    }
                }
            });
        }
    }

    /** Writes one crash log and counts it; returns the log file, or null where it can't be written. */
    public File record(Thread thread, Throwable e) {
        if (logDir == null) {
            return null;
        }
        try {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String stack = sw.toString();
            if (maxLogLength > 0 && stack.length() > maxLogLength) {
                stack = stack.substring(0, maxLogLength);
            }
            JSONObject log = new JSONObject();
            log.put("tag", tag);
            log.put("pkg", config.getPkgName());
            log.put("time", System.currentTimeMillis());
            log.put("thread", thread == null ? "" : thread.getName());
            log.put("type", e.getClass().getName());
            log.put("msg", String.valueOf(e.getMessage()));
            log.put("stack", stack);
            logDir.mkdirs();
            File file = new File(logDir, LOG_PREFIX + System.currentTimeMillis() + ".json");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(log.toString().getBytes(StandardCharsets.UTF_8));
            }
            CrashRecordStore.getInstance().incrementSlotPairA();
            return file;
        } catch (Exception ignored) {
            return null;
        }
    }

    public CrashRecord getCrashRecord() {
        return CrashRecordStore.getInstance().loadRecord();
    }

    /** Deletes the oldest logs beyond the config's file count. */
    public void scheduleCheck() {
        File[] logs = storedLogs();
        int keep = config == null ? 0 : config.getMaxFileCount();
        if (keep <= 0 || logs.length <= keep) {
            return;
        }
        for (int i = 0; i < logs.length - keep; i++) {
            logs[i].delete();
        }
    }

    /** Hands each stored log, oldest first, to the config's callback, then deletes it. */
    public void upload() {
        CrashCallback callback = config == null ? null : config.getCallback();
        if (callback == null) {
            return;
        }
        for (File file : storedLogs()) {
            try {
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                try (FileInputStream in = new FileInputStream(file)) {
                    while (read < data.length) {
                        int n = in.read(data, read, data.length - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                }
                JSONObject log = new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8));
                callback.onCrash(log, 0, log.optString("msg"));
            } catch (Exception ignored) {
                // An unreadable log is dropped with the others.
            }
            file.delete();
        }
    }

    private File[] storedLogs() {
        File[] logs = logDir == null ? null : logDir.listFiles((d, name) -> name.startsWith(LOG_PREFIX));
        if (logs == null) {
            return new File[0];
        }
        Arrays.sort(logs, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        return logs;
    }
}
