/*
 * Holds pay failure code strings, plus aliases that copy them when the class initialises. It also
 * turns an exception into a report string. That string is the exception's trimmed message, or
 * "ErrEmpty" when no message is present.
 */
package pay.report;

import util.StringUtils2;

public class PayErrorCode {

    //pay errcode
    public static String PAY_EMPTY_DATA = "EmptyData";
    /**
     * Base codes. The fields are static and not final, so any code can reassign them, and aliases
     * keep the value they copied at initialisation.
     */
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
    /**
     * EXCEPTION below resolves to this value, not to a message taken from an exception.
     */
    public static String SDK_CRASH = "SdkCrash";

    // The same codes under the names that the pay steps use.
    public static String USER_CANCEL = PAY_USER_CANCEL;
    /**
     * Both cancel names are "UserCancel".
     */
    public static String CANCELLED = PAY_USER_CANCEL;
    public static String PAY_ERROR = PAY_PAY_FAIL;
    public static String SEND_FAILED = PAY_PAY_FAIL;
    public static String PAY_PROCESSING = PAY_IN_PROCESS;
    /**
     * NETWORK_ERROR reports as "Disconnect", while NO_NETWORK and noNetwork report as "NoneNet",
     * so the two network names give different codes.
     */
    public static String NETWORK_ERROR = PAY_DISCONNECT;
    public static String NO_NETWORK = PAY_NONE_NET;
    public static String noNetwork = PAY_NONE_NET;
    public static String NOT_LOGIN = PAY_NOT_LOGIN;
    public static String NOT_INSTALLED = PAY_NOT_INSTALL;
    public static String ALI_NOT_INSTALL = PAY_NOT_INSTALL;
    /**
     * Every empty, null and no-response alias here resolves to "EmptyData".
     */
    public static String EMPTY_DATA = PAY_EMPTY_DATA;
    public static String NO_DATA = PAY_EMPTY_DATA;
    public static String ORDER_NULL = PAY_EMPTY_DATA;
    public static String ORDER_CONTENT_NULL = PAY_EMPTY_DATA;
    public static String RESPONSE_NULL = PAY_EMPTY_DATA;
    public static String responseNull = PAY_EMPTY_DATA;
    public static String NO_RESPONSE = PAY_EMPTY_DATA;
    /**
     * Parameter, missing, invalid response and invalid finish aliases all resolve to "DataWrong".
     */
    public static String PARAMS_ERROR = PAY_DATA_WRONG;
    public static String MISSING_PARAM = PAY_DATA_WRONG;
    public static String INVALID_RESPONSE = PAY_DATA_WRONG;
    public static String FINISH_INVALID = PAY_DATA_WRONG;
    /**
     * UNKNOWN and DEFAULT both resolve to "Unknown".
     */
    public static String UNKNOWN = PAY_UNKNOWN;
    public static String DEFAULT = PAY_UNKNOWN;
    public static String EXCEPTION = SDK_CRASH;




    /**
     * Same result as getErrorMessage.
     */
    public static String fromException(Exception e) {
        return getErrorMessage(e);
    }

    /**
     * A null exception, or a message that StringUtils2.isEmpty accepts, gives PAY_ERR_EMPTY. Any
     * other message is returned trimmed, so the result can be free text rather than one of the
     * codes above. For example, "  timeout \n" gives "timeout".
     */
    public static String getErrorMessage(Exception e) {
        if (null == e) {
            return PAY_ERR_EMPTY;
        }

        String message = e.getMessage();
        if (StringUtils2.isEmpty(message)) {
            return PAY_ERR_EMPTY;
        }
        return message.trim();
    }
}
