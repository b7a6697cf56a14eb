package smsmodel;

/** The answer to a request for an SMS code: its code ("SUC00000" sent), message and the key of the code sent. */
public class SmsResponse {
    public String code;
    public String msg;
    public String smsKey;
}
