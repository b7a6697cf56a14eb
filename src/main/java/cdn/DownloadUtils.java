package cdn;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The download diagnostics' address lookup: one ping of a host, and the IPv4 address that ping
 * printed for it.
 */
public final class DownloadUtils {

    private static final Pattern PING_ADDRESS = Pattern.compile("\\((\\d{1,3}(?:\\.\\d{1,3}){3})\\)");

    private DownloadUtils() {
    }

    /** The output of one ping of host (one packet, one second at most); "" when it can't run. */
    public static String ping(String host) {
        StringBuilder out = new StringBuilder();
        Process process = null;
        try {
            process = new ProcessBuilder("ping", "-c", "1", "-w", "1", host).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
            reader.close();
            process.waitFor();
        } catch (Exception e) {
            return "";
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return out.toString();
    }

    /** The address in the first "(a.b.c.d)" of a ping's output, e.g. "PING host (1.2.3.4) ..."; "" when none. */
    public static String parseIp(String pingResult) {
        if (pingResult == null) {
            return "";
        }
        Matcher matcher = PING_ADDRESS.matcher(pingResult);
        return matcher.find() ? matcher.group(1) : "";
    }
}
