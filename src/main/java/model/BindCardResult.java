package model;

/** The answer to an SMS check of the bound card or phone: its code ("SUC00000" passed), message and the token that the password page sends on. */
public class BindCardResult {
    public String code;
    public String msg;
    public String token;
}
