package riskmodel;

import java.io.Serializable;

import app.payverify.model.RiskSmsData;

/**
 * A bank card payment that the server holds for an SMS check: the order and card it is for, the key
 * of the code sent, how to send another (smsInfo), and what the SMS page tells the user (riskData).
 */
public class BankRiskSmsRequest implements Serializable {
    public String partner;
    public String orderCode;
    public String cardId;
    public String smsKey;
    public String platform;
    public int cardType;
    public SmsSendInfo smsInfo;
    public RiskSmsData riskData;

    /** How another code is sent: the SMS template (birthdayValue), the mobile and the code's length (birthdayText2). */
    public static class SmsSendInfo implements Serializable {
        public String birthdayValue;
        public String mobile;
        public String birthdayText2;
    }
}
