package model;

/** The answer of a password request (identity check, set, reset or modify): its code ("SUC00000" done) and message. */
public class PwdResponse {
    public String code;
    public String msg;
}
