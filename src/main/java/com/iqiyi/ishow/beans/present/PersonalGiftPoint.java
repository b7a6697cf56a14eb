package com.iqiyi.ishow.beans.present;

/**
 * One stamped point of a drawn gift, in logical coordinates (0 to 999).
 */
public class PersonalGiftPoint {
    public int x;
    public int y;
}
