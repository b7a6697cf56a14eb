package paymodel;

/**
 * The submit-order answer: its code ("SUC00000" on success) and message, the order it created and
 * the parameters the pay step is started with.
 */
public class PayConfig {
    public String code;
    public String message;
    public String verifyMessage;
    public String orderCode;
    public String orderId;
    public String tradeCode;
    public String partner;
    public String payMethod;
    public String platform;
    public String payParams;
    /**
     * The pay tasks' (chain.CashierTask) view of the order: how it is paid (tradeType), the pay
     * app's parameters or the page to open, and what the page chose.
     */
    public String tradeType;
    public String payUrl;
    public String backupUrl;
    public String webUrl;
    public String preEntrustId;
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
    public String extDataAlt;
    public String extDataDefault;
    public String partnerOrderNo;
    public String cashierType;
    public String cardsJson;
    public String selectedCardId;
    public String merchantNo;
    public String traceId;
    public boolean verifyRequired;
}
