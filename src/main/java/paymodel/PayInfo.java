package paymodel;

/**
 * A submitted order whose pay result is queried.
 */
public class PayInfo {
    public String orderCode;
    public String tradeCode;
    public String partnerOrderNo;
    public String partner;
    public String payType;
    public String platform;
    public String productName;
    public String cashierType;
    public String displayText;
}
