package fingerprint3;

import java.util.ArrayList;
import java.util.List;

/**
 * The signing server's backup addresses from the cloud config's sign_ips text, e.g.
 * "1.2.3.4,5.6.7.8" (commas, semicolons or spaces between them).
 */
public final class IpListUtils {

    private IpListUtils() {
    }

    public static List<String> parseIpList(String signIps) {
        List<String> ips = new ArrayList<>();
        if (signIps == null) {
            return ips;
        }
        for (String ip : signIps.split("[,;\\s]+")) {
            if (!ip.isEmpty()) {
                ips.add(ip);
            }
        }
        return ips;
    }
}
