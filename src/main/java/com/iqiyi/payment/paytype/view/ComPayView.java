package com.iqiyi.payment.paytype.view;

/**
 * The combined pay-type list (payment.ui.PayUnitAdapter draws its rows): the look of its rows.
 */
public class ComPayView {
    /**
     * The colours of a row and of the fold row, and the urls of the check and fold icons.
     */
    public static class UnitStyle {
        public int backgroundColor = 0xFFFFFFFF;
        public int nameTextColor = 0xFF333333;
        public int promotionTextColor = 0xFFFF7E00;
        public int foldTextColor = 0xFF666666;
        public String selectedCheckUrl;
        public String uncheckCheckUrl;
        public String foldIconUrl;
    }
}
