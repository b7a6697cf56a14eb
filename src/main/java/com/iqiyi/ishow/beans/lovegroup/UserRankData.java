package com.iqiyi.ishow.beans.lovegroup;

/**
 * The fans rank of a personal space; nothing reads an entry's fields yet.
 */
public class UserRankData {

    public static class Item {
    }
}
