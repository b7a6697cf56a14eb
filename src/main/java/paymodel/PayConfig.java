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
}
