package model;

/** The answer to the first entry of a new pay password: its code ("SUC00000" accepted) and message. */
public class SmsSendResult {
    public String code;
    public String message;
}
