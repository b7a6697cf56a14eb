/*
 * Holds the payment channel codes as constant string arrays: a full list of 20 channels, a
 * separate mobile-fee list, and a subset of 8 for direct payment, each of which also appears in
 * the full list.
 */
package payment.config;

public class PayChannels {
    /**
     * 所有的支付通路集合
     */
    public static final String[] allChannels = new String[]
            {"ALIPAYEASY", "WECHATAPPV3", "CARDPAY", "ALIPAYGLOBAL", "ALIDUTBINDV2",
                    "ALIPAYSIGNV2", "ALIPAYDUTV3", "WECHATAPPDUTV4", "WECHATAPPV3DUT", "ALIPAYWAPCREATEDIRECT",
                    "ALIPAYFREEPAYDUT", "ALIPAYFREEPAYSIGN", "WECHATV3", "MONEY_PLUS_PAY", "ALIPAYHUABEI",
                    "WECHATAPPSIGN", "WECHATAPPSIGNANDPAY", "ALIPAYHUAZHIGOBIND", "ALIPAYHUAZHIGOSIGNDUT", "DECP_PAY"
            };

    /**
     * Kept separate; "MOBILEFEE" is not one of the entries in allChannels.
     */
    public static final String[] mobileFeeChannels = new String[]
            {"MOBILEFEE"};

    /**
     * 直接支付
     */
    public static final String[] directPayChannels = new String[]
            {"ALIPAYEASY", "WECHATAPPV3", "CARDPAY", "MONEY_PLUS_PAY", "ALIPAYHUABEI",
                    "DECP_PAY", "ALIPAYFREEPAYDUT", "ALIPAYFREEPAYSIGN"
            };
}
