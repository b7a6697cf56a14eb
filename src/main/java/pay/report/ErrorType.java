/*
 * Defines four error category strings and a set of aliases. Each alias holds one of those four
 * values, so any alias reports as its base category.
 */
package pay.report;

public class ErrorType {

    /**
     * The four base values. Aliases copy them when the class initialises, so reassigning a base
     * later does not change the aliases.
     */
    public static String NET_ERR = "NetErr";
    public static String REQ_ERR = "ReqErr";
    public static String SDK_ERR = "SdkErr";
    public static String CLIENT_ERR = "ClientErr";

    // The same categories under the names that the pay steps use: network, request and reply,
    // the pay SDKs, and the client's own checks.
    public static String NETWORK = NET_ERR;
    /**
     * All of these are "NetErr". noNetwork differs from PayErrorCode.noNetwork, which is
     * "NoneNet".
     */
    public static String NET_ERROR = NET_ERR;
    public static String noNetwork = NET_ERR;
    /**
     * Every request, reply, server, business and order alias resolves to "ReqErr".
     */
    public static String requestError = REQ_ERR;
    public static String REQUEST_FAILED = REQ_ERR;
    public static String responseError = REQ_ERR;
    public static String RESPONSE = REQ_ERR;
    public static String RESPONSE_FAILED = REQ_ERR;
    public static String SERVER = REQ_ERR;
    public static String BUSINESS = REQ_ERR;
    public static String ORDER = REQ_ERR;
    /**
     * The pay, bank and Alipay aliases resolve to "SdkErr".
     */
    public static String PAY = SDK_ERR;
    public static String BANK = SDK_ERR;
    public static String ALIPAY = SDK_ERR;
    /**
     * Local, check, exception and data aliases all resolve to "ClientErr", as does DEFAULT.
     */
    public static String LOCAL = CLIENT_ERR;
    public static String CHECK = CLIENT_ERR;
    public static String EXCEPTION = CLIENT_ERR;
    public static String DATA_ERROR = CLIENT_ERR;
    public static String EMPTY_DATA = CLIENT_ERR;
    public static String NO_DATA = CLIENT_ERR;
    public static String DEFAULT = CLIENT_ERR;

}
