/*
 * Predicates over a pingback's params. One tells whether a type string names type 3 exactly or as
 * a comma-separated token. One treats a pingback as valid when it has r_area, r_source, or a bstp
 * containing 3. One tests for t equal to "20".
 */
package app.pingback4;

import android.text.TextUtils;

import org.velreren.android.pingback.Pingback;
import com.velreren.baselib.utils.StringCodec;

/**
 * 判断Pingback的类型。
 *
 */
public class PingbackTypeChecker {
    /**
     * 判断pb类型是否包含pb=3。
     */
    public static boolean hasTypeThree(String type) {
        if ("3".equals(type)) {
            return true;
        }

        // Tokens must equal "3" exactly: "1,3" matches, but "13,4" and "1, 3" do not.
        if (!TextUtils.isEmpty(type) && type.contains(",")) {
            String[] strs = type.split(",");
            for (int i = 0; i < strs.length; i++) {
                if ("3".equals(strs[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否是有效的pingback。
     */
    public static boolean isValidPingback(Pingback pingback) {
        boolean isInvalidPingback = true;
        try {
             // Invalid only when all three hold: r_area empty, r_source empty, and bstp lacking
             // type 3.
             isInvalidPingback =  StringCodec.isEmpty(pingback.getParams().get("r_area"))
                     && StringCodec.isEmpty(pingback.getParams().get("r_source"))
                    && !hasTypeThree(pingback.getParams().get("bstp"));
        } catch (ClassCastException ignore) {
        }
        // A ClassCastException leaves isInvalidPingback true, so the pingback is reported as not
        // valid.
        return !isInvalidPingback;
    }

    /**
     * 判断是否是t=20的pingback。
     *
     */
    public static boolean isTypeTwenty(Pingback pingback) {
        return "20".equals(pingback.getParams().get("t"));
    }
}
