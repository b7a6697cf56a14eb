package com.iqiyi.ishow.beans.present;

import java.util.List;

/**
 * The corner badges of a gift cell: up to one top left, up to two top right, and two below the
 * middle.
 */
public class CornerMark {
    public List<CornerInfo> leftAbove;
    public List<CornerInfo> rightAbove;
    public CornerInfo middleBelow;
    public CornerInfo middleBelow2;

    /**
     * One badge image and its size in dp, as strings.
     */
    public static class CornerInfo {
        public String url;
        public String width;
        public String height;
    }
}
