package com.iqiyi.ishow.jalsaria.model;

import com.google.gson.annotations.SerializedName;

/**
 * What a guard-club product purchase gave: the product's name and picture, the message, and
 * whether it is a medal ("1"), which opens the club's detail page.
 */
public class BuyProdResult {
    @SerializedName("is_medal")
    public String isMedal;
    public String product_name;
    public String product_url;
    public String msg;
}
