/*
 * Holds one gift as shown in a gift panel. Gson fills it from the JSON keys named in its
 * SerializedName annotations, and it moves between Android components as a Parcelable. The
 * ICommodity overrides expose name, price, discount price, image, counts, corner mark and
 * description info under the same accessor names that the pack, skin and starlight types here also
 * implement. Several yes/no flags stay as raw strings or ints and become Booleans only through the
 * is* methods. Parcelling carries a fixed subset of fields, written and read in one shared order.
 */
package com.iqiyi.ishow.beans.present;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.log10.TextFormat;

public class PresentEntity extends ICommodity implements Parcelable {
    /**
     * Named level codes. presentLevel is stored as a String, so no method in this class compares
     * these ints with it.
     */
    public static final int LEVEL_NOBLE = 1;
    public static final int LEVEL_GUARD = 2;
    /**
     * Rebuilds entities through the Parcel constructor, so the read order there must stay in step
     * with writeToParcel.
     */
    public static final Creator<PresentEntity> CREATOR = new Creator<PresentEntity>() {
        @Override
        public PresentEntity createFromParcel(Parcel in) {
            return new PresentEntity(in);
        }

        @Override
        public PresentEntity[] newArray(int size) {
            return new PresentEntity[size];
        }
    };
    /**
     * This is a raw Gson JsonObject with no annotation. Gson binds it under the key
     * long_press_action as spelled and leaves its contents unparsed.
     */
    public JsonObject long_press_action;
    @SerializedName("support_split_send")
    public int supportSplitSend;
    @SerializedName("name")
    public String name;
    @SerializedName("price")
    public String price;
    @SerializedName("discount_price")
    public String promotionPrice;
    @SerializedName("pic_png")
    public String imageUrl;
    @SerializedName("is_treasure_gift")
    public String is_treasure_gift;
    @SerializedName("is_stick_gift")
    public String is_stick_gift;
    @SerializedName("is_baoji_gift")
    public String is_baoji_gift;
    @SerializedName("money_type")
    public String paymentMethod;
    // "2048": the panel closes after this gift is sent.
    @SerializedName("tag")
    public String tag;
    @SerializedName("no_more")
    public String noMore;
    @SerializedName("status")
    public String status;
    @SerializedName("description")
    public String description;
    @SerializedName("can_buy")
    public String canBuy;
    @SerializedName("is_lucky")
    public String isLuck;
    @SerializedName("is_weekstar")
    public String isWeekStar;
    @SerializedName("sub_type")
    public String subType;
    @SerializedName("is_virtual_dressing")
    public String isVirtualDressing;
    @SerializedName("rseat")
    public String rseat;
    @SerializedName("is_fans")
    public String isFans;
    @SerializedName("is_new")
    public int isNew;
    @SerializedName("is_new_product")
    public int isNewProduct;
    @SerializedName("key")
    public String key;
    /**
     * Quantity options as strings, taken straight from the nums array. They are not parcelled, so
     * a copy rebuilt from a Parcel has null here.
     */
    @SerializedName("nums")
    public ArrayList<String> count;
    @SerializedName("effect_nums")
    public ArrayList<String> effectCount;
    @SerializedName("combo_res_id")
    public String resId;
    @SerializedName("upgrade_info")
    public GiftUpgradeInfo upgradeInfo;
    @SerializedName("skin_gift_info")
    public SkinGiftInfo skinGiftInfo;
    @SerializedName("corner_info_v2")
    public CornerMark cornerInfo;
    @SerializedName("block")
    public String block;
    @SerializedName("btn_info")
    public GiftDesInfo giftDes;
    @SerializedName("banner")
    public GiftBanner giftBanner;
    @SerializedName("gift_info")
    public GiftDesDetailInfo giftDesDetailInfo;
    @SerializedName("gift_info_v2")
    public GiftDesDetailInfo giftDesDetailInfoV2;
    @SerializedName("banner_img")
    public String bannerImg;
    @SerializedName("predefined_message")
    public ArrayList<String> predefined_message;
    @SerializedName("banner_size")
    public String bannerSize;
    /**
     * Filled from the JSON key actionType, whatever the field name suggests.
     */
    @SerializedName("actionType")
    public String bannerUrl;
    @SerializedName("product_type")
    public int entityType;
    @SerializedName("gift_brand_info")
    public GiftBrandInfo giftBrandInfo;
    @SerializedName("stick_banner")
    public String stick_banner;
    @SerializedName("baoji_banner")
    public String baoji_banner;
    /**
     * Has no annotation, so Gson binds it under the key presentLevel. Unlike most unannotated or
     * nested fields, it is also parcelled.
     */
    public String presentLevel;
    @SerializedName("num_icon_infos")
    public ArrayList<NumIconInfos> num_icon_infos;
    /**
     * Starts as empty text for a Gson-made or default-built entity. The Parcel constructor assigns
     * whatever string was written, which may be null.
     */
    @SerializedName("product_id")
    public String productId = "";
    @SerializedName("is_app_only")
    public int isAppOnly;
    @SerializedName("fans_level")
    public int limitLevel;
    @SerializedName("send_btn_type")
    public int sendBtnType;

    public PresentEntity() {
    }

    /**
     * Fills the gift_info_v2 slot, which is the one giftDesInfo() returns, not the gift_info
     * field.
     */
    public void setGiftDesDetailInfo(GiftDesDetailInfo giftDesDetailInfo) {
        this.giftDesDetailInfoV2 = giftDesDetailInfo;
    }

