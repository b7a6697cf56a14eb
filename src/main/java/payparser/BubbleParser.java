package payparser;

import org.json.JSONObject;

import app.base4.BaseParser;
import app.pay2.PayOrder;
import app.pay2.PayType;
import pay.model.PayResponse;

/**
 * The pay gateway's answer to an order: its code and message, and under "data" the order and its
 * pay type.
 */
public class BubbleParser extends BaseParser<PayResponse> {
    @Override
    public PayResponse fromJson(JSONObject jo) {
        PayResponse response = new PayResponse();
        response.code = jo.optString("code");
        response.message = jo.optString("message", jo.optString("msg"));
        JSONObject data = jo.optJSONObject("data");
        if (data != null) {
            JSONObject order = data.optJSONObject("order");
            if (order != null) {
                response.order = new PayOrder(order);
            }
            JSONObject payType = data.optJSONObject("payType");
            if (payType != null) {
                response.payType = new PayType(payType);
            }
        }
        return response;
    }
}
