package app.payverify.model;

import java.io.Serializable;

/**
 * The server's answer about a risk SMS check: its code ("A00000" paid, "RISK00001" a new code was
 * sent under smsKey, "ERR00004" a wrong code) and message, the pay result's JSON (resultData), and
 * the tip the SMS page shows ("label:value", e.g. where the code went).
 */
public class RiskSmsData implements Serializable {
    public String code;
    public String msg;
    public String smsKey;
    public String resultData;
    public String tipLabel;
    public String tipValue;
}