    public void setkey(String key) {
        this.key = key;
    }

    public void setCount(ArrayList<String> count) {
        this.count = count;
    }

    public void setEffectCount(ArrayList<String> count) {
        this.effectCount = count;
    }

    public void setNum_icon_infos(ArrayList<NumIconInfos> num_icon_infos) {
        this.num_icon_infos = num_icon_infos;
    }

    public void setUpgradeInfo(GiftUpgradeInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    public void setCornerMark(CornerMark cornerMark) {
        this.cornerInfo = cornerMark;
    }

    public void setPresentLevel(String presentLevel) {
        this.presentLevel = presentLevel;
    }

    public String getPresentLevel() {
        return presentLevel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(promotionPrice);
        dest.writeString(productId);
        dest.writeString(imageUrl);
        dest.writeString(status);
        dest.writeString(paymentMethod);
        dest.writeString(isWeekStar);
        dest.writeString(isLuck);
        dest.writeString(description);
        dest.writeInt(isNew);
        dest.writeInt(entityType);
        dest.writeString(presentLevel);
        dest.writeString(is_treasure_gift);
        dest.writeString(isFans);
        dest.writeString(is_baoji_gift);
        dest.writeString(is_stick_gift);
        dest.writeInt(isNewProduct);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the eighteen values in the order writeToParcel wrote them, with readInt at exactly the
     * positions that used writeInt. Every other field keeps its Java default, null or 0; for
     * example, supportSplitSend comes back as 0.
     */
    public PresentEntity(Parcel in) {
        this.name = in.readString();
        this.price = in.readString();
        this.promotionPrice = in.readString();
        this.productId = in.readString();
        this.imageUrl = in.readString();
        this.status = in.readString();
        this.paymentMethod = in.readString();
        this.isWeekStar = in.readString();
        this.isLuck = in.readString();
        this.description = in.readString();
        this.isNew = in.readInt();
        this.entityType = in.readInt();
        this.presentLevel = in.readString();
        this.is_treasure_gift = in.readString();
        this.isFans = in.readString();
        this.is_baoji_gift = in.readString();
        this.is_stick_gift = in.readString();
        this.isNewProduct = in.readInt();
    }

    @Override
    public String name() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String price() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public String discountPrice() {
        return promotionPrice;
    }

    @Override
    public String productId() {
        return productId;
    }

    @Override
    public String imageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String urls) {
        this.imageUrl = urls;
    }

    @Override
    public String paymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String money_type) {
        this.paymentMethod = money_type;
    }

    @Override
    public String noMore() {
        return noMore;
    }

    public void setNoMore(String noMore) {
        this.noMore = noMore;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProductId(String id) {
        this.productId = id;
    }

    /**
     * Passes the raw string flag to TextFormat.parseBoolean and returns its boxed Boolean.
     */
    public Boolean isVirtualDressing() {
        return TextFormat.parseBoolean(isVirtualDressing);
    }

    public String getIsFans() {
        return isFans;
    }

    public Boolean isWeekStar() {
        return TextFormat.parseBoolean(isWeekStar);
    }

    public Boolean isLuck() {
        return TextFormat.parseBoolean(isLuck);
    }

    /**
     * Converts the int flag to decimal text first, e.g. 1 becomes "1", so the same string parser
     * serves here as for the string flags.
     */
    public Boolean isNew() {
        return TextFormat.parseBoolean(String.valueOf(isNew));
    }

    public String getSubType() {
        return subType;
    }

    @Override
    public int entityType() {
        return entityType;
    }

    @Override
    public ArrayList<String> count() {
        return count;
    }

    @Override
    public String key() {
        return key;
    }

    @Override
    public ArrayList<String> effectCount() {
        return effectCount;
    }

    @Override
    public ArrayList<NumIconInfos> countNumInfo() {
        return num_icon_infos;
    }

    @Override
    public CornerMark CornerMark() {
        return cornerInfo;
    }

    @Override
    public GiftDesDetailInfo giftDesInfo() {
        return giftDesDetailInfoV2;
    }

    /**
     * An upgrade gift is recognised only by upgrade_info being present. upgradeInfo is not
     * parcelled, so a copy rebuilt from a Parcel reports false.
     */
    @Override
    public boolean isUpgradeGift() {
        return upgradeInfo != null;
    }

    /**
     * Depends only on skin_gift_info being present. Like upgradeInfo, it is lost across
     * parcelling, so a rebuilt copy reports false.
     */
    @Override
    public boolean isSkinGift() {
        return skinGiftInfo != null;
    }

    /**
     * Only the exact value 1 counts, so 0, 2 or a missing key, which leaves 0, all give false.
     * This flag survives parcelling because it is the last value written.
     */
    @Override
    public boolean isNewProduct() {
        return isNewProduct == 1;
    }

    public String getIs_treasure_gift() {
        return is_treasure_gift;
    }

    public void setIsNewProduct(int isNewProduct) {
        this.isNewProduct = isNewProduct;
    }

    public void setIs_treasure_gift(String is_treasure_gift) {
        this.is_treasure_gift = is_treasure_gift;
    }

    /**
     * Returns the raw int from support_split_send as is. It is not parcelled, so copies rebuilt
     * from a Parcel return 0.
     */
    public int getSupportSplitSend() {
        return supportSplitSend;
    }
}
