package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * The pingback of a download's mobile-traffic prompt: what was shown and what the user chose.
 */
@MessageAnnotation(name = "traffic", requestUrl = "https://msg.pingback.example/qos")
public class DeliverTrafficStatistics {
    public String req_src;
    public String dw_notice;
    public String dw_tip;
    public String dw_allow;
    public String action;
    public String jni_act;
    public String flow_type;
    public String tvid;
    public String vid;

    @Override
    public String toString() {
        return "DeliverTrafficStatistics{req_src=" + req_src + ", dw_notice=" + dw_notice + ", dw_tip=" + dw_tip
                + ", dw_allow=" + dw_allow + ", action=" + action + ", jni_act=" + jni_act
                + ", flow_type=" + flow_type + ", tvid=" + tvid + ", vid=" + vid + '}';
    }
}
