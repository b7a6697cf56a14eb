/*
 * Maps an integer payment error to PayErrorCode text: 1 gives an empty string, and -199, -198 and
 * -1 give named codes. Any other value gives its number, so -3 gives "-3".
 */
package pay.result2;

import pay.report.PayErrorCode;

public class PayErrorMapper {

    public static String mapErrorCode(int err) {
        if (err == 1) {
            return "";
        } else if (err == -199) {
            return PayErrorCode.USER_CANCEL;
        } else if (err == -198) {
            return PayErrorCode.PARAMS_ERROR;
        } else if (err == -1) {
            return PayErrorCode.PAY_ERROR;
        }
        return String.valueOf(err);
    }
}
