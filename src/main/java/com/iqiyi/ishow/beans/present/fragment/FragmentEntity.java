/*
 * Holds one fragment record that Gson parses from fragment_* keys, and presents it through
 * IBagEntity so it can appear among other bag entries. Of the interface methods, only entityType,
 * productId, imageUrl, name and CornerMark read parsed fields; the rest return fixed null or
 * false. productId comes from the first element of exchangeItems, and each element is a bag entity
 * with its own image and product id. FragmentProgress and Action hold the process and action
 * sub-objects.
 */
package com.iqiyi.ishow.beans.present.fragment;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.present.BaseBagEntity;
import com.iqiyi.ishow.beans.present.CornerMark;
import com.iqiyi.ishow.beans.present.GiftBanner;
import com.iqiyi.ishow.beans.present.GiftDesDetailInfo;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.beans.present.NumIconInfos;

import java.util.ArrayList;

public class FragmentEntity implements IBagEntity {
    /**
     * Maps fragment_type to a numeric code with a null-safe, case-sensitive compare. "gift" gives
     * 10 and "rocket" gives 11. Anything else, including null or "Gift", falls through to -99999.
     */
    @Override
    public int entityType() {
        if (TextUtils.equals(type, "gift")) {
            return 10;
        } else if (TextUtils.equals(type, "rocket")) {
            return 11;
        }
        return -99999;
    }

    /**
     * Only the first exchange option supplies the id. A null or empty exchange_list yields an
     * empty string rather than null, but the first item's productId can still be null if its JSON
     * lacked product_id.
     */
    @Override
    public String productId() {
        if (exchangeItems != null && !exchangeItems.isEmpty()) {
            return exchangeItems.get(0).productId;
        }
        return "";
    }

    @Override
    public String imageUrl() {
        return pic;
    }

    @Override
    public String key() {
        return null;
    }

    @Override
    public String name() {
        return name;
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
    public CornerMark CornerMark() {
        return cornerMark;
    }

    @Override
    public GiftDesDetailInfo giftDesInfo() {
        return null;
    }

    @Override
    public ArrayList<NumIconInfos> countNumInfo() {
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
    public boolean isForSale() {
        return false;
    }

    @Override
    public String noMore() {
        return null;
    }

    @Override
    public boolean isNewProduct() {
        return false;
    }

    @Override
    public boolean isPlaceHolder() {
        return false;
    }

    @SerializedName("fragment_id")
    public String fragmentId;
    @SerializedName("fragment_type")
    public String type;

    @SerializedName("fragment_pic")
    public String pic;

    @SerializedName("fragment_title")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName(value = "corner_info_v2")
    public CornerMark cornerMark;

    @SerializedName("process")
    public FragmentProgress progress;

    @SerializedName("action")
    public Action action;

    /**
     * Both this and lastSeconds stay raw JSON strings. Nothing in this class parses them, so a
     * caller that reads them as numbers must handle null or non-numeric text.
     */
    @SerializedName("same_useful_time")
    public String sameValidateTime;

    @SerializedName("expire_last_seconds")
    public String lastSeconds;

    @SerializedName("banner")
    public GiftBanner giftBanner;

    /**
     * Order matters here, because productId() reads only index 0 of this list.
     */
    @SerializedName("exchange_list")
    public ArrayList<ExchangeItems> exchangeItems;

    /**
     * Both counts stay strings as delivered under the process key, so any comparison between them
     * needs a parse by the caller.
     */
    public static class FragmentProgress {
        @SerializedName("total")
        public String total;

        @SerializedName("fragment_balance")
        public String has;
    }

    /**
     * One entry of exchange_list and itself a bag entity: imageUrl comes from url, productId from
     * product_id, and entityType is fixed at 11, the same code the outer class returns for type
     * "rocket".
     */
    public static class ExchangeItems extends BaseBagEntity {
        @SerializedName("name")
        public String name;

        @SerializedName("url")
        public String url;

        @SerializedName("product_id")
        public String productId;


        public String fragmentId;

        public String effectUrl;

        @Override
        public int entityType() {
            return 11;
        }

        @Override
        public GiftDesDetailInfo giftDesInfo() {
            return null;
        }

        @Override
        public ArrayList<NumIconInfos> countNumInfo() {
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
        public String imageUrl() {
            return url;
        }

        @Override
        public String key() {
            return null;
        }

        @Override
        public String name() {
            return name;
        }

        @Override
        public boolean isForSale() {
            return false;
        }

        @Override
        public String noMore() {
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

        /**
         * Returns null even though the outer entity exposes corner_info_v2, so items show no
         * corner mark of their own.
         */
        @Override
        public CornerMark CornerMark() {
            return null;
        }

        @Override
        public String productId() {
            return productId;
        }

        public void setEffectUrl(String effectUrl) {
            this.effectUrl = effectUrl;
        }

        public void setFragmentId(String fragmentId) {
            this.fragmentId = fragmentId;
        }
    }

    /**
     * Only effect_url is read from the action object.
     */
    public static class Action {
        @SerializedName("effect_url")
        public String effectUrl;
    }

}
