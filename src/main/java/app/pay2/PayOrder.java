/*
 * Reads an order's code, pay URL and pay text from JSON, and wraps the nested payObject only when
 * getJsonObject returns one; otherwise payObject stays null.
 */
package app.pay2;

import app.base4.BaseModel;

import org.json.JSONObject;

public class PayOrder extends BaseModel {
    public String orderCode;
    public String payUrl;
    public String payText;
    public PayObject payObject;

    public PayOrder(JSONObject object) {
        orderCode = getString(object, "orderCode");
        payUrl = getString(object, "payUrl");
        payText = getString(object, "payText");
        JSONObject payObjectJson = getJsonObject(object, "payObject");
        if (payObjectJson != null) {
            payObject = new PayObject(payObjectJson);
        }
    }
}
