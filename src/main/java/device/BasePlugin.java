package device;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** The device's memory: the total RAM in KB, as /proc/meminfo's MemTotal gives it (0 when it can't be read). */
public final class BasePlugin {
    private BasePlugin() {
    }

    public static long getTotalRam() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    return Long.parseLong(line.replaceAll("\\D+", ""));
                }
            }
        } catch (IOException | NumberFormatException e) {
            return 0L;
        }
        return 0L;
    }
}
