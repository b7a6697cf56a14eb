package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The user's account balances that the gift panel checks before a send: diamonds and beans.
 */
public class UserAccountExtraEntity {
    @SerializedName("diamond_balance")
    private long diamondBalance;
    @SerializedName("bean_balance")
    private long beanBalance;

    public long getDiamondBalance() {
        return diamondBalance;
    }

    public long getBeanBalance() {
        return beanBalance;
    }

    @Override
    public String toString() {
        return "UserAccountExtraEntity{diamondBalance=" + diamondBalance + ", beanBalance=" + beanBalance + '}';
    }
}
