package com.iqiyi.ishow.beans;

/**
 * The type of an offline alert's action: 3 opens its url in the inner web page.
 */
public class BaseOfflineActionBeans {
    public int actionType;
}
