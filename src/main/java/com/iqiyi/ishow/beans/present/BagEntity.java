/*
 * Holds one bag entry deserialized by Gson and answers the IBagEntity contract from its fields:
 * imageUrl() falls back between two picture keys, and giftDesInfo() reads only the v2 gift info.
 * Equality and hashing combine name, entity type and product id. It travels between Android
 * components as a Parcelable, but only fourteen fields are written, so the rest, including the
 * base-class fields, are back at defaults after a round trip. getExpireReminderString turns
 * useful_time_end into remaining hours or minutes.
 */
package com.iqiyi.ishow.beans.present;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.ArrayList;

public class BagEntity extends BaseBagEntity implements Parcelable{
    @SerializedName("entity_name")
    public String name;
    @SerializedName("entity_pic")
    private String entityPic;
    @SerializedName("entity_type")
    public int productType;
    /**
     * Starts as an empty string, so an instance built by the no-arg constructor, which Gson uses,
     * keeps a non-null id when the JSON has no product_id; equals and hashCode rely on this.
     */
    @SerializedName("product_id")
    public String productId = "";
    @SerializedName("entity_pic2")
    public String imageUrl;
    @SerializedName("total_num")
    public String productNum;
    @SerializedName("price")
    public String productPrice;
    @SerializedName("expire_time")
    public String expireTime;
    public String level;
    @SerializedName("sub_type")
    public String subType;
    @SerializedName("description")
    public String description;
    @SerializedName("corner_info_v2")
    public CornerMark cornerInfo;
    @SerializedName("nums")
    public ArrayList<String> count;
    @SerializedName("num_icon_infos")
    public ArrayList<NumIconInfos> num_icon_infos;
    @SerializedName("effect_nums")
    public ArrayList<String> effectCount;
    @SerializedName("btn_info")
    public GiftDesInfo giftDes;
    @SerializedName("upgrade_info")
    public GiftUpgradeInfo upgradeInfo;
    @SerializedName("is_fans")
    public String isFans;
    @SerializedName("effect_desc")
    private String effectDesc;
    @SerializedName("is_treasure_gift")
    public String isTreasureGift;
    @SerializedName("key")
    public String key;

    @SerializedName("no_more")
    public String noMore;

    /**
     * Kept as a raw Gson JsonObject under its field name as key, so callers parse it themselves.
     */
    public JsonObject long_press_action;

    @SerializedName("skin_gift_info")
    public SkinGiftInfo skinGiftInfo;

    @SerializedName("is_fragment")
    public int isFragment;

    @SerializedName("same_useful_time")
    private String sameValidateTime;
    /**
     * Compared against System.currentTimeMillis(), so it is read as epoch milliseconds.
     */
    @SerializedName("useful_time_end")
    private long validateTimeStamp;
    /**
     * validity_period_corner and the camel-case validityPeriodCorner are two distinct JSON keys,
     * read by getValidetePeriod() and getValidPeriod() respectively.
     */
    @SerializedName("validity_period_corner")
    private String validetePeriod;
    @SerializedName("validityPeriodCorner")
    private String validityPeriodCorner;

    /**
     * gift_info is stored, but giftDesInfo() and setGiftDesDetailInfo() use only gift_info_v2.
     */
    @SerializedName("gift_info")
    public GiftDesDetailInfo giftDesDetailInfo;
    @SerializedName("gift_info_v2")
    public GiftDesDetailInfo giftDesDetailInfoV2;
    //是否app礼物
    @SerializedName("is_app_only") public int isAppOnly;
    //礼物的banner信息
    @SerializedName("banner")
    public GiftBanner giftBanner;
    /**
     * Declared as Object, so Gson fills it with a generic map, list, string, number or boolean,
     * not a typed bean.
     */
    @SerializedName("action")
    public Object action;
    //互动卡默认评论
    @SerializedName("predefined_message")
    public ArrayList<String> predefined_message;
    //是否支持暴击礼物
    @SerializedName("is_baoji_gift")
    public String is_baoji_gift;
    //是否支持粘稠礼物
    @SerializedName("is_stick_gift")
    public String is_stick_gift;
    //暴击礼物banner url
    @SerializedName("baoji_banner")
    public String baoji_banner;
    //粘稠礼物banner url
    @SerializedName("stick_banner")
    public String stick_banner;
    //comboid
    @SerializedName("combo_res_id")
    public String resId;

    public BagEntity() {

    }


