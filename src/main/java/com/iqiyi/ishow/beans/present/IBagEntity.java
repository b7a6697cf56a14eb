/*
 * Contract for a bag entry, implemented here through BaseBagEntity by BagEntity, PackDetail and
 * GiftUpgradeInfo.UpgradeProductInfo. The int constants are the codes entityType() returns to
 * classify an entry.
 */
package com.iqiyi.ishow.beans.present;

import com.iqiyi.ishow.beans.IQXEntity;

import java.util.ArrayList;

public interface IBagEntity extends IQXEntity,PlaceHolder {
    /**
     * 可用
     */
    int TYPE_STARLIGHT = 0;
    /**
     * 礼物
     */
    int TYPE_PRESENT = 1;
    /**
     * 材料
     */
    int TYPE_MATERIAL = 2;

    /**
     * 贵族道具
     */
    int TYPE_NOBLE_PROP = 3;
    /**
     * 守护道具
     */
    int TYPE_GUARD_PROP = 4;

    /**
     * 礼包
     */
    int TYPE_PRESENT_PACK = 6;

    /**
     * 礼包已领取
     */
    int TYPE_PRESENT_PACK_PURCHASED = -6;

    /**
     * 普通碎片
     */
    int TYPE_COMMON_FRAGMENT = 10;

    /**
     * 火箭碎片
     */
    int TYPE_ROCKET_FRAGMENT = 11;

    /**
     * 占位
     */
    int TYPE_PLACE_HOLDER = -1;

    /**
     * 筋斗云
     */
    int TYPE_BANNER = -2;

    /**
     * A sentinel far outside the other codes, which run from -6 to 11.
     */
    int TYPE_UNKNOW = -99999;


    String name();

    /**
     * see{@link IBagEntity#TYPE_STARLIGHT}
     * see{@link IBagEntity#TYPE_PRESENT}
     * see{@link IBagEntity#TYPE_MATERIAL}
     * see{@link IBagEntity#TYPE_NOBLE_PROP}
     * see{@link IBagEntity#TYPE_GUARD_PROP}
     * see{@link IBagEntity#TYPE_PLACE_HOLDER}
     * see{@link IBagEntity#TYPE_PRESENT_PACK}
     * see{@link IBagEntity#TYPE_PRESENT_PACK_PURCHASED}
     */
    int entityType();

    boolean isForSale();

    boolean isNewProduct();

    String imageUrl();

    String productId();

    /**
     * The method shares its name with the CornerMark type; Java allows this because methods and
     * types live in separate namespaces.
     */
    CornerMark CornerMark();

    ArrayList<String> count();

    ArrayList<String> effectCount();

    ArrayList<NumIconInfos> countNumInfo();

    String key();

    /**
     * In these files PackDetail and UpgradeProductInfo return null here, while BagEntity returns
     * its no_more field.
     */
    String noMore();

    boolean isSkinGift();

    public boolean isUpgradeGift();
    //礼物详情信息
    public GiftDesDetailInfo giftDesInfo();
}
