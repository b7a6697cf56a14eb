package com.iqiyi.ishow.beans;

/**
 * Whether the user holds the free gift (or fans card) asked about: has_free_gift is 0 when not.
 */
public class HasFreeGift {
    private int has_free_gift;

    public int getHas_free_gift() {
        return has_free_gift;
    }
}
