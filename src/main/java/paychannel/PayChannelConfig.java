package paychannel;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay gateway that a pay channel uses, and the parameters that only that channel sends. A
 * channel with none configured uses the default gateway.
 */
public class PayChannelConfig {
    public static final Map<String, String> payUrls = new HashMap<>();
    public static final Map<String, Map<String, String>> extraParams = new HashMap<>();

    public static String getPayUrl(String channelId) {
        return payUrls.get(channelId);
    }

    public static Map<String, String> getExtraParams(String channelId) {
        return extraParams.get(channelId);
    }
}
