/*
 * Sorts the SIM operator code from SimOperatorUtil into three named carrier groups or an "other"
 * group, returning either a display name or a numeric code, and decides from the same code whether
 * BI reporting is on. enableBi defers to isInTargetArea. That method matches the code against a
 * comma-separated prefix list stored under BI_AREA_CODES in SpHelper, and when nothing matches it
 * checks for the 460 mobile country code.
 */
package app.support;

import android.content.Context;
import android.text.TextUtils;

public class OperatorHelper {
    /**
     * Returns the result of isInTargetArea unchanged; the log lines only record which branch ran.
     */
    public static boolean enableBi(Context context) {
        boolean enableBi = false;
        BiLogger.logDebug("tv.pps.bi.IPHelper", "获取ip地址");
        if (OperatorHelper.isInTargetArea(context)) {
            BiLogger.logDebug("tv.pps.bi.IPHelper", "运营商信息保存成功");
            enableBi = true;
        } else {
            BiLogger.logDebug("tv.pps.bi.IPHelper", "运营商信息保存失败");
        }
        return enableBi;
    }

    public static String getOperatorName(Context context) {
        String strOperator;
        String simOperator = SimOperatorUtil.getOperatorCode(context);
        // The checks go by 5-digit operator prefix: for example, 46009 falls in the first group
        // and 46011 in the third, and an empty code gives an empty string.
        if (!TextUtils.isEmpty(simOperator)) {
            if (simOperator.startsWith("46001")
                    || simOperator.startsWith("46006")
                    || simOperator.startsWith("46009")) {
                BiLogger.logDebug("tv.pps.bi.IPHelper", "getOperator from imsi, 中国联通");
                strOperator = "中国联通";
            } else if (simOperator.startsWith("46000")
                    || simOperator.startsWith("46002")
                    || simOperator.startsWith("46007")) {
                BiLogger.logDebug("tv.pps.bi.IPHelper", "getOperator from imsi, 中国移动");
                strOperator = "中国移动";
            } else if (simOperator.startsWith("46003")
                    || simOperator.startsWith("46011")
                    || simOperator.startsWith("46005")) {
                BiLogger.logDebug("tv.pps.bi.IPHelper", "getOperator from imsi, 中国电信");
                strOperator = "中国电信";
            } else {
                BiLogger.logDebug("tv.pps.bi.IPHelper", "getOperator from imsi, 其他运营商或海外运营商");
                strOperator = "其他运营商或海外运营商";
            }
        } else {
            BiLogger.logDebug("tv.pps.bi.IPHelper", "getOperator is empty");
            strOperator = "";
        }
        return strOperator;
    }

    public static int getOperatorCode(Context context) {
        // Uses the same prefix groups as getOperatorName but numbers them: 1 for
        // 46000/46002/46007, 2 for 46001/46006/46009, 3 for 46003/46005/46011, 4 for any other
        // code, and 0 when the code is empty.
        int opcode = 0;
        String simOperator = SimOperatorUtil.getOperatorCode(context);
        if (!TextUtils.isEmpty(simOperator)) {
            if (simOperator.startsWith("46001")
                    || simOperator.startsWith("46006")
                    || simOperator.startsWith("46009")) {
                BiLogger.logDebug("tv.pps.bi.IPHelper", "getOperator from imsi, 中国联通");
                opcode = 2;
            } else if (simOperator.startsWith("46000")
                    || simOperator.startsWith("46002")
                    || simOperator.startsWith("46007")) {
                BiLogger.logDebug("tv.pps.bi.IPHelper", "getOperator from imsi, 中国移动");
                opcode = 1;
            } else if (simOperator.startsWith("46003")
                    || simOperator.startsWith("46011")
                    || simOperator.startsWith("46005")) {
                BiLogger.logDebug("tv.pps.bi.IPHelper", "getOperator from imsi, 中国电信");
                opcode = 3;
            } else {
                BiLogger.logDebug("tv.pps.bi.IPHelper", "getOperator from imsi, 其他运营商或海外运营商");
                opcode = 4;
            }
        } else {
            BiLogger.logDebug("tv.pps.bi.IPHelper", "getOperator is empty");
        }
        return opcode;
    }

    public static boolean isInTargetArea(Context context) {
        boolean inTargetArea = false;
        String simoperator = SimOperatorUtil.getOperatorCode(context);
        if (!TextUtils.isEmpty(simoperator)) {
            BiLogger.logObject("tv.pps.bi.IPHelper", "operator:" + simoperator);
            String areaCodeString = SpHelper.getInstance(context).getString(
                    "BI_AREA_CODES", "");
            // split never returns null, and an empty stored string gives one empty element, which
            // the isEmpty check below skips.
            String areaCodelist[] = areaCodeString.split(",");
            if (areaCodelist != null && areaCodelist.length > 0) {
                boolean founded = false;
                for (String code : areaCodelist) {
                    if (!TextUtils.isEmpty(code)) {
                        // Entries shorter than three characters never match; with the list
                        // "460,46", the entry "46" is skipped, and an operator "46001" matches
                        // "460".
                        if (code.length() >= 3
                                && simoperator.startsWith(code)) {
                            BiLogger.logCaller("tv.pps.bi.IPHelper",
                                    "simoperator is in the list, simoperator="
                                            + simoperator + ", code=" + code);
                            founded = true;
                            break;
                        }
                    }
                }
                if (founded) {
                    inTargetArea = true;
                } else {
                    // When no listed prefix matches, the 460 country code decides; for example,
                    // operator 31026 with list "46001" gives false.
                    inTargetArea = simoperator.startsWith("460");
                }
            } else {
                inTargetArea = simoperator.startsWith("460");
            }
        } else {
            // An empty operator code turns reporting on rather than off.
            inTargetArea = true;
            BiLogger.logCaller("tv.pps.bi.IPHelper",
                    "operator empty, enable bi");
        }
        return inTargetArea;
    }
}
