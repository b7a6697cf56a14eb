package com.iqiyi.ishow.beans;

/**
 * The total-rank setting of the anchor: status 1 is on, any other value off.
 */
public class AnchorTotalRankInfo {
    private int status;

    public int getStatus() {
        return status;
    }
}