    /**
     * Equal when entity type, name and product id all match. This instance's name and productId
     * are dereferenced directly, so both must be non-null; a null on the other side just yields
     * false.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof BagEntity)) return false;

        BagEntity entity = (BagEntity) o;

        if (productType != entity.productType) return false;
        if (!name.equals(entity.name)) return false;

        return productId.equals(entity.productId);
    }

    /**
     * Mixes the same three fields as equals with the usual 31 multiplier, so equal entries hash
     * alike; name and productId must be non-null here too.
     */
    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + productType;
        result = 31 * result + productId.hashCode();
        return result;
    }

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

    public String getLevel() {
        return level;
    }

    public String getEntityPic() {
        return entityPic;
    }

    /**
     * Prefers entity_pic2 and falls back to entity_pic only when entity_pic2 is null; an empty
     * entity_pic2 is still returned.
     */
    @Override
    public String imageUrl() {
        return imageUrl == null ? entityPic : imageUrl;
    }

    @Override
    public String productId() {
        return productId;
    }

    @Override
    public CornerMark CornerMark() {
        return cornerInfo;
    }

    public void setCornerMark(CornerMark cornerInfo) {
        this.cornerInfo = cornerInfo;
    }
    //设置礼物详情信息
    public void setGiftDesDetailInfo(GiftDesDetailInfo giftDesDetailInfo) {
        // Writes the v2 field, the one giftDesInfo() returns, so IBagEntity callers see this
        // value.
        this.giftDesDetailInfoV2 = giftDesDetailInfo;
    }
    @Override
    public GiftDesDetailInfo giftDesInfo(){
        return giftDesDetailInfoV2;
    }
    @Override
    public ArrayList<String> count() {
        return count;
    }

    @Override
    public ArrayList<String> effectCount() {
        return effectCount;
    }
    @Override
    public ArrayList<NumIconInfos> countNumInfo(){
        return num_icon_infos;
    }
    public String getEffectDesc() {
        return effectDesc;
    }

    public String getValidPeriod() {
        return validityPeriodCorner;
    }

    public String getValidetePeriod() {
        return validetePeriod;
    }

    public long getValidateTimeStamp() {
        return validateTimeStamp;
    }

    public void setCount(ArrayList<String> count) {
        this.count = count;
    }

    public void setEffectCount(ArrayList<String> effectCount) {
        this.effectCount = effectCount;
    }

    public void setNum_icon_infos(ArrayList<NumIconInfos> num_icon_infos) {
        this.num_icon_infos = num_icon_infos;
    }
    /**
     * Returns an empty string unless the end time is in the future. A gap above one hour is
     * floored to whole hours with the hour unit, otherwise to whole minutes with the minute unit:
     * 5,400,000 ms gives 1 hour, exactly 3,600,000 ms gives 60 minutes, and 30,000 ms gives 0
     * minutes.
     */
    public String getExpireReminderString() {
        String result = "";
        long current = System.currentTimeMillis();
        if (validateTimeStamp > current) {
            int time = -1;
            String unit = "小时";
            long gap = validateTimeStamp - current;
            if (gap > 3600000) {
                time = (int) (gap / 3600000);
            } else if (gap > 0 && gap <= 3600000) {
                time = (int) (gap / 60000);
                unit = "分钟";
            }
            result = time + unit;
        }
        return result;
    }

    public boolean isUpgradeGift() {
        return upgradeInfo != null;
    }

    public boolean isSkinGift() {
        return skinGiftInfo != null;
    }

    public String getSameValidateTime() {
        return sameValidateTime;
    }

    /**
     * Parses the price string through StringUtils, passing 0 as the default.
     */
    public int getProductPrice() {
        return StringUtils.toIntOrDefault(productPrice, 0);
    }

    public int getProductNum() {
        return StringUtils.toIntOrDefault(productNum, 0);
    }

    /**
     * Stores the count as decimal text, so 5 becomes "5" and getProductNum() parses it back.
     */
    public void setProductNum(int productNum) {
        this.productNum = productNum + "";
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getIsFans() {
        return isFans;
    }
    public void setUpgradeInfo(GiftUpgradeInfo upgradeInfo){
        this.upgradeInfo = upgradeInfo;
    }

    public void setkey(String key){
        this.key = key;
    }

    @Override
    public String key() {
        return key;
    }

    public void setNoMore(String noMore){
        this.noMore = noMore;
    }

    @Override
    public String noMore(){
        return noMore;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Android's Parcelable contract; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Creator<BagEntity> CREATOR = new Creator<BagEntity>() {
        @Override
        public BagEntity createFromParcel(Parcel source) {
            return new BagEntity(source);
        }

        @Override
        public BagEntity[] newArray(int size) {
            return new BagEntity[size];
        }
    };

    /**
     * Writes fourteen values in a fixed order that the Parcel constructor reads back, so a field
     * added here must be read at the same position there. entityPic, key, cornerInfo and the lists
     * and nested objects are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(productType);
        dest.writeString(productId);
        dest.writeString(imageUrl);
        dest.writeString(productNum);
        dest.writeString(productPrice);
        dest.writeString(expireTime);
        dest.writeString(level);
        dest.writeString(subType);

        dest.writeString(description);
        dest.writeString(is_baoji_gift);
        dest.writeString(is_stick_gift);
        dest.writeString(baoji_banner);
        dest.writeString(stick_banner);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; productId comes from readString, not from
     * the empty-string default.
     */
    public BagEntity(Parcel source) {
        name = source.readString();
        productType = source.readInt();
        productId = source.readString();
        imageUrl = source.readString();
        productNum = source.readString();
        productPrice = source.readString();
        expireTime = source.readString();
        level = source.readString();
        subType = source.readString();

        description = source.readString();
        is_baoji_gift = source.readString();
        is_stick_gift = source.readString();
        baoji_banner = source.readString();
        stick_banner = source.readString();
    }

    /**
     * Known sub_type codes, kept as strings because subType is deserialized as a String.
     */
    public static final String SUB_TYPE_BUDAKA = "1";
    public static final String SUB_TYPE_HANHUA = "2";
    public static final String SUB_TYPE_ROCKET = "3";
    public static final String SUB_TYPE_EXTENSION_CARD = "4";
    public static final String SUB_TYPE_JALSARIA = "5";
    public static final String SUB_TYPE_EMPEROR_RECOMMEND = "6";
    public static final String SUB_TYPE_WAR_TICKET = "8";
    public static final String SUB_TYPE_JALSARIA_7_DAYS = "7";



}
