package pay.report;

import util.StringUtils2;

/**
 * String codes for payment failures, kept as public static fields.
 */
public class PayErrorCode {

    //pay errcode
    public static String PAY_EMPTY_DATA = "EmptyData";
    public static String PAY_DATA_WRONG = "DataWrong";
    public static String PAY_EMPTY_PRODUCT = "EmptyProduct";
    public static String PAY_EMPTY_PAY_TYPE = "EmptyPaytype";
    public static String PAY_NONE_NET = "NoneNet";
    public static String PAY_ERR_EMPTY = "ErrEmpty";
    public static String PAY_NOT_LOGIN  = "NotLogin";
    public static String PAY_NOT_INSTALL = "NotInstall";
    public static String PAY_USER_CANCEL = "UserCancel";
    public static String PAY_LACK_BALANCE = "LackBalance";
    public static String PAY_PAY_FAIL = "PayFail";
    public static String PAY_NOT_RIGHT_ID = "NotRightId";
    public static String PAY_SIGH_WRONG = "SignWrong";
    public static String PAY_UNKNOWN = "Unknown";
    public static String PAY_IN_PROCESS = "InProcess";
    public static String PAY_DISCONNECT = "Disconnect";
    public static String SDK_CRASH = "SdkCrash";




    public static String getErrorMessage(Exception e) {
        // A null exception and an empty message both map to PAY_ERR_EMPTY.
        if (null == e) {
            return PAY_ERR_EMPTY;
        }

        String message = e.getMessage();
        if (StringUtils2.isEmpty(message)) {
            return PAY_ERR_EMPTY;
        }
        // Any other message is returned with surrounding whitespace trimmed.
        return message.trim();
    }
}
