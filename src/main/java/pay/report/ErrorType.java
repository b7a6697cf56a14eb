package pay.report;

/**
 * String constants naming a failure category, used as given.
 */
public class ErrorType {

    public static String NET_ERR = "NetErr";
    public static String REQ_ERR = "ReqErr";
    public static String SDK_ERR = "SdkErr";
    public static String CLIENT_ERR = "ClientErr";

}
