/*
 * Holds one stored pingback: the URL to request, the session start time in milliseconds that
 * groups the rows of one session, and the total recorded time. Builder supplies defaults for
 * values that were not set.
 */
package app.pingback2;

/**
 * Information for an statistic item.
 */
public class PingbackEntry {
    public String url;
    public long createTime;
    public long sumTime;

    /**
     * The boxed arguments are unboxed into primitive fields, so a null create time or sum time
     * throws NullPointerException.
     */
    public PingbackEntry(String url, Long createTime, Long sumTime) {
        this.url = url;
        this.createTime = createTime;
        this.sumTime = sumTime;
    }

    @Override
    public String toString() {
        return "URL:" + this.url + "CreateTime:" + this.createTime + "SumTime:" + this.sumTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getSumTime() {
        return sumTime;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        public long createTime = 0;
        public String url = "";
        public long sumTime = 0;

        public PingbackEntry build() {
            // A create time of zero is replaced with the current time, so no entry can be built
            // with create time 0.
            if (createTime == 0) {
                createTime = System.currentTimeMillis();
            }
            return new PingbackEntry(url, createTime, sumTime);
        }

        public Builder setCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder setSumTime(long sumTime) {
            this.sumTime = sumTime;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
