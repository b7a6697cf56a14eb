/*
 * One item inside a gift pack, deserialized by Gson into private fields read through getters. It
 * implements IBagEntity with mostly fixed answers: no corner mark, count lists, gift detail or
 * noMore text, never for sale, skin or upgrade gift, and an empty key. Only name, type, id and
 * picture come from the JSON.
 */
package com.iqiyi.ishow.beans.present;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PackDetail extends BaseBagEntity {
    @SerializedName("name")
    private String name;
    /**
     * product_type feeds entityType(), so a value of -1 makes BaseBagEntity.isPlaceHolder() true.
     */
    @SerializedName("product_type")
    private int productType;
    @SerializedName("product_id")
    private String productId = "";
    @SerializedName("pic")
    private String pic;
    @SerializedName("description")
    private String description;
    /**
     * Count and money type are JSON ints here, unlike BagEntity, which keeps count and price as
     * strings.
     */
    @SerializedName("num")
    private int num;
    @SerializedName("useful_time_desc")
    private String usefulTimeDesc;
    @SerializedName("expire_time")
    private String expireTime;
    @SerializedName("level")
    private String level;
    @SerializedName("price")
    private String price;
    @SerializedName("discount_price")
    private String discountPrice;
    @SerializedName("money_type")
    private int moneyType;


    @Override
    public String name() {
        return name;
    }

    @Override
    public int entityType() {
        return productType;
    }

    @Override
    public boolean isForSale() {
        return false;
    }

    @Override
    public String imageUrl() {
        return getPic();
    }

    @Override
    public String productId() {
        return productId;
    }

    @Override
    public CornerMark CornerMark() {
        return null;
    }

    @Override
    public ArrayList<String> count() {
        return null;
    }

    @Override
    public ArrayList<String> effectCount() {
        return null;
    }

    @Override
    public ArrayList<NumIconInfos> countNumInfo() {
        return null;
    }

    /**
     * Returns an empty string rather than null, unlike noMore(), which returns null.
     */
    @Override
    public String key() {
        return "";
    }

    @Override
    public boolean isSkinGift() {
        return false;
    }

    @Override
    public boolean isUpgradeGift() {
        return false;
    }

    @Override
    public GiftDesDetailInfo giftDesInfo() {
        return null;
    }

    /**
     * Only num and moneyType have setters, so these are the fields callers can change after
     * parsing.
     */
    public void setMoneyType(int moneyType){
        this.moneyType = moneyType;
    }
    public void setNum(int num){
        this.num = num;
    }
    public String getDescription() {
        return description;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getPic() {
        return pic;
    }

    public String getPrice() {
        return price;
    }

    public String getUsefulTimeDesc() {
        return usefulTimeDesc;
    }

    @Override
    public String noMore(){
        return null;
    }
}
