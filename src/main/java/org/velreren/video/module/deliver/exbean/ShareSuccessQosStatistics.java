package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * The quality pingback of a share that went through: what was shared and where from. Each field
 * is sent as a url parameter of its name.
 */
@MessageAnnotation(name = "share_qos", requestUrl = "https://msg.pingback.example/qos")
public class ShareSuccessQosStatistics {
    public String t = "11";
    private String r1;
    private String c1;
    private String rseat;
    private String shrtp;
    private String shrtgt;
    private String s2;

    public void setR1(String r1) {
        this.r1 = r1;
    }

    public void setC1(String c1) {
        this.c1 = c1;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public void setShrtp(String shrtp) {
        this.shrtp = shrtp;
    }

    public void setShrtgt(String shrtgt) {
        this.shrtgt = shrtgt;
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }
}
