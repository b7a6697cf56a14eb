package app.payverify.model;

/**
 * The answer to a payment by SMS code: its code ("A00000" paid) and message, the order, the pay
 * result as JSON, and whether fingerprint pay is to be offered next (recommendFlag "1").
 */
public class PaySuccessInfo {
    public String code;
    public String message;
    public String orderCode;
    public String resultJson;
    public String recommendFlag;
}
