/*
 * Represents a starlight bag item, bound by Gson from product and display keys and exposed through
 * the shared commodity accessors. Its name, image and count start from built-in defaults that
 * setters can replace. The image default points at a drawable bundled in the app. Upgrade state
 * depends on whether upgrade_info is present, while the sale and skin checks always answer false.
 */
package com.iqiyi.ishow.beans.present;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.qxcommon.R;

import java.util.ArrayList;

public class StarlightEntity extends BaseBagEntity {
    /**
     * Starting value for starlightNum until setStarlightNum replaces it.
     */
    public static final int DEFAULT_STARLIGHT_NUM = 5;
    @SerializedName("product_id")
    public String productId = "";
    @SerializedName("key")
    public String key;
    /**
     * Default display name returned by name() until setName changes it.
     */
    private String name = "starlight";
    @SerializedName("no_more")
    public String noMore;
    private int starlightNum = DEFAULT_STARLIGHT_NUM;
    /**
     * Built as an android.resource URI from the app package and the numeric id of the ic_starlight
     * drawable. Loaders that accept such URIs can show the local icon without a network fetch.
     */
    private String mImageUrl = "android.resource://com.iqiyi.ishow/" + R.drawable.ic_starlight;
    @SerializedName("nums")
    public ArrayList<String> count;
    @SerializedName("effect_nums")
    public ArrayList<String> effectCount;
    @SerializedName("corner_info_v2")
    public CornerMark cornerInfo;
    @SerializedName("upgrade_info")
    public GiftUpgradeInfo upgradeInfo;
    @SerializedName("gift_info_v2")
    public GiftDesDetailInfo giftDesDetailInfoV2;
    @SerializedName("num_icon_infos")
    public ArrayList<NumIconInfos> num_icon_infos;

    @Override
    public String name() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String key() {
        return key;
    }

    public void setkey(String key) {
        this.key = key;
    }

    @Override
    public String imageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String urls) {
        this.mImageUrl = urls;
    }

    @Override
    public String noMore() {
        return noMore;
    }

    public void setNoMore(String noMore) {
        this.noMore = noMore;
    }

    @Override
    public String productId() {
        return productId;
    }

    public void setProductId(String id) {
        this.productId = id;
    }

    public int getStarlightNum() {
        return starlightNum;
    }

    public void setStarlightNum(int num) {
        this.starlightNum = num;
    }

    /**
     * The type is fixed at 0.
     */
    @Override
    public int entityType() {
        return 0;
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
    public boolean isForSale() {
        return false;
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
     * True only when upgrade_info was supplied or setUpgradeInfo received a non-null value.
     */
    @Override
    public boolean isUpgradeGift() {
        return upgradeInfo != null;
    }

    @Override
    public boolean isSkinGift() {
        return false;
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

    public void setCornerMark(CornerMark cornerMark) {
        this.cornerInfo = cornerMark;
    }

    public void setGiftDesDetailInfo(GiftDesDetailInfo giftDesDetailInfo) {
        this.giftDesDetailInfoV2 = giftDesDetailInfo;
    }

    public void setUpgradeInfo(GiftUpgradeInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }
}
