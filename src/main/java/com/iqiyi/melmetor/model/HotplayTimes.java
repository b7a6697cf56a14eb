/*
 * Serializable holder of a count, a price kept as text and a rule URL.
 */
package com.iqiyi.melmetor.model;

import java.io.Serializable;

public class HotplayTimes implements Serializable {

    public int times;
    public String price;
    public String rule_url;
}
