package com.velreren.qyapm.agent.android.model;

/** An online-debug record: the operation, its error number and message, and the reply. */
public class OLDebugModel extends BasePlugModel {

    private final String opid;
    private final String errno;
    private final String errmsg;
    private final String resp;

    public OLDebugModel(String opid, String errno, String errmsg, String resp) {
        this.opid = opid;
        this.errno = errno;
        this.errmsg = errmsg;
        this.resp = resp;
    }

    public String getOpid() { return opid; }
    public String getErrno() { return errno; }
    public String getErrmsg() { return errmsg; }
    public String getResp() { return resp; }
}
