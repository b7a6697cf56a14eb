package com.iqiyi.ishow.beans.present;

import com.google.gson.annotations.SerializedName;

/**
 * A gift that the user draws on the canvas of the personal gift dialog: how many of it a drawing
 * holds at least and at most, and what one costs.
 */
public class PersonalPresentEntity {
    @SerializedName("product_id")
    public String productId;
    @SerializedName("name")
    public String name;
    @SerializedName("price")
    public String price;
    @SerializedName("money_type")
    public String paymentMethod;
    @SerializedName("pic_png")
    public String picPNG;
    @SerializedName("min")
    public int min;
    @SerializedName("max")
    public int max;
}
