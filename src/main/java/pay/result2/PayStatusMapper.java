/*
 * Maps a string payment status to PayErrorCode text: 9000 gives an empty string, and 6001, 8000,
 * 4000 and 6002 give named codes. Any other code, null included, comes back unchanged.
 */
package pay.result2;

import pay.report.PayErrorCode;

public class PayStatusMapper {

    public static String mapStatusCode(String code) {
        if ("9000".equals(code)) {
            return "";//支付成功
        } else if ("6001".equals(code)) {
            return PayErrorCode.USER_CANCEL;//用户取消
        } else if ("8000".equals(code)) {
            return PayErrorCode.PAY_PROCESSING;
        } else if ("4000".equals(code)) {
            return PayErrorCode.PAY_ERROR;
        } else if ("6002".equals(code)) {
            return PayErrorCode.NETWORK_ERROR;
        }
        return code;
    }

}
