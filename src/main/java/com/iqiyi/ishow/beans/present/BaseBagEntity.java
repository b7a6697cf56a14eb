/*
 * Shared base for bag entities that adds split-send and tag fields and default answers, treating
 * entity type -1 as a placeholder.
 */
package com.iqiyi.ishow.beans.present;

import com.google.gson.annotations.SerializedName;

public abstract class BaseBagEntity implements IBagEntity{
    @SerializedName("support_split_send") public int supportSplitSend;
    @SerializedName("tag") public String  tag;

    public int getSupportSplitSend() {
        return supportSplitSend;
    }

    @Override
    public boolean isNewProduct() {
        return false;
    }

    @Override
    public boolean isPlaceHolder() {
        return -1 == entityType();
    }
}
