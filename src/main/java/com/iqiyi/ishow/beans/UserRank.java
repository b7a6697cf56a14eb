package com.iqiyi.ishow.beans;

/**
 * The user's place on an anchor's rank list and the score that holds it.
 */
public class UserRank {
    public String rank;
    public String score;
}
