/*
 * Maps an order channel code to a short payment-family label by exact, case-sensitive string
 * comparison. Each branch lists the codes that share one label, and any code not listed yields an
 * empty string.
 */
package paychannel;

public class PayTypeMapper {

    public static String getChannelName(String orderChannel) {
        // The constant-first equals calls let a null channel fall through every branch to the
        // empty result without throwing; for example "ALIPAYGLOBAL" gives "ALI".
        if ("ALIPAYEASY".equals(orderChannel) ||
                "ALIPAYGLOBAL".equals(orderChannel) || "ALIPAYDUTV3".equals(orderChannel) ||
                "ALIDUTBINDV2".equals(orderChannel) || "ALIPAYSIGNV2".equals(orderChannel) ||
                "ALIPAYWAPCREATEDIRECT".equals(orderChannel) || "ALIPAYFREEPAYDUT".equals(orderChannel) ||
                "ALIPAYFREEPAYSIGN".equals(orderChannel)
        ) {
            return "ALI";
        } else if ("WECHATAPPV3".equals(orderChannel)
                || "WECHATAPPV3DUT".equals(orderChannel) || "WECHATAPPDUTV4".equals(orderChannel)
                || "WECHATV3".equals(orderChannel) || "WECHATAPPSIGN".equals(orderChannel)
                || "WECHATAPPSIGNANDPAY".equals(orderChannel)) {
            return "WX";
        } else if ("CARDPAY".equals(orderChannel)) {
            return "Bank";
        } else if ("MONEY_PLUS_PAY".equals(orderChannel)) {
            return "PLUS";
        } else if ("ALIPAYHUABEI".equals(orderChannel) || "ALIPAYHUAZHIGOSIGNDUT".equals(orderChannel) || "ALIPAYHUAZHIGOBIND".equals(orderChannel)) {
            return "HuaBei";
        } else if ("DECP_PAY".equals(orderChannel)) {
            return "Shuzi";
        } else {
            // Unknown codes and null both land here, so the empty label cannot tell the two apart.
            return "";
        }
    }
}
