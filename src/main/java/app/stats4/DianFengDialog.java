package app.stats4;

import android.content.Context;
import android.telephony.TelephonyManager;

import network.NetworkOperator;

/**
 * The mobile operator of the SIM in use, as the free-data (traffic) code tells them apart: from
 * the SIM's MCC+MNC, China Mobile, China Unicom, China Telecom, or another one.
 */
public final class DianFengDialog {

    private DianFengDialog() {
    }

    private static String simOperator(Context context) {
        TelephonyManager manager = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = null;
        try {
            code = manager == null ? null : manager.getSimOperator();
        } catch (RuntimeException e) {
            code = null;
        }
        return code == null ? "" : code;
    }

    public static NetworkOperator getOperator(Context context) {
        switch (simOperator(context)) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
            case "46013":
                return NetworkOperator.CHINA_MOBILE;
            case "46001":
            case "46006":
            case "46009":
            case "46010":
                return NetworkOperator.CHINA_UNICOM;
            case "46003":
            case "46005":
            case "46011":
            case "46012":
                return NetworkOperator.CHINA_TELECOM;
            default:
                return NetworkOperator.UNKNOWN;
        }
    }

    /** 1 China Mobile (cmcc), 2 China Telecom (ctcc), 3 China Unicom (cucc), 0 another operator. */
    public static int getOperatorType(Context context) {
        switch (getOperator(context)) {
            case CHINA_MOBILE:
                return 1;
            case CHINA_TELECOM:
                return 2;
            case CHINA_UNICOM:
                return 3;
            default:
                return 0;
        }
    }

    /** The operator and its SIM code, for the traffic logs. */
    public static String getDebugInfo(Context context) {
        return "operator=" + getOperator(context) + ", sim=" + simOperator(context);
    }
}
