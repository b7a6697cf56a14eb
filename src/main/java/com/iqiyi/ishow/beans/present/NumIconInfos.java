package com.iqiyi.ishow.beans.present;

/**
 * One choice of how many gifts to send, with its icon.
 */
public class NumIconInfos {
    public String num;
    public String icon;
}
