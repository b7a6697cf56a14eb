/*
 * Process-wide store of mobile operator settings, read and written through synchronized static
 * accessors. The number, IMSI and identity getters prefer live values from SimInfo and fall back
 * to the stored defaults only when SimInfo returns an empty value. The class also records
 * per-operator enable flags and the latest TrafficLeftData, which hasTrafficLeft consults.
 */
package app.config8;

import android.content.Context;
import android.text.TextUtils;

import app.stats4.Logger2;
import app.stats4.SimInfo;
import app.traffic.TrafficLeftData;

public final class OperatorSettings {
    /**
     * Set by setContext and held by a strong static reference.
     */
    public static Context context;
    /**
     * 运营商类型
     */
    public static int operatorType = -1;
    /**
     * 兜底的业务号码
     */
    public static String fallbackMobileNumber = "";
    public static String operatorCode = "";
    /**
     * 兜底的用户 IMSI
     */
    public static String fallbackImsi = "";

    /**
     * 兜底的用户识别码
     */
    public static String fallbackIdentity = "";
    public static String gateway = "";
    public static TrafficLeftData sTrafficLeftData;
    /**
     * Set through setOperatorEnabled with the keys cucc, ctcc and cmcc; any other key leaves all
     * three unchanged.
     */
    public static boolean cuccEnabled;
    public static boolean ctccEnabled;
    public static boolean cmccEnabled;

    public static synchronized void setContext(Context context) {
        OperatorSettings.context = context;
    }

    public static synchronized void setOperatorType(int operatorType) {
        OperatorSettings.operatorType = operatorType;
    }

    public static synchronized void setOperatorCode(String operatorCode) {
        OperatorSettings.operatorCode = operatorCode;
    }


    public static synchronized void setFallbackMobileNumber(String num) {
        OperatorSettings.fallbackMobileNumber = num;
    }

    public static synchronized void setFallbackImsi(String fallbackImsi) {
        OperatorSettings.fallbackImsi = fallbackImsi;
    }

    public static synchronized void setFallbackIdentity(String fallbackIdentity) {
        OperatorSettings.fallbackIdentity = fallbackIdentity;
    }

    public static synchronized void setGateway(String gateway) {
        OperatorSettings.gateway = gateway;
    }

    public static synchronized void setOperatorEnabled(String operatorType, boolean enabled) {
        if (TextUtils.isEmpty(operatorType)) return;
        if ("cucc".equals(operatorType)) {
            cuccEnabled = enabled;
        } else if ("ctcc".equals(operatorType)) {
            ctccEnabled = enabled;
        } else if ("cmcc".equals(operatorType)) {
            cmccEnabled = enabled;
        }
    }

    public static synchronized void setTrafficLeftData(TrafficLeftData data) {
        OperatorSettings.sTrafficLeftData = data;
    }

    public static synchronized Context getContext() {
        return context;
    }

    public static synchronized int getOperatorType() {
        return operatorType;
    }

    public static synchronized String getMobileNumber() {
        // A null or empty SimInfo number falls back to the value set by setFallbackMobileNumber,
        // which starts as an empty string.
        if (!TextUtils.isEmpty(SimInfo.getMobileNumber())) {
            return SimInfo.getMobileNumber();
        }
        return fallbackMobileNumber;
    }

    public static synchronized String getOperatorCode() {
        return operatorCode;
    }


    /**
     * 获取 IMSI
     */
    public static synchronized String getImsi() {
        // Follows the same SimInfo-first rule as the mobile number, falling back to the value from
        // setFallbackImsi.
        if (!TextUtils.isEmpty(SimInfo.getImsi())) {
            return SimInfo.getImsi();
        }
        return fallbackImsi;
    }

    /**
     * 获取用户识别码
     */
    public static synchronized String getIdentity() {
        if (!TextUtils.isEmpty(SimInfo.getIdentity())) {
            return SimInfo.getIdentity();
        }

        return fallbackIdentity;
    }

    public static synchronized String getGateway() {
        return gateway;
    }

    public static synchronized TrafficLeftData getTrafficLeftData() {
        return sTrafficLeftData;
    }

    /**
     * Copies the field to a local once, so the null check and the later reads all see the same
     * object.
     */
    public static boolean hasTrafficLeft(String currentOperator) {
        final TrafficLeftData trafficLeftData = sTrafficLeftData;
        // A missing operator or missing data counts as having traffic left, so callers are not
        // blocked for lack of information.
        if (TextUtils.isEmpty(currentOperator) || trafficLeftData == null) {
            Logger2.log("ObreRix", "hasTrafficLeft1: operator=" + currentOperator + ";sTrafficLeftData=" + trafficLeftData);
            return true;
        }
        final String trafficLeftOperator = trafficLeftData.getOperator();
        final boolean hasTrafficLeft = trafficLeftData.hasTrafficLeft();
        // Only a matching operator uses the stored result. For example, data for cmcc with none
        // left gives false for cmcc but true for cucc.
        if (currentOperator.equals(trafficLeftOperator)) {
            Logger2.log("ObreRix", "hasTrafficLeft2: operator=" + currentOperator + ";sTrafficLeftData=" + sTrafficLeftData);
            return hasTrafficLeft;
        }

        Logger2.log("ObreRix", "hasTrafficLeft3: operator=" + currentOperator + ";sTrafficLeftData=" + sTrafficLeftData);
        return true;
    }
}
