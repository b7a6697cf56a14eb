/*
 * Maps an integer payment result to PayErrorCode text: 0 gives an empty string, -1 the fail code
 * and -2 the cancel code. Any other value gives its decimal form, so 7 gives "7".
 */
package pay.result2;

import pay.report.PayErrorCode;

public class PayResultMapper {
    public static String mapResultCode(int result) {
        if (result == 0) {
            return "";
        } else if (result == -1) {
            return PayErrorCode.PAY_PAY_FAIL;
        } else if (result == -2) {
            return PayErrorCode.PAY_USER_CANCEL;
        }
        return String.valueOf(result);
    }
}
