package pay.params;

import org.json.JSONObject;

/**
 * A digital-currency payment as the pay gateway hands it over: the order's code and the pay
 * object (currency, amount in fen and the wallets the user may pay from, "payTypes").
 */
public class PayParams {
    public final JSONObject payload;
    public final String orderCode;

    public PayParams(JSONObject payload, String orderCode) {
        this.payload = payload == null ? new JSONObject() : payload;
        this.orderCode = orderCode;
    }

    public static PayParams create(JSONObject payload, String orderCode) {
        return new PayParams(payload, orderCode);
    }
}
