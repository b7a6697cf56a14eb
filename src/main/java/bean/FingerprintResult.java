package bean;

import app.base4.BaseModel;

/**
 * The wallet's answer to a fingerprint-pay request (open, close, status): its code ("SUC00000" when
 * it went through), the message to show, and the status it reports ("true" once opened).
 */
public class FingerprintResult extends BaseModel {
    public String code;
    public String message;
    public String status;
}
