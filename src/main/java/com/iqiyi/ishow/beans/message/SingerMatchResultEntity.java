package com.iqiyi.ishow.beans.message;

/**
 * The result of matching a singer for an order.
 */
public class SingerMatchResultEntity {

    /**
     * The anchor picked or matched.
     */
    public static class Singer {
    }
}
