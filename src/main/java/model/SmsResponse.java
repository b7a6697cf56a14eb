package model;

/** The answer to a verification SMS request: its code ("SUC00000" sent), message and the token that the code is checked with. */
public class SmsResponse {
    public String code;
    public String msg;
    public String token;
}
