/*
 * Keeps two process-wide channel strings: a tag built from a channel and a device tag, and an
 * override that is stored and read back as given.
 */
package app.util4;

import com.iqiyi.ishow.utils.StringUtils;

public class ClientTagUtils {
    public static String channelTag = "";
    public static String channelOverride = "";

    public static String getChannelOverride() {
        // Returns an empty string instead of null.
        if (channelOverride == null)
            return "";
        return channelOverride;
    }

    public static String getChannelTag() {
        return channelTag;
    }

    /**
     * Produces the channel, an underscore and then the last character of deviceTag, or 0 when
     * StringUtils.isBlank reports deviceTag blank; for example, channel store and deviceTag ab7
     * give store_7.
     */
    public static void buildChannelTag(String deviceTag, String channel) {
        StringBuilder sb = new StringBuilder().append(channel);
        sb.append("_");
        if (StringUtils.isBlank(deviceTag)) {
            sb.append("0");
        } else {
            int length = deviceTag.length();
            sb.append(deviceTag.substring(length - 1));
        }
        channelTag = sb.toString();
    }

    public static void setChannelOverride(String channelOverride) {
        ClientTagUtils.channelOverride = channelOverride;
    }
}
