package paymodel;

/**
 * One order to submit to the cashier: what the page chose (pay type, card, amount) and the
 * partner's order it pays. The submit request signs and sends these fields.
 */
public class PayRequest {
    public String partner;
    public String partnerOrderNo;
    public String cashierType;
    public String payType;
    public String amount;
    public String cardId;
    public String channelType;
    public String walletFlag;
    public String fpOpen;
    public String walletJson;
    public boolean marketDisplay;
    public String pwdFree;
    public String actCode;
    public String accountId;
    public String minorCheck;
    public String needRechargeQd;
    public String openType;
    public String ip;
    public String url;
    /**
     * "1" for the first submit, "2" for a retry after a verification prompt.
     */
    public String attempt;
    public String orderId;
    public String bizType;
    public String subChannel;
    public String merchantNo;
    public boolean verifyRequired;
}
