package model;

/** The answer to setting the confirmed pay password: its code ("SUC00000" set) and message. */
public class VerifyCodeResult {
    public String code;
    public String message;
}
