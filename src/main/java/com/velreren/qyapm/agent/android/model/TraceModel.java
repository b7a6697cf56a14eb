package com.velreren.qyapm.agent.android.model;

/**
 * A page-start record: the page's name and the time it took to show, and for a native page the
 * picture that it showed first (its page info). The network time is measured inside the total
 * and not sent apart.
 */
public class TraceModel extends BasePlugModel {

    private final String tag;
    private final long time;
    private final String pic;

    public TraceModel(String tag, long time, long netTime, String pic) {
        this.tag = tag;
        this.time = time;
        this.pic = pic;
    }

    public TraceModel(String tag, long time) {
        this(tag, time, 0, null);
    }

    public String getTag() { return tag; }

    public long getTime() { return time; }

    /** 0: a native page (the RN and web forms put their own type). */
    public int getPageType() { return 0; }

    public String getPageInfo() { return pic; }
}
