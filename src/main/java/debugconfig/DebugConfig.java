package debugconfig;

import app.config6.RuntimeUtils;

/**
 * The router's debug flag: "1" has ActivityRouter turn encrypted registry urls into their legacy
 * form before a business router opens them. Off ("") unless a debug build sets it.
 */
public class DebugConfig {

    public static volatile String flag = "";

    public static String getFlag() {
        return flag;
    }

    /** Whether this is a debug build. */
    public static boolean isDebug() {
        return RuntimeUtils.getDebugBuild();
    }
}
