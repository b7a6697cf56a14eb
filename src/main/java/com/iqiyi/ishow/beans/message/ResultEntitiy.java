package com.iqiyi.ishow.beans.message;

/**
 * The state an update left, e.g. 1 when the user is now blacklisted.
 */
public class ResultEntitiy {
    public int status;
}
