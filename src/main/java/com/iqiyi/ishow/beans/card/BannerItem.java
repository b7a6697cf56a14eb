/*
 * A banner image entry that reports its stats identity through StatParams, using page and block
 * values inherited from BaseActionItem.
 */
package com.iqiyi.ishow.beans.card;

import com.iqiyi.ishow.beans.base.BaseActionItem;

import java.util.Map;

import app.home.card2.common.StatParams;

public class BannerItem extends BaseActionItem implements StatParams {

    private String image;

    /**
     * rpage goes to the superclass, and getBSRpage reads it back through getRpage.
     */
    public BannerItem(String image, String rpage) {
        super(rpage);
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
    
    /**
     * Map.put replaces any rseat entry already in the caller's map.
     */
    @Override
    public void appendExtraParams(Map<String, String> params) {
        params.put("rseat", getRseat());
    }

    @Override
    public String getBSRpage() {
        return getRpage();
    }

    @Override
    public String getBSBlock() {
        return getBlock();
    }
}
