/*
 * Supplies the block and page names that statistics reporting reads through StatParams for the
 * topic list. The constructor builds a block from a given name under page "htlb". setTopicId later
 * replaces the block outright, so whichever call runs last decides the reported block.
 */
package com.iqiyi.ishow.beans.topic;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import app.home.card2.common.StatParams;

public class TopicPostBlock implements StatParams{
    @SerializedName("blockName")
    private String blockName;

    @SerializedName("pageName")
    private String pageName;

    public TopicPostBlock(String name) {
        blockName = "bt_htlb_" + name;
        pageName = "htlb";
    }

    public void setTopicId(String id){
        // Discards the constructor's "bt_" prefix and name. For id "42" the block becomes
        // "htlb_42", and the page name is left as it was.
        this.blockName = "htlb_" + id;
    }

    @Override
    public String getBSBlock() {
        return blockName;
    }

    @Override
    public String getBSRpage() {
        return pageName;
    }

    /**
     * Adds nothing, so only the block and page values are reported.
     */
    @Override
    public void appendExtraParams(Map<String, String> params) {

    }

    public String getBlockName() {
        return blockName;
    }

    public String getPageName() {
        return pageName;
    }
}
