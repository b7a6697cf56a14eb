package tools;

/**
 * Pay-type filters of the cashier (pay.PayTypeParser, while the filters are on). The Alipay SDK
 * types (the codes app.payment2.PayApi hands to the Alipay SDK) depend on the device: they are
 * offered only where the SDK can run. No type of this app is restricted outright.
 */
public final class UrlEncoder {

    private static final String[] ALIPAY_SDK_TYPES = {"84", "49", "404", "408", "414", "413", "412", "420", "426"};

    private UrlEncoder() {
    }

    public static boolean isContextDependentType(String payType) {
        for (String type : ALIPAY_SDK_TYPES) {
            if (type.equals(payType)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRestrictedType(String payType) {
        return false;
    }
}
