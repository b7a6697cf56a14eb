package com.iqiyi.melmetor.model;

import java.io.Serializable;

/** The anchor's announced next live show: its start time, "yyyy-MM-dd HH:mm:ss". */
public class LiveNoticeData implements Serializable {
    public String start_time;

    public String getStart_time() {
        return start_time;
    }
}
