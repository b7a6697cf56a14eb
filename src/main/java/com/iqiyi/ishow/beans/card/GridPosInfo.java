/*
 * Int codes for where an item sits in a grid row: left, right or full line.
 */
package com.iqiyi.ishow.beans.card;

public class GridPosInfo {
    public static final int POS_LEFT = 1000;
    public static final int POS_RIGHT = 1001;
    public static final int POS_FULL_LINE = 1002;
}
