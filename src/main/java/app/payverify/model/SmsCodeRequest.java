package app.payverify.model;

/**
 * A bank card payment waiting for its SMS code, handed to the SMS page as JSON ("json_data"): the
 * card and order it is for, where the code goes, and what the status check filled in (bank, card
 * tail, protocol number and token of the code).
 */
public class SmsCodeRequest {
    public String cacheKey;
    public String token;
    public String cardId;
    public String uid;
    public String transSeq;
    public String fromPage;
    public String mobile;
    public String orderCode;
    public String userId;
    public String channel;
    public String version;
    public String bankName;
    public String protocolNo;
    public String cardNoTail;
    public String smsToken;
}
