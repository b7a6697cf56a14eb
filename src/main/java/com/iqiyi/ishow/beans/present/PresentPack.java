/*
 * Describes a purchasable gift pack, bound by Gson from its JSON keys and passed between
 * components as a Parcelable. It answers the same commodity accessors as a single gift. For key,
 * counts, corner mark, description info and upgrade or skin status it returns empty text, null or
 * false. Its image comes from a size-keyed pics map when that map has entries, otherwise from pic.
 */
package com.iqiyi.ishow.beans.present;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PresentPack extends ICommodity implements Parcelable {
    public static final Creator<PresentPack> CREATOR = new Creator<PresentPack>() {
        @Override
        public PresentPack createFromParcel(Parcel in) {
            return new PresentPack(in);
        }

        @Override
        public PresentPack[] newArray(int size) {
            return new PresentPack[size];
        }
    };
    @SerializedName("product_id")
    public String productId = "";
    @SerializedName("expire_time")
    public String expireTime;
    @SerializedName("online_time")
    public String onlineTime;
    @SerializedName("offline_time")
    public String offlineTime;
    @SerializedName("total_num")
    public String totalNum;
    @SerializedName("discount_price")
    public String discountPrice;
    @SerializedName("activity_buy_limit")
    public int limitCount;
    /**
     * Defaults to 1 because the class has a no-argument constructor, which Gson runs before
     * binding. A payload without can_buy therefore leaves 1 here.
     */
    @SerializedName("can_buy")
    public int buyNum = 1;
    @SerializedName("product_type")
    public int productType;
    @SerializedName("money_type")
    public String moneyType;
    /**
     * Image URLs keyed by a size label. imageUrl() looks up the 100*100 entry.
     */
    @SerializedName("pics")
    public Map<String, String> pics;
    /**
     * These four have no annotation, so Gson binds them under their own field names.
     */
    public String name;
    public String description;
    public String price;
    public String pic;
    @SerializedName("is_new")
    public boolean isNew;

    public PresentPack() {
    }

    /**
     * Reads in writeToParcel's order: expireTime, then the pics count and that many key/value
     * pairs, then the scalar fields. A pics map written as null comes back as an empty HashMap,
     * which imageUrl() treats the same as null.
     */
    public PresentPack(Parcel in) {
        expireTime = in.readString();
        int count = in.readInt();
        pics = new HashMap<>(count);
        for (int i = 0; i < count; i++) {
            String k = in.readString();
            String v = in.readString();
            pics.put(k, v);
        }
        productId = in.readString();
        productType = in.readInt();
        name = in.readString();
        description = in.readString();
        price = in.readString();
        pic = in.readString();
        buyNum = in.readInt();
        discountPrice = in.readString();
        totalNum = in.readString();
        // isNew travels as one byte, where nonzero means true.
        isNew = in.readByte() != 0;
        limitCount = in.readInt();
        moneyType = in.readString();
        onlineTime = in.readString();
        offlineTime = in.readString();
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String key() {
        // Packs have no key and report empty text rather than null.
        return "";
    }

    @Override
    public String price() {
        return price;
    }

    @Override
    public String discountPrice() {
        return discountPrice;
    }

    @Override
    public String imageUrl() {
        // A non-empty map wins even when it lacks the 100*100 key: for pics {"200*200": a} the
        // result is null, not pic. An empty or null map falls back to pic.
        return pics != null && !pics.isEmpty() ? pics.get("100*100") : pic;
    }

    @Override
    public String paymentMethod() {
        return moneyType;
    }

    @Override
    public String productId() {
        return productId;
    }

    @Override
    public String noMore() {
        return null;
    }

    @Override
    public int entityType() {
        return productType;
    }

    @Override
    public ArrayList<String> effectCount() {
        return null;
    }

    @Override
    public ArrayList<NumIconInfos> countNumInfo() {
        return null;
    }

    @Override
    public CornerMark CornerMark() {
        return null;
    }

    @Override
    public GiftDesDetailInfo giftDesInfo() {
        return null;
    }

    @Override
    public boolean isUpgradeGift() {
        return false;
    }

    @Override
    public boolean isSkinGift() {
        return false;
    }

    @Override
    public ArrayList<String> count() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(expireTime);
        if (pics == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(pics.size());
            for (Map.Entry<String, String> entry : pics.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        dest.writeString(productId);
        dest.writeInt(productType);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeString(pic);
        dest.writeInt(buyNum);
        dest.writeString(discountPrice);
        dest.writeString(totalNum);
        dest.writeByte(isNew ? (byte) 1 : (byte) 0);
        dest.writeInt(limitCount);
        dest.writeString(moneyType);
        dest.writeString(onlineTime);
        dest.writeString(offlineTime);
    }

    public int getLimitCount() {
        return limitCount;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getDescription() {
        return description;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public String getOfflineTime() {
        return offlineTime;
    }
}
