package app.payverify.model;

/** The answer of the SMS page's status check: its code ("A00000") and message, the card's bank, tail and protocol number, and the code's token. */
public class SmsStatusInfo {
    public String code;
    public String message;
    public String bankName;
    public String protocolNo;
    public String cardNoTail;
    public String token;
}
