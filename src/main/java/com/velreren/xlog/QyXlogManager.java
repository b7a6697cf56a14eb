package com.velreren.xlog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The app's recent log, for the APM's log command: this process's log lines at a level or above
 * (Android's priorities, 2 verbose to 7 assert), optionally only those holding a text.
 */
public final class QyXlogManager {
    private static final String LEVELS = "VVVDIWEF";
    private static final int MAX_LINES = 2000;

    private QyXlogManager() {
    }

    public static ArrayList<String> getLogList(int logLevel, String content) {
        ArrayList<String> lines = new ArrayList<>();
        char level = LEVELS.charAt(Math.max(0, Math.min(LEVELS.length() - 1, logLevel)));
        Process process = null;
        try {
            process = new ProcessBuilder("logcat", "-d", "-v", "time",
                    "--pid=" + android.os.Process.myPid(), "*:" + level).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (content == null || content.isEmpty() || line.contains(content)) {
                        lines.add(line);
                        if (lines.size() > MAX_LINES) {
                            lines.remove(0);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // no logcat here: no lines
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return lines;
    }
}
