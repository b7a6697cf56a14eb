/*
 * Describes a fragment exchange result: product id, exchange code and text, remaining fragment
 * balance, fragment type, item count, name, picture, effect url and validity days.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

public class ChipConvert {

    @SerializedName("product_id")
    public String productId;
    @SerializedName("exchange_code")
    public String convertCode;
    @SerializedName("exchange_desc")
    public String convertDesc;
    /**
     * Kept as a String, so any balance arithmetic needs parsing first.
     */
    @SerializedName("fragment_balance")
    public String convertBalance;

    @SerializedName("fragment_type")
    public String fragmentType;
    @SerializedName("num")
    public String num;
    @SerializedName("name")
    public String name;
    @SerializedName("pic")
    public String pic;
    /** 该值为空不播放，非空播放这个url的特效。*/
    @SerializedName("effect_url")
    public String effectUrl;
    /** 商品有效期 */
    @SerializedName("last_days")
    public int lastDays;
}
