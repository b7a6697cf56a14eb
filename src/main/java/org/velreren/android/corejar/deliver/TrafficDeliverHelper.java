/*
 * Reports download and traffic-setting events by filling a DeliverTrafficStatistics and passing
 * it, with the application context, to MessageDelivery's object delivery. The shorter
 * deliverTrafficStatistics overloads forward to the eight-argument one and fill flow_type, tvid
 * and vid with empty strings. deliverTrafficeStatistics sends a caller-built object instead. Every
 * call goes through MessageDelivery.getInstance, so the first one creates that singleton and tries
 * to register its login receiver.
 */
package org.velreren.android.corejar.deliver;

import app.log3.Logger2;

import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.DeliverTrafficStatistics;

public class TrafficDeliverHelper {
    /**
     * Values callers pass as the action argument.
     */
    public static final String ACTION_DL_ADD = "dl_add";
    public static final String ACTION_DL_CLICK = "dl_click";
    public static final String ACTION_DL_CLICK_ALL = "dl_click_all";
    public static final String ACTION_DL_CMCC_CLICK = "dl_cmcc_click";
    public static final String ACTION_DL_CMCC_CLICK_ALL = "dl_cmcc_click_all";
    public static final String ACTION_DL_FLOW_ADD = "dl_flow_add";
    public static final String ACTION_DL_FLOW_CLICK = "dl_flow_click";
    public static final String ACTION_DL_FLOW_CLICK_ALL = "dl_flow_click_all";
    public static final String ACTION_DL_FLOW_NETCHANGE = "dl_flow_netchange";
    public static final String ACTION_DL_NETCHANGE = "dl_netchange";
    public static final String ACTION_DL_SETTING = "dl_setting";
    public static final String ACTION_DL_SETTING_CLOSE = "dl_setting_close";
    public static final String DW_ALLOW_OFF = "0";
    public static final String DW_ALLOW_ON = "1";
    public static final String DW_NOTICE_OFF = "0";
    public static final String DW_NOTICE_ON = "1";
    public static final String DW_TIP_OFF = "0";
    public static final String DW_TIP_ON = "1";
    public static final String FLOW_TYPE_CMCC = "1";
    public static final String FLOW_TYPE_NO = "0";
    public static final String FLOW_TYPE_TELECOM = "2";
    public static final String FLOW_TYPE_UNICOM_PACK = "3";
    public static final String FLOW_TYPE_UNICOM_SHENG_CARD = "4";
    public static final String JNI_ACT_NO = "";
    public static final String JNI_ACT_START = "Call start";
    public static final String JNI_ACT_STOP = "Call stop";
    private static final String TAG = "TrafficDeliverHelper";

    /**
     * The shortest form: flow_type, tvid and vid are sent as empty strings.
     */
    public static void deliverTrafficStatistics(String dw_notice, String dw_tip, String dw_allow, String action, String jni_act) {
        deliverTrafficStatistics(dw_notice, dw_tip, dw_allow, action, jni_act, "", "", "");
    }

    /**
     * statistics must be non-null, because toString is called on it for the log before delivery.
     */
    public static void deliverTrafficeStatistics(DeliverTrafficStatistics statistics) {
        Logger2.log(TAG, "statistics:", statistics.toString());
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), statistics);
    }

    /**
     * req_src is the same for every event built here. The other fields are copied unchanged, so a
     * null argument stays null in the object that DeliverHelper turns into a URL.
     */
    public static void deliverTrafficStatistics(String dw_notice, String dw_tip, String dw_allow, String action, String jni_act, String flow_type, String tvid, String vid) {
        DeliverTrafficStatistics statistics = new DeliverTrafficStatistics();
        statistics.req_src = "AndroidQYDownload";
        statistics.dw_notice = dw_notice;
        statistics.dw_tip = dw_tip;
        statistics.dw_allow = dw_allow;
        statistics.action = action;
        statistics.jni_act = jni_act;
        statistics.flow_type = flow_type;
        statistics.tvid = tvid;
        statistics.vid = vid;
        Logger2.log(TAG, "statistics:", statistics.toString());
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), statistics);
    }

    /**
     * Like the five-argument form, but with a flow type; tvid and vid are sent empty.
     */
    public static void deliverTrafficStatistics(String dw_notice, String dw_tip, String dw_allow, String action, String jni_act, String flow_type) {
        deliverTrafficStatistics(dw_notice, dw_tip, dw_allow, action, jni_act, flow_type, "", "");
    }
}
