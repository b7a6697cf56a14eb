/*
 * Reports whether an untyped Gson-parsed map has its is_first_recharge flag set to the number 1.
 */
package gift.dialog;

import com.google.gson.internal.LinkedTreeMap;

/**
 * 首冲校验工具类
 */
public class FirstRechargeChecker {

    /**
     * 判断是否是首冲
     */
    public static boolean isFirstRecharge(Object data) {
        if (data == null) {
            return false;
        }
        // Any non-null input must be a LinkedTreeMap, or this cast throws ClassCastException.
        LinkedTreeMap map = (LinkedTreeMap) data;
        if (map.containsKey("is_first_recharge")) {
            Object obj = map.get("is_first_recharge");
            // Gson puts JSON numbers into an untyped map as Double, so the flag arrives as 1.0; a
            // String "1" or any other value returns false.
            if (obj instanceof Double && (1 == ((Double) obj).doubleValue())) {
                return true;
            }
        }
        return false;
    }
}
