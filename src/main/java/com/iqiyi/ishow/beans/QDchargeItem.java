package com.iqiyi.ishow.beans;

/**
 * The order that a cashier recharge creates: the partner and the partner's order number.
 */
public class QDchargeItem {
    private String partner;
    private String partnerOrderNo;

    public String getPartner() {
        return partner;
    }

    public String getPartnerOrderNo() {
        return partnerOrderNo;
    }
}
