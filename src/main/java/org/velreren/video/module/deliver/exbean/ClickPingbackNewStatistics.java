package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * A click pingback of the newer kind: where the click was (page, block, seat) and what it was on.
 * Each field is sent as a url parameter of its name.
 */
@MessageAnnotation(name = "click", requestUrl = "https://msg.pingback.example/v5/alt/act")
public class ClickPingbackNewStatistics {
    public String t = "20";
    public String rpage;
    public String block;
    public String rseat;
    public String bstp;
    public String purl;
    public String c1;
    public String position;
    public String aid;
    public String dfp;
    public String qpid;
    public String f_sid;
    private String r;
    private String term;
    private String eid;
    private String mcnt;
    private String p2;
    private String r_eventid;
    private String r_bkt;
    private String r_area;
    private String r_rank;
    private String r_ext;
    private String r_tvid;
    private String r_feedid;
    private String r_source;
    private String r_usract;
    private String r_type;
    private String c_rtype;
    private String r_aid;
    private String r_cid;
    private String r_tcid;
    private String isplay;

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getMcnt() {
        return mcnt;
    }

    public void setMcnt(String mcnt) {
        this.mcnt = mcnt;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public void setR_eventid(String r_eventid) {
        this.r_eventid = r_eventid;
    }

    public void setR_bkt(String r_bkt) {
        this.r_bkt = r_bkt;
    }

    public void setR_area(String r_area) {
        this.r_area = r_area;
    }

    public void setR_rank(String r_rank) {
        this.r_rank = r_rank;
    }

    public void setR_ext(String r_ext) {
        this.r_ext = r_ext;
    }

    public void setR_tvid(String r_tvid) {
        this.r_tvid = r_tvid;
    }

    public void setR_feedid(String r_feedid) {
        this.r_feedid = r_feedid;
    }

    public void setR_source(String r_source) {
        this.r_source = r_source;
    }

    public void setR_usract(String r_usract) {
        this.r_usract = r_usract;
    }

    public void setR_type(String r_type) {
        this.r_type = r_type;
    }

    public void setC_rtype(String c_rtype) {
        this.c_rtype = c_rtype;
    }

    public void setR_aid(String r_aid) {
        this.r_aid = r_aid;
    }

    public void setR_cid(String r_cid) {
        this.r_cid = r_cid;
    }

    public void setR_tcid(String r_tcid) {
        this.r_tcid = r_tcid;
    }

    public void setIsplay(String isplay) {
        this.isplay = isplay;
    }
}
