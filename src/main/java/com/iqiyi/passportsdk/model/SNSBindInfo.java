package com.iqiyi.passportsdk.model;

import java.io.Serializable;

/** A social account bound to the passport user: its type, the account's id and name, its token. */
public class SNSBindInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String atoken;
    public int snstype;
    public String ouid;
    public String uname;

    public void setAtoken(String atoken) {
        this.atoken = atoken;
    }

    public void setSnstype(int snstype) {
        this.snstype = snstype;
    }

    public void setOuid(String ouid) {
        this.ouid = ouid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
