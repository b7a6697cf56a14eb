package payparser;

import com.google.gson.Gson;

import com.iqiyi.payment.model.CashierPayResultInternal;

import org.json.JSONObject;

import network.ResultParser;

/**
 * The cashier's order-check answer: its code and msg, and under "data" the payment's state (payStatus
 * "1" when paid), order and amounts, each under its CashierPayResultInternal field's name. Empty
 * input gives null.
 */
public class CheckOrderParser implements ResultParser<CashierPayResultInternal> {

    @Override
    public CashierPayResultInternal parse(byte[] data, String charset) throws Exception {
        JSONObject merged = OrderJson.merged(data, charset);
        if (merged == null) {
            return null;
        }
        CashierPayResultInternal result = new Gson().fromJson(merged.toString(), CashierPayResultInternal.class);
        result.setText(new String(data, charset));
        return result;
    }
}
