package paymodel;

import java.io.Serializable;
import java.util.List;

import account.model.PayType;

/**
 * A digital-currency payment: the pay types offered for it, its currency and amount (fen), and,
 * as the pay answer, the server's code and message.
 */
public class DecpData implements Serializable {
    public List<PayType> payTypes;
    public String currency;
    public long amount;
    public String code;
    public String message;
}
