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
    private String r1;
    private String term;
    private String eid;
    private String mcnt;
    private String p2;
    private String s2;
    private String shrtp;
    private String shrtgt;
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

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public void setC1(String c1) {
        this.c1 = c1;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getR1() {
        return r1;
    }

    public void setR1(String r1) {
        this.r1 = r1;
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

    public String getP2() {
        return p2;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public String getS2() {
        return s2;
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }

    public String getShrtp() {
        return shrtp;
    }

    public void setShrtp(String shrtp) {
        this.shrtp = shrtp;
    }

    public String getShrtgt() {
        return shrtgt;
    }

    public void setShrtgt(String shrtgt) {
        this.shrtgt = shrtgt;
    }

    public String getR_eventid() {
        return r_eventid;
    }

    public void setR_eventid(String r_eventid) {
        this.r_eventid = r_eventid;
    }

    public String getR_bkt() {
        return r_bkt;
    }

    public void setR_bkt(String r_bkt) {
        this.r_bkt = r_bkt;
    }

    public String getR_area() {
        return r_area;
    }

    public void setR_area(String r_area) {
        this.r_area = r_area;
    }

    public String getR_rank() {
        return r_rank;
    }

    public void setR_rank(String r_rank) {
        this.r_rank = r_rank;
    }

    public String getR_ext() {
        return r_ext;
    }

    public void setR_ext(String r_ext) {
        this.r_ext = r_ext;
    }

    public String getR_tvid() {
        return r_tvid;
    }

    public void setR_tvid(String r_tvid) {
        this.r_tvid = r_tvid;
    }

    public String getR_feedid() {
        return r_feedid;
    }

    public void setR_feedid(String r_feedid) {
        this.r_feedid = r_feedid;
    }

    public String getR_source() {
        return r_source;
    }

    public void setR_source(String r_source) {
        this.r_source = r_source;
    }

    public String getR_usract() {
        return r_usract;
    }

    public void setR_usract(String r_usract) {
        this.r_usract = r_usract;
    }

    public String getR_type() {
        return r_type;
    }

    public void setR_type(String r_type) {
        this.r_type = r_type;
    }

    public String getC_rtype() {
        return c_rtype;
    }

    public void setC_rtype(String c_rtype) {
        this.c_rtype = c_rtype;
    }

    public String getR_aid() {
        return r_aid;
    }

    public void setR_aid(String r_aid) {
        this.r_aid = r_aid;
    }

    public String getR_cid() {
        return r_cid;
    }

    public void setR_cid(String r_cid) {
        this.r_cid = r_cid;
    }

    public String getR_tcid() {
        return r_tcid;
    }

    public void setR_tcid(String r_tcid) {
        this.r_tcid = r_tcid;
    }

    public String getIsplay() {
        return isplay;
    }

    public void setIsplay(String isplay) {
        this.isplay = isplay;
    }
}
