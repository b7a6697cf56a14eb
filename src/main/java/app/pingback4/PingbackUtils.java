/*
 * Builds a sid by appending the current session seq through DeviceInfo2 to SessionManager.
 */
package app.pingback4;

/**
 * 统一入库相关工具方法。
 *
 */
public class PingbackUtils {

    public static String formatSessionId(String appendSessionId) {
        return DeviceInfo2.getSessionId(appendSessionId);
    }
}
